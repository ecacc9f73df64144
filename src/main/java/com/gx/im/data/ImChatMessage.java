/*
 * A Serializable one-to-one chat message: sender and receiver user ids, message uuid, text
 * content, type, timestamp, an optional file, an admin flag and optional sender info. Each field
 * is set one by one and read back through its matching getter, except the has-user-info flag,
 * which has only a setter.
 */
package com.gx.im.data;

import java.io.Serializable;

/**
 * One-to-one chat payload. Messages flagged as from an admin are delivered as group messages by
 * ImManager.
 */
public class ImChatMessage implements Serializable {

	private long mFromUserUuid;
	private long mToUserUuid;
	private String mMessageUuid;
	private String mMsgContent;
	private ImMessageType mMessageType;
	private long mTimeStamp;
	/**
	 * Stays null until setmFileInfo is called.
	 */
	private ImFileInfo mFileInfo;
	private boolean mGetIsFromAdmin;
	private boolean mHasUserInfo;
	/**
	 * Stays null until setmUserInfo is called; it and mHasUserInfo are set separately and nothing
	 * here checks one against the other.
	 */
	private ImUserInfo mUserInfo;

	public void setFromUserUuid(long uuid) {
		mFromUserUuid = uuid;
	}

	public long getFromUserUuid() {
		return mFromUserUuid;
	}

	public void setToUserUuid(long uuid) {
		mToUserUuid = uuid;
	}

	public long getToUserUuid() {
		return mToUserUuid;
	}

	public void setMessageUuid(String uuid) {
		mMessageUuid = uuid;
	}

	public String getMessageUuid() {
		return mMessageUuid;
	}

	public void setMessageConent(String content) {
		mMsgContent = content;
	}

	public String getMessageConent() {
		return mMsgContent;
	}

	public void setMessageType(ImMessageType type) {
		mMessageType = type;
	}

	public ImMessageType getMessageType() {
		return mMessageType;
	}

	public void setTimeStamp(long timeStamp) {
		mTimeStamp = timeStamp;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}

	public void setmFileInfo(ImFileInfo info) {
		mFileInfo = info;
	}

	public ImFileInfo getmFileInfo() {
		return mFileInfo;
	}

	public void setmGetIsFromAdmin(boolean fromAdmin) {
		mGetIsFromAdmin = fromAdmin;
	}

	public boolean ismGetIsFromAdmin() {
		return mGetIsFromAdmin;
	}

	public void setmHasUserInfo(boolean hasUserInfo) {
		mHasUserInfo = hasUserInfo;
	}

	public void setmUserInfo(ImUserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public ImUserInfo getmUserInfo() {
		return mUserInfo;
	}
}
