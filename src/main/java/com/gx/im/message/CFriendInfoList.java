/*
 * Wraps a single ImFriendInfoList so a friend list can travel as a CMessageHeader, and the list is
 * null until set.
 */
package com.gx.im.message;

import com.gx.im.data.ImFriendInfoList;

public class CFriendInfoList extends CMessageHeader {
    private ImFriendInfoList mList;

    public ImFriendInfoList getFriendInfoList() {
        return mList;
    }

    public void setFriendInfoList(ImFriendInfoList list) {
    	mList = list;
    }
}
