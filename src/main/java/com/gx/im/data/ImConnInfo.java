package com.gx.im.data;

/**
 * Connection info: the session id given by the server and the offset, in microseconds, between
 * the server clock and the local clock (server minus local).
 */
public class ImConnInfo {

    private String mSessionID;
    private long mTimestampOffset;

    public String getSessionID() {
        return mSessionID;
    }

    public void setSessionID(String sessionID) {
        mSessionID = sessionID;
    }

    public long getmTimestampOffset() {
        return mTimestampOffset;
    }

    public void setmTimestampOffset(long timestampOffset) {
        mTimestampOffset = timestampOffset;
    }
}
