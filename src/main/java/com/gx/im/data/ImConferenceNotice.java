/*
 * A Serializable conference entry: its id, host and conference type, set together by the
 * three-argument constructor or one by one through setters. The display name is filled by neither
 * constructor, only by setmDisplayName.
 */
package com.gx.im.data;

import java.io.Serializable;

/**
 * A conference known to this client: its id, host and type, plus the text shown for it in the
 * meeting list.
 */
public class ImConferenceNotice implements Serializable {
	private String mConferenceId;
	private long mConferenceHost;
	private McOption.ConferenceType mConferenceType;
	private String mDisplayName;

	/**
	 * Leaves every field at its default: null id, type and name, and a host of 0.
	 */
	public ImConferenceNotice() {
	}

	public ImConferenceNotice(String conferenceId, long conferenceHost, McOption.ConferenceType conferenceType) {
		mConferenceId = conferenceId;
		mConferenceHost = conferenceHost;
		mConferenceType = conferenceType;
	}

	public String getmConferenceId() {
		return mConferenceId;
	}

	public void setmConferenceId(String conferenceId) {
		mConferenceId = conferenceId;
	}

	public long getmConferenceHost() {
		return mConferenceHost;
	}

	public void setmConferenceHost(long conferenceHost) {
		mConferenceHost = conferenceHost;
	}

	public McOption.ConferenceType getmConferenceType() {
		return mConferenceType;
	}

	public void setmConferenceType(McOption.ConferenceType conferenceType) {
		mConferenceType = conferenceType;
	}

	public String getmDisplayName() {
		return mDisplayName;
	}

	public void setmDisplayName(String displayName) {
		mDisplayName = displayName;
	}
}
