/*
 * One-to-one chat message holding the sender and recipient user ids, a timestamp, a message UUID,
 * the text content and its ImMessageType, each with a plain setter and getter.
 */
package com.gx.im.message;

import com.gx.im.data.ImMessageType;

public class CChatMessage extends CMessageHeader {
    /**
     * The timestamp is stored as given, and nothing here fixes its unit or checks it against the
     * clock.
     */
    private long mTimeStamp;
    private long mFromUserId;
    private long mToUserId;
    private String mMessageUuid;
    private String mMsgContent;
    private ImMessageType mMessageType;
    
    public void setFromUserId(long fromUserId){
        mFromUserId = fromUserId;
    }
    
    public long getFromUserId(){
        return mFromUserId;
    }
    
    public void setToUserId(long toUserId){
        mToUserId = toUserId;
    }
    
    public long getToUserId(){
        return mToUserId;
    }
    
    /**
     * The accessor pair is spelled MessageConent, and callers must use that exact spelling, as in
     * CGroupChatMessage.
     */
    public void setMessageConent(String msgContent){
        mMsgContent = msgContent;
    }
    
    public String getMessageConent(){
        return mMsgContent;
    }
    
    public void setMessageUuid(String msgUuid){
        mMessageUuid = msgUuid;
    }
    
    public String getMessageUuid(){
        return mMessageUuid;
    }
    
    public void setTimeStamp(long timeStamp){
        mTimeStamp = timeStamp;
    }
    
    public long getTimeStamp(){
        return mTimeStamp;
    }
    
    public void setMessageType(ImMessageType messageType){
        mMessageType = messageType;
    }
    
    public ImMessageType getMessageType(){
        return mMessageType;
    }
}
