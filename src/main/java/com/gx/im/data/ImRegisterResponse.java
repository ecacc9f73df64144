/*
 * Carries a registration result: the new user id, a session id, a failure reason, the client type
 * and a request/response type, as public fields placed after their accessors.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImRegisterResponse implements Serializable {

	public void setUserUuid(long uuid) {
		mUserUuid = uuid;
	}
	
	public long getUserUuid() {
		return mUserUuid;
	}
	
	public void setSessionUuid(String uuid) {
		mSessionUuid = uuid;
	}
	
	public String getSessionUuid() {
		return mSessionUuid;
	}
	
	public void setReason(ImRegisterFailReason reason) {
		mReason = reason;
	}
	
	public ImRegisterFailReason getReason() {
		return mReason;
	}

	public void setClientType(ImClientType ct) {
		mClientType = ct;
	}

	public ImClientType getClientType() {
		return mClientType;
	}
	
	public void setRequestResponse(ImRequestResponseType reqRsp) {
		mReqRsp = reqRsp;
	}
	
	public ImRequestResponseType getRequestResponse() {
		return mReqRsp;
	}

	public long mUserUuid;
	public String mSessionUuid;
	/**
	 * Null until set, so readers should not assume a reason is present.
	 */
	public ImRegisterFailReason mReason;
	public ImClientType mClientType;
	public ImRequestResponseType mReqRsp;
}
