/*
 * Records one position report: the user, session and device ids, longitude and latitude as
 * doubles, a message id and a timestamp. Fields are public and preset to 0, 0.0 or empty strings,
 * so a default instance has no null text fields.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImLocationInfo  implements Serializable {
	public long userUuid = 0;
	public String sessionUuid = "";
	public String deviceID = "";
	/**
	 * Stored without range checks; any double, including NaN, is kept as given.
	 */
	public double longitude = 0.0;
	public double latitude = 0.0;
	public String messageUuid = "";
	public long timestamp = 0;
	
	public ImLocationInfo() {
	}
	
	/**
	 * The timestamp arrives as a boxed Long and is unboxed on assignment, so passing null throws
	 * NullPointerException; the string arguments are stored as given, even null.
	 */
	public ImLocationInfo(
			long userUuid,
			String sessionUuid,
			String deviceID,
			double longitude,
			double latitude,
			String messageUuid,
			Long timestamp) {
		this.userUuid = userUuid;
		this.sessionUuid = sessionUuid;
		this.deviceID = deviceID;
		this.longitude = longitude;
		this. latitude = latitude;
		this.messageUuid = messageUuid;
		this.timestamp = timestamp;
	}
	
	public void setUserUuid(long uuid) {
		userUuid = uuid;
	}
	
	public long getUserUuid() {
		return userUuid;
	}
	
	public void setSessionUuid(String uuid) {
		sessionUuid = uuid;
	}
	
	public String getSessionUuid() {
		return sessionUuid;
	}

	public void setDeviceID(String uuid) {
		deviceID = uuid;
	}
	
	public String getDeviceID() {
		return deviceID;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public double getLatitude() {
		return latitude;
	}

	public void setMessageUuid(String messageUuid) {
		this.messageUuid = messageUuid;
	}
	
	public String getMessageUuid() {
		return messageUuid;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
}
