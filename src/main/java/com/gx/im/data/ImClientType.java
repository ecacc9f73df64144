package com.gx.im.data;

/**
 * 客户端类型 (0: ANDROID_PHONE; 1: ANDROID_PAD; -1: UNRECOGNIZED), numbered as the protocol's
 * ClientDeviceType.
 */
public enum ImClientType {

    ANDROID_PHONE(0),
    ANDROID_PAD(1),
    UNRECOGNIZED(-1);

    private int mValue;

    private ImClientType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Values other than 0, 1 and -1 return null.
     */
    public static ImClientType valueOf(int value) {
        switch (value) {
        case 0:
            return ANDROID_PHONE;
        case 1:
            return ANDROID_PAD;
        case -1:
            return UNRECOGNIZED;

        default:
            return null;

        }
    }
}
