/*
 * Reply to a group invitation, carrying the two user ids, the group UUID, the outcome as an
 * ImRequestResponseType, a message UUID and a reliable-delivery header, plus extra fields for the
 * case where the creator answers.
 */
package com.gx.im.message;

import com.gx.im.data.ImReliableMessageHeader;
import com.gx.im.data.ImRequestResponseType;
import com.gx.im.data.ImUserInfo;

public class CInviteUserToGroupRequestResponse extends CMessageHeader {
	private long mFromUserId;
	private long mToUserId;
	/**
	 * Both mGroupUuid and agreeGroupUuid hold a group UUID in separate fields that each default to
	 * 0, so readers must pick the one their sender filled.
	 */
	private long mGroupUuid;
	private ImRequestResponseType mReqRsp;
	private String mMessageUuid;
	private boolean createrInvitationResponse;// 是否是群创建者回复的邀请
	private long agreeGroupUuid;// 同意该群聊uuid
	/**
	 * mHeader and imUserInfo have package access, so classes in this package can reach them
	 * without the accessors, and getmHeader/setmHeader differ in name from the request's
	 * getHeader.
	 */
	ImReliableMessageHeader mHeader;
	ImUserInfo imUserInfo; //群主信息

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

	public void setMessageUuid(String msgUuid) {
		mMessageUuid = msgUuid;
	}

	public String getMessageUuid() {
		return mMessageUuid;
	}

	public void setRequestResponse(ImRequestResponseType type) {
		mReqRsp = type;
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

	public void setAgreeGroupUuid(long agreeGroupUuid) {
		this.agreeGroupUuid = agreeGroupUuid;
	}

	public ImUserInfo getImUserInfo() {
		return imUserInfo;
	}

	public void setImUserInfo(ImUserInfo imUserInfo) {
		this.imUserInfo = imUserInfo;
	}

	public ImReliableMessageHeader getmHeader() {
		return mHeader;
	}

	public void setmHeader(ImReliableMessageHeader mHeader) {
		this.mHeader = mHeader;
	}
	
}
