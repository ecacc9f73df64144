/*
 * Enumerates search kinds with codes 0 for users, 1 for groups and -1 for unrecognized.
 */
package com.gx.im.data;

/**
 * 搜索类型
 */
public enum ImSearchType {

    USER_SEARCH(0),
    GROUP_SEARCH(1),
    UNRECOGNIZED(-1);
    private int mValue;

    private ImSearchType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Any code other than 0, 1 or -1 returns null.
     */
    public static ImSearchType valueOf(int value) {
        switch (value) {
        case 0:
            return USER_SEARCH;
        case 1:
            return GROUP_SEARCH;
        case -1:
            return UNRECOGNIZED;

        default:
            return null;

        }
    }
}
