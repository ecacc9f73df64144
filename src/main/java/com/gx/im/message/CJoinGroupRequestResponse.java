/*
 * Reply to a join-group request, carrying a user UUID, a manager UUID, the outcome as an
 * ImRequestResponseType, the group's ImGroupInfo, a user profile, a message UUID and a
 * reliable-delivery header.
 */
package com.gx.im.message;

import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImReliableMessageHeader;
import com.gx.im.data.ImRequestResponseType;
import com.gx.im.data.ImUserInfo;

public class CJoinGroupRequestResponse extends CMessageHeader {
	/**
	 * Null until setHeader is called.
	 */
	private ImReliableMessageHeader header ;
    private long mUserUuid;
    /**
     * Both UUIDs default to 0, which callers cannot tell apart from an id that was set to 0.
     */
    private long mManagerUuid;
    private String mMessageUuid;
    private ImRequestResponseType mReqRsp;
	private ImGroupInfo mGroupInfo;
	/**
	 * Set with setSomeOne but read with getmSomeOne, so the two names do not match, and the field
	 * is null until set.
	 */
	private ImUserInfo mSomeOne;

    public void setSomeOne(ImUserInfo info){
    	mSomeOne = info;
    }
    
    public ImUserInfo getmSomeOne() {
		return mSomeOne;
	}
    
    public void setUserUuid(long userUuid){
        mUserUuid = userUuid;
    }
    
    public long getUserUuid(){
        return mUserUuid;
    }

    public void setManagerUuid(long managerUuid){
        mManagerUuid = managerUuid;
    }
    
    public long getManagerUuid(){
        return mManagerUuid;
    }

	public void setGroupInfo(ImGroupInfo groupInfo) {
		mGroupInfo = groupInfo;
	}

	public ImGroupInfo getGroupInfo() {
		return mGroupInfo;
	}

	public void setMessageUuid(String msgUuid){
        mMessageUuid = msgUuid;
    }
    
    public String getMessageUuid(){
        return mMessageUuid;
    }

    
    public void setRequestResponse(ImRequestResponseType type){
        mReqRsp = type;
    }
    
    public ImRequestResponseType getRequestResponse(){
        return mReqRsp;
    }

	public ImReliableMessageHeader getHeader() {
		return header;
	}

	public void setHeader(ImReliableMessageHeader header) {
		this.header = header;
	}
    
}
