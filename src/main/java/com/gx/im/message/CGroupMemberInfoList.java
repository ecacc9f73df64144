/*
 * Pairs a group UUID with an ImGroupMemberInfoList; the UUID reads 0 and the list reads null until
 * each is set.
 */
package com.gx.im.message;

import com.gx.im.data.ImGroupMemberInfoList;

public class CGroupMemberInfoList extends CMessageHeader {
	private long mGroupUuid;
	private ImGroupMemberInfoList mList;
     
	public long getGroupUuid() {
		return mGroupUuid;
	}

	public void setGroupUuid(long uuid) {
		mGroupUuid = uuid;
	}

    public ImGroupMemberInfoList getGroupMemberInfoList() {
        return mList;
    }

    public void setGroupMemberInfoList(ImGroupMemberInfoList list) {
    	mList = list;
    }
}
