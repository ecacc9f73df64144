/*
 * Invitation from one user to another to join a group, carrying both user ids, the group's
 * ImGroupInfo, a message UUID and a reliable-delivery header.
 */
package com.gx.im.message;

import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImReliableMessageHeader;

import java.io.Serializable;

/**
 * It implements Serializable while CMessageHeader does not, so Java serialization skips the
 * superclass state and calls its public no-arg constructor on read, which must stay accessible.
 */
public class CInviteUserToGroupRequest extends CMessageHeader implements Serializable {

	private ImReliableMessageHeader header;
	private long mFromUserId;
	private long mToUserId;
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

	public void setMessageUuid(String msgUuid) {
		mMessageUuid = msgUuid;
	}

	public String getMessageUuid() {
		return mMessageUuid;
	}

	public ImReliableMessageHeader getHeader() {
		return header;
	}

	public void setHeader(ImReliableMessageHeader header) {
		this.header = header;
	}

}
