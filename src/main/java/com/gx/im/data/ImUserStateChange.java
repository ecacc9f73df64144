/*
 * Serializable notice that one user's presence changed, carrying the sender id, the new
 * ImUserState and a message uuid.
 */
package com.gx.im.data;

import java.io.Serializable;

/**
* 用户状态变更消息
*/
public class ImUserStateChange implements Serializable {

    private long mFromUserId;

    private ImUserState mUserState;

    private String mMessageUuid;

    public void setFromUserId(long userId) {
        mFromUserId = userId;
    }

    public long getFromUserId() {
        return mFromUserId;
    }

    /**
     * Stored as given, so a null from ImUserState.valueOf for an unknown code passes through
     * unchanged.
     */
    public void setUserState(ImUserState value) {
    	mUserState = value;
    }

    public ImUserState getUserState()  {
        return mUserState;
    }

    public void setMessageUuid(String uuid) {
        mMessageUuid = uuid;
    }

    public String getMessageUuid() {
        return mMessageUuid;
    }

}
