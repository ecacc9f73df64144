/*
 * Serializable reply to a conference-creation request: conference id, host uuid, target session, a
 * key, a success flag, the message uuid and the conference type. Fields are public and mirrored by
 * getters and setters. They hold null, 0 and false until set.
 */
package com.gx.im.data;

import java.io.Serializable;

public class McConferenceCreateResponse implements Serializable {

	public String conferenceId;
	public long hostUuid;
	public String toSessionUuid;
	public String key;
	public boolean success;
	public String messageUuid;
	/**
	 * Null until setType is called or the field is written directly.
	 */
	public McOption.ConferenceType type;
	
	public void setConferenceId(String id) {
		conferenceId = id;
	}
	
	public String getConferenceId() {
		return conferenceId;
	}
	
	public void setHostUuid(long uuid) {
		hostUuid = uuid;
	}
	
	public long getHostUuid() {
		return hostUuid;
	}
	
	public void setToSessionUuid(String id) {
		toSessionUuid = id;
	}
	
	public String getToSessionUuid() {
		return toSessionUuid;
	}
	
	public void setKey(String k) {
		key = k;
	}
	
	public String getKey() {
		return key;
	}
	
	public void setSuccess(boolean b) {
		success = b;
	}
	
	public boolean getSuccess() {
		return success;
	}
	
	public void setMessageUuid(String uuid) {
		messageUuid = uuid;
	}
	
	public String getMessageUuid() {
		return messageUuid;
	}

	public McOption.ConferenceType getType() {
		return type;
	}

	public void setType(McOption.ConferenceType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Prints every field except type, so the conference type never appears in this text.
		return "McConferenceCreateResponse{" +
				"conferenceId='" + conferenceId + '\'' +
				", hostUuid=" + hostUuid +
				", toSessionUuid='" + toSessionUuid + '\'' +
				", key='" + key + '\'' +
				", success=" + success +
				", messageUuid='" + messageUuid + '\'' +
				'}';
	}
}
