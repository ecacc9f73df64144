/*
 * Serializable record of a user's channel numbers within a conference, with the target session,
 * message uuid and media server address and port. Every field but user_channel_number is public,
 * and each has a getter and setter. toString prints all six fields in a braces format.
 */
package com.gx.im.data;

import java.io.Serializable;

public class McChannelNumberInfo implements Serializable {

	public McChannelNumberInfo() {
		
	}
	
	public McChannelNumberInfo(String idc, String idto,
			McUserChannelNumber chs, String idm,
			String serverip, String port) {
		conference_id = idc;
		to_session_uuid = idto;
		user_channel_number = chs;
		message_uuid = idm;
		mediaserver_ip = serverip;
		// The port is kept as a string, stored without parsing or validation.
		mediaserver_port = port;
	}
	public String conference_id;
	public String to_session_uuid;
	/**
	 * Package-private, unlike its neighbours, so code outside the package reaches it only through
	 * the getter and setter.
	 */
	McUserChannelNumber user_channel_number;
	public String message_uuid;
	public String mediaserver_ip;
	public String mediaserver_port;
	
	public void setConferenceId(String id) {
		conference_id = id;
	}
	
	public String getConferenceId() {
		return conference_id;
	}
	
	public void setToSessionUuid(String id) {
		to_session_uuid = id;
	}
	
	public String getToSessionUuid() {
		return to_session_uuid;
	}
	
	public void setUserChannelNumber(McUserChannelNumber chs) {
		user_channel_number = chs;
	}
	
	public McUserChannelNumber getUserChannelNumber() {
		return user_channel_number;
	}
	
	public void setMessageUuid(String idm) {
		message_uuid = idm;
	}
	
	public String getMessageUuid() {
		return message_uuid;
	}
	
	public void setMediaserverIp(String serverip) {
		mediaserver_ip = serverip;
	}
	
	public String getMediaserverIp() {
		return mediaserver_ip;
	}
	
	public void setMediaserverPort(String port) {
		mediaserver_port = port;
	}
	
	public String getMediaserverPort() {
		return mediaserver_port;
	}

	@Override
	public String toString() {
		// user_channel_number is printed through its own toString, and null fields print as
		// "null".
		return "McChannelNumberInfo{" +
				"conference_id='" + conference_id + '\'' +
				", to_session_uuid='" + to_session_uuid + '\'' +
				", user_channel_number=" + user_channel_number +
				", message_uuid='" + message_uuid + '\'' +
				", mediaserver_ip='" + mediaserver_ip + '\'' +
				", mediaserver_port='" + mediaserver_port + '\'' +
				'}';
	}
}
