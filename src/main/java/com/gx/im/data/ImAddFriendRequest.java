package com.gx.im.data;

import java.io.Serializable;

/**
 * A friend request received from another user. It is passed to DialogActivity as an intent
 * extra, so it is Serializable.
 */
public class ImAddFriendRequest implements Serializable {
	public long apply_user_uuid;
	public long dst_user_uuid;
	public String mDisplayName;
	public ImUserInfo mUserBasicInfo;

	public void setApplyUserUuid(long uuid) {
		apply_user_uuid = uuid;
	}

	public void setDstUserUuid(long uuid) {
		dst_user_uuid = uuid;
	}

	public void setDisplayName(String name) {
		mDisplayName = name;
	}

	public void setUserBasicInfo(ImUserInfo info) {
		mUserBasicInfo = info;
	}
}
