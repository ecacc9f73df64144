/*
 * Request by a user to join a group, carrying the user UUID, the group UUID, the user's profile, a
 * message UUID and a reliable-delivery header.
 */
package com.gx.im.message;

import com.gx.im.data.ImReliableMessageHeader;
import com.gx.im.data.ImUserInfo;

public class CJoinGroupRequest extends CMessageHeader {
	/**
	 * Null until setHeader is called.
	 */
	private ImReliableMessageHeader  header;
	private long mUserUuid;
    private long mGroupUuid;
    /**
     * Reached through setUserBasicInfo and getUserBasicInfo rather than a UserInfo-named pair, and
     * null until set.
     */
    private ImUserInfo mUserInfo;
    private String mMessageUuid;
	
    public void setUserUuid(long userUuid){
        mUserUuid = userUuid;
    }
    
    public long getUserUuid(){
        return mUserUuid;
    }
    
	public void setGroupUuid(long groupUuid) {
		mGroupUuid = groupUuid;
	}

	public long getGroupUuid() {
		return mGroupUuid;
	}

	public void setMessageUuid(String msgUuid){
        mMessageUuid = msgUuid;
    }
    
    public String getMessageUuid(){
        return mMessageUuid;
    }

    public void setUserBasicInfo(ImUserInfo info){
        mUserInfo = info;
    }
    
    public ImUserInfo getUserBasicInfo(){
        return mUserInfo;
    }

	public ImReliableMessageHeader getHeader() {
		return header;
	}

	public void setHeader(ImReliableMessageHeader header) {
		this.header = header;
	}
}
