/*
 * Login reply carrying whether login is allowed, the user UUID, a session UUID, the user's
 * profile, the client type and an ErrorType that maps to and from an int code.
 */
package com.gx.im.message;

import com.gx.im.data.ImClientType;
import com.gx.im.data.ImUserInfo;

public class CLoginRequestResponse extends CMessageHeader {
	/**
	 * The fields are public, so callers may assign them directly and skip the setters, since both
	 * routes touch the same storage.
	 */
	public ImClientType mClientType;
    public String mSessionUuid;
    public boolean mLoginAllowed;
    public long mUserUuid;
    public ImUserInfo mUserInfo;
    public ErrorType mErrorType;

    public enum ErrorType{
    	USER_NOT_EXIST(0),
    	POSSWORD_WRONG(1),
    	UNRECOGNIZED(-1);
    	
    	public int mValue;
    	
    	ErrorType(int value){
    		mValue = value;
    	}
    	
    	public int getValue(){
    		return mValue;
    	}
    	
    	/**
    	 * Maps an int code back to its constant: valueOf(1) returns POSSWORD_WRONG, whose
    	 * getValue() gives 1 again, while any code other than -1, 0 or 1, such as 2, leaves
    	 * errorType null and returns null.
    	 */
    	public static ErrorType valueOf(int value){
    		ErrorType errorType = null;
    		switch(value){                  
    			case -1: errorType = ErrorType.UNRECOGNIZED; break;	       
    			case 0 : errorType = ErrorType.USER_NOT_EXIST; break;	 
    			case 1 : errorType = ErrorType.POSSWORD_WRONG; break;	 
    		}          
    		return errorType;	
    	}
    }
    
    public void setUserUuid(long userID){
        mUserUuid = userID;
    }
    
    public long getUserUuid(){
        return mUserUuid;
    }
    
    public void setSessionUuid(String sessionUuid){
        mSessionUuid = sessionUuid;
    }
    
    public String getSessionUuid(){
        return mSessionUuid;
    }
    
    public void setErrorType(ErrorType errorType){
        mErrorType = errorType;
    }
    
    public ErrorType getErrorType(){
        return mErrorType;
    }
    
    public ImUserInfo getUserInfo(){
        return mUserInfo;
    }
    
    public void setUserInfo(ImUserInfo userInfo){
        mUserInfo = userInfo;
    }
    
    public boolean getLoginAllowed(){
        return mLoginAllowed;
    }
    
    public void setLoginAllowed(boolean loginAllowed){
    	mLoginAllowed = loginAllowed;
    }

	public void setClientType(ImClientType clientType) {
		mClientType = clientType;
	}

	public ImClientType getClientType() {
		return mClientType;
	}
}
