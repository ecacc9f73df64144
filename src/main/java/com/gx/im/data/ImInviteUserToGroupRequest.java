/*
 * Carries an invitation from one user to another to join a group, holding the two user ids, the
 * full group description and the message id.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImInviteUserToGroupRequest implements Serializable {

	private long mFromUserId;
	private long mToUserId;
	/**
	 * Holds the whole group object, whereas the reply type carries only group ids.
	 */
	private ImGroupInfo mGroupInfo;
	private String mMessageUuid;
	
	public void setFromUserId(long fromUserId) {
		mFromUserId = fromUserId;
	}
	
	public long getFromUserId() {
		return mFromUserId;
	}
	
	public void setToUserId(long toUserId) {
		mToUserId = toUserId;
	}
	
	public long getToUserId() {
		return mToUserId;
	}
	
	public void setGroupInfo(ImGroupInfo groupInfo) {
		mGroupInfo = groupInfo;
	}
	
	public ImGroupInfo getGroupInfo() {
		return mGroupInfo;
	}
	
	public void setMessageUuid(String uuid) {
		mMessageUuid = uuid;
	}
	
	public String getMessageUuid() {
		return mMessageUuid;
	}
}
