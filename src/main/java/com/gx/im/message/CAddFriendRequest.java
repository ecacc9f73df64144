/*
 * Friend request payload carrying the applicant's and the target's user UUIDs, the applicant's
 * profile and a reliable-delivery header, each read and written through a plain accessor pair.
 */
package com.gx.im.message;

import com.gx.im.data.ImReliableMessageHeader;
import com.gx.im.data.ImUserInfo;

public class CAddFriendRequest extends CMessageHeader {
	/**
	 * Null until setHeader is called.
	 */
	private ImReliableMessageHeader  header;
    /**
     * Both UUID fields default to 0 when never set, so a 0 read back cannot be told apart from an
     * unset id.
     */
    private long apply_user_uuid;
    private long dst_user_uuid;
    private ImUserInfo mUserBasicInfo;

    public void setApplyUserUuid(long apply_user_uuid){
        this.apply_user_uuid = apply_user_uuid;
    }
    
    public long getApplyUserUuid(){
        return this.apply_user_uuid;
    }
    
    public void setDstUserUuid(long dst_user_uuid){
        this.dst_user_uuid = dst_user_uuid;
    }
    
    public long getDstUserUuid(){
        return this.dst_user_uuid;
    }
    
    public ImUserInfo getUserBasicInfo(){
        return mUserBasicInfo;
    }
    
    public void setUserBasicInfo(ImUserInfo basicInfo){
        mUserBasicInfo = basicInfo;
    }

	public ImReliableMessageHeader getHeader() {
		return header;
	}

	public void setHeader(ImReliableMessageHeader header) {
		this.header = header;
	}
}
