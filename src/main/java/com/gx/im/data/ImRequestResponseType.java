/*
 * Maps the integer codes of a reply to a special request onto enum constants and back, through
 * getValue and valueOf.
 */
package com.gx.im.data;

/**
 * 特殊请求的响应参数
 * 
 *  (0 : 同意; 1 : 拒绝; 2: 忽略)
 *  
 *
 */
public enum ImRequestResponseType {
	AGREE(0),
	DISAGREE(1),
	IGNORE(2),
    UNRECOGNIZED(3);

    private int mValue;

    private ImRequestResponseType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Reverses getValue for codes 0 to 3; any other code returns null, not an exception.
     */
    public static ImRequestResponseType valueOf(int value) {
        switch (value) {
        case 0: return AGREE;
        case 1: return DISAGREE;
        case 2: return IGNORE;
        case 3: return UNRECOGNIZED;

        default: return null;
            
        }
    }	
}
