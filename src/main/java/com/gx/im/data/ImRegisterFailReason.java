/*
 * Lists why a registration can fail, with an int code per reason.
 */
package com.gx.im.data;

public enum ImRegisterFailReason {

		USER_ID_EXIST(201),
		UNRECOGNIZED(-1);
		
	    private ImRegisterFailReason(int value) {
	        mValue = value;
	    }
	    
	    public int getValue() {
	        return mValue;
	    }
	    
	    /**
	     * Only 201 and -1 are mapped; any other code, e.g. 0, returns null.
	     */
	    public static ImRegisterFailReason valueOf(int value) {
	    	ImRegisterFailReason t;
	        switch (value) {
	        case 201:
	        	t = USER_ID_EXIST;
		    	break;
	        case -1:
	        	t = UNRECOGNIZED;
		    	break;
	        default:
	        	t = null;
	        }
	        
	        return t;
	    }
	    
	    private int mValue;
	}
