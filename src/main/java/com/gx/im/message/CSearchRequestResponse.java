/*
 * Search reply holding a message UUID plus a list of users and a list of groups, either of which
 * stays null if its setter is never called.
 */
package com.gx.im.message;

import com.gx.im.data.ImGroupInfoList;
import com.gx.im.data.ImUserInfoList;

public class CSearchRequestResponse extends CMessageHeader {
    private String mMessageUuid;
    private ImUserInfoList mUserInfoList;
    private ImGroupInfoList mGroupInfoList;

    public void setMessageUuid(String msgUuid){
        mMessageUuid = msgUuid;
    }
    
    public String getMessageUuid(){
        return mMessageUuid;
    }

	public ImUserInfoList getUserInfoList() {
		return mUserInfoList;
	}

	public void setUserInfoList(ImUserInfoList userInfoList) {
		this.mUserInfoList = userInfoList;
	}

	public ImGroupInfoList getGroupInfoList() {
		return mGroupInfoList;
	}

	public void setGroupInfoList(ImGroupInfoList groupInfoList) {
		this.mGroupInfoList = groupInfoList;
	}
}
