/*
 * Reports one user's state within one group as a user id, a group id and an ImUserState value,
 * each set and read through plain accessors with no checks.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImGroupMemberStateMessage implements Serializable {
	
	private long mUserUuid;
	private long mGroupUuid;
	private ImUserState mUserState;
	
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
	
	public void setUserState(ImUserState userState) {
		mUserState = userState;
	}
	
	public ImUserState getUserState() {
		return mUserState;
	}
}
