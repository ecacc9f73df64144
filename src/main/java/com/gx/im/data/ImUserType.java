/*
 * Enumerates user categories with codes 0 to 4 held as long; valueOf decodes an int code and
 * toString gives a Chinese label.
 */
package com.gx.im.data;

/**
 * 用户类型
 *
 */
public enum ImUserType {

	/** 警察 */
	POLICE(0),
	/** 协警 */
	AUXILIARY_POLICE(1),
	/** 便衣 */
	CIVILIAN_CLOTHES(2),
	/** 警车 */
	POLICE_CAR(3),
	/** 交警 */
    TRAFFIC_POLICE(4);

    private long type;

    private ImUserType(long type) {
        this.type = type;
    }

    public long getValue() {
        return type;
    }
    
    /**
     * Takes an int while getValue returns a long, so callers must cast; unknown codes return null.
     */
    public static ImUserType valueOf(int type) {
    	switch (type) {
    	case 0 :
    		return POLICE;
    	case 1 :
    		return AUXILIARY_POLICE;
    	case 2 :
    		return CIVILIAN_CLOTHES;
    	case 3 : 
    		return POLICE_CAR;
    	case 4 :
            return TRAFFIC_POLICE;
       default :
    	   return null;
    	}
    }

	@Override
	public String toString() {
		// Narrows the long code to int to switch on it; each of the five constants has its own
		// label.
		switch ((int)type) {
			case 0 : return "警察";
			case 1 : return "协警";
			case 2 : return "便衣";
			case 3 : return "警车";
			case 4 : return "交警";
			default : return "";
		
		}
	}
}
