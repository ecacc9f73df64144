/*
 * Holds one message sent into a group: the sender id, group id, message id, text, type, time, an
 * optional file description, a reliable-delivery header and the sender's user details. It is plain
 * mutable state with getters and setters and no checks, and Java serialization writes every field,
 * so adding, removing or retyping one changes the serialized form.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImGroupChatMessage implements Serializable{
	
	private long mFromUserId;
	private long mGroupUuid;
	private String mMessageUuid;
	private String mMsgContent;
	private ImMessageType mMessageType;
	/**
	 * Kept apart from the header's own timestamp; setting one leaves the other unchanged.
	 */
	private long mTimeStamp;
  	private ImFileInfo mFileInfo;
	private ImReliableMessageHeader header;
	private ImUserInfo mUser;

	public void setFromUserId(long fromUserId) {
		mFromUserId = fromUserId;
	}

	public long getFromUserId() {
		return mFromUserId;
	}

	public void setGroupUuid(long uuid) {
		mGroupUuid = uuid;
	}

	public long getGroupUuid() {
		return mGroupUuid;
	}

	public void setMessageConent(String content) {
		mMsgContent = content;
	}

	public String getMessageConent() {
		return mMsgContent;
	}

	public void setMessageUuid(String uuid) {
		mMessageUuid = uuid;
	}

	public String getMessageUuid() {
		return mMessageUuid;
	}

	public void setTimeStamp(long timeStamp) {
		this.mTimeStamp = timeStamp;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}

	public void setMessageType(ImMessageType type) {
		mMessageType = type;
	}

	public ImMessageType getMessageType() {
		return mMessageType;
	}

	public void setFileInfo(ImFileInfo info) {
		mFileInfo = info;
	}

	public ImFileInfo getFileInfo() {
		return mFileInfo;
	}

	public ImReliableMessageHeader getHeader() {
		return header;
	}

	public void setHeader(ImReliableMessageHeader header) {
		this.header = header;
	}

	public ImUserInfo getmUser() {
		return mUser;
	}

	public void setmUser(ImUserInfo mUser) {
		this.mUser = mUser;
	}

	
}
