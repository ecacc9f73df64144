/*
 * Reply to a friend request, carrying the same applicant and target UUIDs as the request, the
 * outcome as an ImRequestResponseType, a user profile and a reliable-delivery header.
 */
package com.gx.im.message;

import com.gx.im.data.ImReliableMessageHeader;
import com.gx.im.data.ImRequestResponseType;
import com.gx.im.data.ImUserInfo;

public class CAddFriendRequestResponse extends CMessageHeader {
	private ImReliableMessageHeader header;
    private long apply_user_uuid;
    private long dst_user_uuid;
    private ImRequestResponseType mReqRsp;
    private ImUserInfo mUserBasicInfo;
    
    /**
     * Every field starts at 0 or null, so callers fill the message through the setters before use.
     */
    public CAddFriendRequestResponse() {
    	
    }
    
	public ImReliableMessageHeader getHeader() {
		return header;
	}

	public void setHeader(ImReliableMessageHeader header) {
		this.header = header;
	}

	public void setApplyUserUuid(long apply_user_uuid){
        this.apply_user_uuid = apply_user_uuid;
    }
    
    public long getApplyUserUuid(){
        return apply_user_uuid;
    }

    public void setDstUserUuid(long dst_user_uuid){
        this.dst_user_uuid = dst_user_uuid;
    }
    
    public long getDstUserUuid(){
        return dst_user_uuid;
    }
    
    public void setRequestResponse(ImRequestResponseType type){
        mReqRsp = type;
    }
    
    public ImRequestResponseType getRequestResponse(){
        return mReqRsp;
    }

	/**
	 * The profile accessors use the getm/setm naming, unlike getUserBasicInfo on the request, so
	 * code copying between the two must map them by hand.
	 */
	public ImUserInfo getmUserBasicInfo() {
		return mUserBasicInfo;
	}

	public void setmUserBasicInfo(ImUserInfo mUserBasicInfo) {
		this.mUserBasicInfo = mUserBasicInfo;
	}
    
}
