/*
 * Serializable reply to adding a PSTN user to a conference, holding the conference id and a PSTN
 * response type.
 */
package com.gx.im.data;

import java.io.Serializable;

import mediaserver.MediaProtocol;

public class McAddPSTNUserResponse implements Serializable {

	public McAddPSTNUserResponse() {
		
	}
	
	public McAddPSTNUserResponse(String cid, MediaProtocol.PSTNType t) {
		conference_id = cid;
	    // Translates the protocol PSTNType through its number into McOption.PSTNType; a null t
	    // throws NullPointerException.
	    response_type = McOption.PSTNType.valueOf(t.getNumber());
	}
	public String conference_id;
	public McOption.PSTNType response_type;
	
	public void setConference_id(String id) {
		conference_id = id;
	}
	
	public String getConference_id() {
		return conference_id;
	}
	
	public void setResponse_type(McOption.PSTNType t) {
		response_type = t;
	}
	
	public McOption.PSTNType getResponse_type() {
		return response_type;
	}
}
