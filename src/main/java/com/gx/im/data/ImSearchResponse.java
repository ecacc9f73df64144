/*
 * Serializable reply to a search: the message uuid it answers plus the matched users and groups,
 * each list null until its setter is called.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImSearchResponse implements Serializable {

    /**
     * Links this reply to its request message; stored without any check.
     */
    private String mMessageUuid;

    private ImUserInfoList mUserInfoList;

    private ImGroupInfoList mGroupInfoList;

    public void setMessageUuid(String uuid) {
        mMessageUuid = uuid;
    }

    public String getMessageUuid() {
        return mMessageUuid;
    }

    public ImUserInfoList getUserInfoList() {
        return mUserInfoList;
    }

    public void setUserInfoList(ImUserInfoList value) {
        mUserInfoList = value;
    }

    public ImGroupInfoList getGroupInfoList() {
        return mGroupInfoList;
    }

    public void setGroupInfoList(ImGroupInfoList value) {
        mGroupInfoList = value;
    }

}
