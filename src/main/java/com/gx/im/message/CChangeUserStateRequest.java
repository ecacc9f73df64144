/*
 * Request naming a user id, a new ImUserState for that user and a message UUID, and it only stores
 * what its setters are given.
 */
package com.gx.im.message;

import com.gx.im.data.ImUserState;

public class CChangeUserStateRequest extends CMessageHeader {
    private long mFromUserId;
    private ImUserState mUserState;
    /**
     * Null until setMessageUuid is called.
     */
    private String mMessageUuid;
    
    public void setFromUserId(long fromUserId){
        mFromUserId = fromUserId;
    }
    
    public long getFromUserId(){
        return mFromUserId;
    }
    
    public void setUserState(ImUserState userState){
        mUserState = userState;
    }
    
    public ImUserState getUserState(){
        return mUserState;
    }

    public void setMessageUuid(String msgUuid){
        mMessageUuid = msgUuid;
    }
    
    public String getMessageUuid(){
        return mMessageUuid;
    }
}
