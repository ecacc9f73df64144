/*
 * Wraps another message: it keeps a message UUID, a request id and the wrapped message itself,
 * held as any CMessageHeader subclass.
 */
package com.gx.im.message;

public class CTimeoutMsg extends CMessageHeader {
    private String mMessageUuid;
    private CMessageHeader mMessageBody;
	/**
	 * Exposed under the name RequestMsgID through setRequestMsgID and getRequestMsgID.
	 */
	private long mSubMsgID;

    public void setMessageUuid(String msgUuid){
        mMessageUuid = msgUuid;
    }
    
    public String getMessageUuid(){
        return mMessageUuid;
    }
    
	public void setRequestMsgID(long reqMsgID){
		mSubMsgID = reqMsgID;
	}
	
	public long getRequestMsgID(){
		return mSubMsgID;
	}

	public void setMessageBody(CMessageHeader body){
		mMessageBody = body;
	}
	
	public CMessageHeader getMessageBody(){
		return mMessageBody;
	}
}
