/*
 * Connection states of the SDK; each constant's getString text is the same as its own name.
 */
package com.gx.im.data;

/**
 * 连接状态
 */
public enum ConnectionState {

    offline("offline"),
    waiting("waiting"),
    connected("connected"),
    kicked("kicked"),
    kickout("kickout");

    private String mString;

    private ConnectionState(String s) {
        mString = s;
    }

    public String getString() {
        return mString;
    }
}
