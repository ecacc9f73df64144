/*
 * Serializable position report for one user session and device: longitude, latitude, message uuid,
 * timestamp and an optional attached ImUserInfo. Fields are public and mirrored by getters and
 * setters, so both paths reach the same state. The no-argument constructor keeps the empty-string
 * and zero defaults. The full constructor sets everything except imUserInfo.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImUserPositionMessage implements Serializable {

	// 用户uuid
    public long userUuid = 0l;

    // 用户会话uuid
    public String sessionUuid = "";

    // 登录设备id
    public String deviceID =  "";

    // 经度
    public double longitude = 0.0;

    // 纬度
    public double latitude = 0.0;

    // 消息uuid
    public String messageUuid = "";

    // 时间戳
    public long timestamp = 0l;
    
    /**
     * Stays null unless setImUserInfo is called or the field is written directly; neither
     * constructor fills it.
     */
    public ImUserInfo imUserInfo = null;
    
    public ImUserPositionMessage() {
    	
    }
    
    /**
     * time is a boxed Long unboxed on assignment, so passing null throws NullPointerException.
     */
    public ImUserPositionMessage(long userUuid, String sessionUuid, String deviceID, double longitude,
    		                                       double latitude, String msgUuid, Long time) {
    	this.userUuid = userUuid;
    	this.sessionUuid = sessionUuid;
    	this.deviceID = deviceID;
    	this.longitude = longitude;
    	this.latitude = latitude;
    	this.messageUuid = msgUuid;
    	timestamp = time;
    }

    public ImUserInfo getImUserInfo() {
		return imUserInfo;
	}

	public void setImUserInfo(ImUserInfo imUserInfo) {
		this.imUserInfo = imUserInfo;
	}

	public void setUserUuid(long value) {
        userUuid = value;
    }

    public long getUserUuid() {
        return userUuid;
    }

    public void setSessionUuid(String value) {
        sessionUuid = value;
    }

    public String getSessionUuid() {
        return sessionUuid;
    }

    public void setDeviceID(String value) {
        deviceID = value;
    }

    public String getDeviceID() {
        return deviceID;
    }

    /**
     * No range check: any double, including NaN or values beyond the valid coordinate range, is
     * stored.
     */
    public void setLongitude(double value) {
        longitude = value;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double value) {
        latitude = value;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setMessageUuid(String value) {
        messageUuid = value;
    }

    public String getMessageUuid() {
        return messageUuid;
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
