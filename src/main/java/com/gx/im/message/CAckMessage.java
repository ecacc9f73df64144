/*
 * Acknowledgement message that pairs a message UUID with a timestamp and optional error details,
 * and only holds the values set through its accessors.
 */
package com.gx.im.message;

import com.gx.im.data.McOption;

public class CAckMessage extends CMessageHeader{
    private String mMessageUuid;
    private long timestamp;

    /**
     * Null until setErrorInfo is called, and nothing in this class sets it.
     */
    private McOption.ErrorInfo errorInfo;

    public void setMessageUuid(String msgUuid){
        mMessageUuid = msgUuid;
    }
    
    public String getMessageUuid(){
        return mMessageUuid;
    }

    public void setTimestamp(long ts){
        this.timestamp = ts;
    }

    public long getTimestamp(){
        return this.timestamp;
    }

    public McOption.ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(McOption.ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}
}
