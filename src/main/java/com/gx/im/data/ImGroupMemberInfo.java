/*
 * Pairs a member's user id with that user's details; the id is what ImGroupMemberInfoList uses to
 * reject duplicates.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImGroupMemberInfo implements Serializable {

	private long mUser_uuid;
	private ImUserInfo mUserBasicInfo;
	
	public ImGroupMemberInfo() {
	}
	
	public long getUserUuid() {
		return mUser_uuid;
	}
	
	public void setUserUuid(long uuid) {
		mUser_uuid = uuid;
	}
	
	public ImUserInfo getUserBasicInfo() {
		return mUserBasicInfo;
	}
	
	public void setUserBasicInfo(ImUserInfo info) {
		mUserBasicInfo = info;
	}
}
