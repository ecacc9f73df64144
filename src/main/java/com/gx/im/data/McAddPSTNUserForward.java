/*
 * Serializable result of adding a PSTN user: a message uuid plus a result type converted from the
 * media protocol enum.
 */
package com.gx.im.data;

import java.io.Serializable;

import mediaserver.MediaProtocol;

public class McAddPSTNUserForward implements Serializable {
	
	public McAddPSTNUserForward() {
		
	}

	public McAddPSTNUserForward(String uuid, MediaProtocol.ResultType type) {
		message_uuid = uuid;
		// Converts by numeric value, so both enums must share numbering; a null type throws
		// NullPointerException.
		result = McOption.ResultType.valueOf(type.getNumber());
	}
	
	public String message_uuid;
	public McOption.ResultType result;
	
	public void setMessage_uuid(String id) {
		message_uuid = id;
	}
	
	public String getMessage_uuid() {
		return message_uuid;
	}
	
	public void setResult(McOption.ResultType t) {
		result = t;
	}
	
	public McOption.ResultType getResult() {
		return result;
	}
}
