/*
 * The server's acknowledgement of a sent message: the message's uuid, a timestamp and any error
 * info. Each field is set one by one and read back through its matching getter.
 */
package com.gx.im.data;

/**
 * Server acknowledgement of a message this client sent.
 */
public class ImAckMessage {
    private String mMessageUuid;
    private long mTimestamp;
    /**
     * Stays null until setErrorInfo is called.
     */
    private McOption.ErrorInfo mErrorInfo;

    public void setMessageUuid(String msgUuid) {
        mMessageUuid = msgUuid;
    }

    public String getMessageUuid() {
        return mMessageUuid;
    }

    public void setTimestamp(long ts) {
        mTimestamp = ts;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setErrorInfo(McOption.ErrorInfo errorInfo) {
        mErrorInfo = errorInfo;
    }

    public McOption.ErrorInfo getErrorInfo() {
        return mErrorInfo;
    }
}
