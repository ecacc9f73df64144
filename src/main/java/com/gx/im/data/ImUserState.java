/*
 * Maps user presence states to integer codes 0 to 6, with -1 for unrecognized.
 */
package com.gx.im.data;

/**
 * 用户状态
 * 
 *  (0: ONLINE; 1: BUSY; 2: INVISIBLE; 3: DONOTDISTURB; 4: LEAVING; 5: OFF LINE;
 * 6: BACKGROUND; -1: UNRECOGNIZED)
 * 
 *
 */
public enum ImUserState {

    ON_LINE(0),
    BUSY(1),
    INVISIBLE(2),
    DO_NOT_DISTURB(3),
    LEAVING(4),
    OFF_LINE(5),
    /**
     * Reachable only by direct reference, since valueOf never returns it.
     */
    BACKGROUND(6),
    UNRECOGNIZED(-1);

    private int mValue;

    private ImUserState(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Not a full inverse of getValue: BACKGROUND encodes to 6, but 6 decodes to ON_LINE. Codes
     * outside 0 to 6 and -1 give null.
     */
    public static ImUserState valueOf(int value) {
        switch (value) {
        case 0:
            return ON_LINE;
        case 1:
            return BUSY;
        case 2:
            return INVISIBLE;
        case 3:
            return DO_NOT_DISTURB;
        case 4:
            return LEAVING;
        case 5:
            return OFF_LINE;
        case 6:
            // 后台状态按在线处理
            return ON_LINE;
        case -1:
            return UNRECOGNIZED;

        default:
            return null;

        }
    }
}
