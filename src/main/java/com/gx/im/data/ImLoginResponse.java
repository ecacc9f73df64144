/*
 * Carries a login result: the user id, session id, an error type, the user's details, whether
 * login is allowed and the client type. The nested ImLoginErrorType maps error codes to constants,
 * and the public fields are declared after the methods.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImLoginResponse implements Serializable {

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
	
	public void setErrorType(ImLoginErrorType et) {
		mErrorType = et;
	}

	/**
	 * The getter for mErrorType is named errorType, not getErrorType.
	 */
	public ImLoginErrorType errorType() {
		return mErrorType;
	}
	
	public ImUserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(ImUserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public boolean getLoginAllowed() {
		return mLoginAllowed;
	}

	public void setLoginAllowed(boolean mLoginAllowed) {
		this.mLoginAllowed = mLoginAllowed;
	}

	public void setClientType(ImClientType ct) {
		mClientType = ct;
	}

	public ImClientType getClientType() {
		return mClientType;
	}
	
	public enum ImLoginErrorType
 {

		USER_NOT_EXIST(0),
		POSSWORD_WRONG(1),
		UNRECOGNIZED(-1);

		private ImLoginErrorType(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}

		/**
		 * Overloads the built-in valueOf(String); 0, 1 and -1 map to their constants, and any
		 * other int, such as 2, returns null rather than UNRECOGNIZED.
		 */
		public static ImLoginErrorType valueOf(int value) {
			switch (value) {
			case 0:
				return USER_NOT_EXIST;
			case 1:
				return POSSWORD_WRONG;
			case -1:
				return UNRECOGNIZED;
			default:
				;
			}
			return null;
		}

		public int mValue;
	}

	public long mUserUuid;
	public String mSessionUuid;
	public ImLoginErrorType mErrorType;
	public ImUserInfo mUserInfo;
	public boolean mLoginAllowed;
	public ImClientType mClientType;
}
