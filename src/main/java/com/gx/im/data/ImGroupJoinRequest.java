/*
 * Carries a user's request to join a group: the user id, the target group id, the request's
 * message id and the user's details, each held as a plain mutable field set and read without
 * checks.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImGroupJoinRequest implements Serializable {

	private long mUserUuid;
	private long mGroupUuid;
	private String mMessageUuid;
	private ImUserInfo mUserInfo;
	
	public void setUserUuid(long uuid) {
		this.mUserUuid = uuid;
	}
	
	public long getUserUuid() {
		return mUserUuid;
	}
	
	public void setGroupUuid(long uuid) {
		this.mGroupUuid = uuid;
	}
	
	public long getGroupUuid() {
		return mGroupUuid;
	}
	
	public void setMessageUuid(String uuid) {
		this.mMessageUuid = uuid;
	}
	
	public String getMessageUuid() {
		return mMessageUuid;
	}
	
	public void setUserBasicInfo(ImUserInfo info) {
		mUserInfo = info;
	}

	public ImUserInfo getUserBasicInfo() {
		return mUserInfo;
	}
}
