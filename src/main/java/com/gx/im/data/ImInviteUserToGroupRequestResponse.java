/*
 * Carries the answer to a group invitation: the two user ids, the group id, the answered message
 * id and a request/response type, plus a second group id, a user's details and a boolean flag. All
 * fields are plain mutable state with no rules linking them.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImInviteUserToGroupRequestResponse implements Serializable {

	private long mFromUserId;
	private long mToUserId;
	private long mGroupUuid;
	private String mMessageUuid;
	private ImRequestResponseType mReqRsp;
	
	/**
	 * Separate from mGroupUuid; setting one leaves the other as it was, and it reads 0 until set.
	 */
	private long agreeGroupUuid;
	private ImUserInfo imUserInfo;
	
	/**
	 * Starts false unless setCreaterInvitationResponse is called.
	 */
	private boolean createrInvitationResponse;
	
	public void setAgreeGroupUuid(long agreeGroupUuid) {
		this.agreeGroupUuid = agreeGroupUuid;
	}
	
	public ImUserInfo getImUserInfo() {
		return imUserInfo;
	}

	public void setImUserInfo(ImUserInfo imUserInfo) {
		this.imUserInfo = imUserInfo;
	}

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
	
	public void setGroupUuid(long groupUuid) {
		mGroupUuid = groupUuid;
	}
	
	public long getGroupUuid() {
		return mGroupUuid;
	}

	public void setMessageUuid(String uuid) {
		mMessageUuid = uuid;
	}
	
	public String getMessageUuid() {
		return mMessageUuid;
	}
	
	public void setRequestResponse(ImRequestResponseType reqRsp) {
		mReqRsp = reqRsp;
	}
	
	public ImRequestResponseType getRequestResponse() {
		return mReqRsp;
	}

	public boolean isCreaterInvitationResponse() {
		return createrInvitationResponse;
	}

	public void setCreaterInvitationResponse(boolean createrInvitationResponse) {
		this.createrInvitationResponse = createrInvitationResponse;
	}

	public long getAgreeGroupUuid() {
		return agreeGroupUuid;
	}
	
	
}
