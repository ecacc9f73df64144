/*
 * Wraps one ImGroupInfoList so a list of groups can be sent as a CMessageHeader, and the list is
 * null until set.
 */
package com.gx.im.message;

import com.gx.im.data.ImGroupInfoList;

public class CGroupInfoList extends CMessageHeader {
    private ImGroupInfoList mList;
    
    public ImGroupInfoList getGroupInfoList() {
        return mList;
    }

    public void setGroupInfoList(ImGroupInfoList list) {
    	mList = list;
    }
}
