/*
 * Registration reply carrying the outcome as an ImRequestResponseType, an ImRegisterFailReason, a
 * user UUID, a session UUID and the client type.
 */
package com.gx.im.message;

import com.gx.im.data.ImClientType;
import com.gx.im.data.ImRegisterFailReason;
import com.gx.im.data.ImRequestResponseType;

public class CRegisterRequestResponse extends CMessageHeader {
	/**
	 * These public fields can be assigned directly as well as through the setters, and the object
	 * fields stay null and mUserUuid stays 0 until set.
	 */
	public ImClientType mClientType;
	public ImRegisterFailReason mReason;
	public ImRequestResponseType mReqRsp;
	public String mSessionUuid;
	public long mUserUuid;

	public void setUserUuid(long userUuid) {
		mUserUuid = userUuid;
	}

	public long getUserUuid() {
		return mUserUuid;
	}

	public void setSessionUuid(String sessionUuid) {
		mSessionUuid = sessionUuid;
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

	public void setClientType(ImClientType clientType) {
		mClientType = clientType;
	}

	public ImClientType getClientType() {
		return mClientType;
	}

	public void setRequestResponse(ImRequestResponseType type) {
		mReqRsp = type;
	}

	public ImRequestResponseType getRequestResponse() {
		return mReqRsp;
	}
}
