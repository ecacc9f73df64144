/*
 * Binds a group id to one ImGroupMemberInfoList; until they are set, the id is 0 and the list
 * null.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImGroupMemberInfoListList implements Serializable {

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
	
	public void setGroupMemberInfoList(ImGroupMemberInfoList infoList) {
		mList = infoList;
	}
}
