/*
 * Notice that a member's info in a group has changed, giving the user UUID, the group UUID and the
 * ImUserInfo for that user.
 */
package com.gx.im.message;

import com.gx.im.data.ImUserInfo;

public class CGroupMemberInfoChanged extends CMessageHeader {
	private long mUserUuid;
	private long mGroupUuid;
	/**
	 * Null until setUserInfo is called.
	 */
	private ImUserInfo mUserInfo;

	public void setUserUuid(long userUuid) {
		mUserUuid = userUuid;
	}

	public long getUserUuid() {
		return mUserUuid;
	}

	public void setGroupUuid(long groupUuid) {
		mGroupUuid = groupUuid;
	}

	public long getGroupUuid() {
		return mGroupUuid;
	}

	public void setUserInfo(ImUserInfo info) {
		mUserInfo = info;
	}

	public ImUserInfo getUserInfo() {
		return mUserInfo;
	}
}
