/*
 * Group chat message carrying the sender id, the target group UUID, a timestamp, a message UUID,
 * the text content and an ImMessageType, mirroring CChatMessage with a group in place of a
 * recipient.
 */
package com.gx.im.message;

import com.gx.im.data.ImMessageType;

/**
 * Unlike the other message classes here, it does not extend CMessageHeader, so it cannot be stored
 * where a CMessageHeader is expected, such as the body of a CTimeoutMsg.
 */
public class CGroupChatMessage{
    private long mTimeStamp;
    private long mFromUserId;
    private long mGroupUuid;
    private String mMessageUuid;
    private String mMsgContent;
    private ImMessageType mMessageType;
    
    public void setFromUserId(long fromUserId){
        mFromUserId = fromUserId;
    }
    
    public long getFromUserId(){
        return mFromUserId;
    }
    
    public void setGroupUuid(long groupUuid){
        mGroupUuid = groupUuid;
    }
    
    public long getGroupUuid(){
        return mGroupUuid;
    }
    
    /**
     * The accessor pair is spelled MessageConent to match CChatMessage.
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
