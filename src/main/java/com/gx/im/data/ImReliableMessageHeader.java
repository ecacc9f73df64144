/*
 * Holds the addressing and timing data for a tracked message: sender and receiver ids, a message
 * id, a sender session id, a target group id and two timestamps. Fields are package-private, so
 * classes in com.gx.im.data can read and write them directly, bypassing the accessors.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImReliableMessageHeader implements  Serializable{

	public ImReliableMessageHeader() {
	}
	
	/**
	 * Sets four fields only; mToGroupUuid and mSelfTimeStamp stay 0 and mFromSessionUuid stays the
	 * empty string.
	 */
	public ImReliableMessageHeader(
			final long fromUserUuid,
			final long toUserUuid,
			final String messageUuid,
			final long timeStamp) {
		mFromUserUuid = fromUserUuid;
		mToUserUuid = toUserUuid;
		mMessageUuid = messageUuid;
		mTimeStamp = timeStamp;
	}

	public long getmFromUserUuid() {
		return mFromUserUuid;
	}

	public void setmFromUserUuid(long mFromUserUuid) {
		this.mFromUserUuid = mFromUserUuid;
	}

	public long getmToUserUuid() {
		return mToUserUuid;
	}

	public void setmToUserUuid(long mToUserUuid) {
		this.mToUserUuid = mToUserUuid;
	}

	public String getmMessageUuid() {
		return mMessageUuid;
	}

	public void setmMessageUuid(String mMessageUuid) {
		this.mMessageUuid = mMessageUuid;
	}

	public long getmToGroupUuid() {
		return mToGroupUuid;
	}

	public void setmToGroupUuid(long mToGroupUuid) {
		this.mToGroupUuid = mToGroupUuid;
	}

	public long getmSelfTimeStamp() {
		return mSelfTimeStamp;
	}

	public void setmSelfTimeStamp(long mSelfTimeStamp) {
		this.mSelfTimeStamp = mSelfTimeStamp;
	}

	public long getmTimeStamp() {
		return mTimeStamp;
	}

	public void setmTimeStamp(long mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}

	public String getmFromSessionUuid() {
		return mFromSessionUuid;
	}

	public void setmFromSessionUuid(String mFromSessionUuid) {
		this.mFromSessionUuid = mFromSessionUuid;
	}

	long mFromUserUuid;
	long mToUserUuid;
	/**
	 * Start as empty strings rather than null, though the setters accept null.
	 */
	String mMessageUuid = "";
	String mFromSessionUuid = "";
	
	long mToGroupUuid;
	
	long mSelfTimeStamp;
	long mTimeStamp;
}
