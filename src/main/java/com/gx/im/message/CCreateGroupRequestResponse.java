/*
 * Reply to a group creation request, carrying the outcome as an ImRequestResponseType, the group's
 * ImGroupInfo and a message UUID.
 */
package com.gx.im.message;

import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImRequestResponseType;

public class CCreateGroupRequestResponse extends CMessageHeader {
    private String mMessageUuid;
    private ImRequestResponseType mReqRsp;
    private ImGroupInfo mGroupInfo;

    public void setRequestResponse(ImRequestResponseType type){
        mReqRsp = type;
    }
    
    public ImRequestResponseType getRequestResponse(){
        return mReqRsp;
    }

	/**
	 * The group info accessors use the getm/setm naming, and the field stays null until set.
	 */
	public ImGroupInfo getmGroupInfo() {
		return mGroupInfo;
	}

	public void setmGroupInfo(ImGroupInfo mGroupInfo) {
		this.mGroupInfo = mGroupInfo;
	}

	public void setMessageUuid(String msgUuid){
        mMessageUuid = msgUuid;
    }
    
    public String getMessageUuid(){
        return mMessageUuid;
    }
}
