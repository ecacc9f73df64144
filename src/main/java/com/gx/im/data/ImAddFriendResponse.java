/*
 * A Serializable reply to a friend request: the applicant's and target's user ids, a display name,
 * the reply type and the other user's basic info. Only the basic info has a getter; the other
 * fields are read directly, since they are public.
 */
package com.gx.im.data;

import java.io.Serializable;

/**
 * The answer to a friend request this user sent.
 */
public class ImAddFriendResponse implements Serializable {
	public long apply_user_uuid;
	public long dst_user_uuid;
	public String mDisplayName;
	public ImRequestResponseType mReqRsp;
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

	public void setRequestResponse(ImRequestResponseType reqRsp) {
		mReqRsp = reqRsp;
	}

	public void setUserBasicInfo(ImUserInfo info) {
		mUserBasicInfo = info;
	}

	public ImUserInfo getUserBasicInfo() {
		return mUserBasicInfo;
	}
}
