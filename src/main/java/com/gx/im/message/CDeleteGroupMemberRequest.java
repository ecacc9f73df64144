/*
 * Request to remove a user from a group, naming the group, a manager and the user by long UUIDs,
 * plus a string message UUID.
 */
package com.gx.im.message;

public class CDeleteGroupMemberRequest extends CMessageHeader {
    /**
     * Unset UUIDs read back as 0, so a request built without a given setter call carries 0 for
     * that id.
     */
    private long mGroupUuid;
    private long mManagerUuid;
    private long mUserUuid;
    private String mMessageUuid;

    public void setUserUuid(long userUuid){
        mUserUuid = userUuid;
    }
    
    public long getUserUuid(){
        return mUserUuid;
    }
    
    public void setManagerUuid(long managerUuid){
        mManagerUuid = managerUuid;
    }
    
    public long getManagerUuid(){
        return mManagerUuid;
    }

    public void setGroupUuid(long groupUuid){
        mGroupUuid = groupUuid;
    }
    
    public long getGroupUuid(){
        return mGroupUuid;
    }

    public void setMessageUuid(String msgUuid){
        mMessageUuid = msgUuid;
    }
    
    public String getMessageUuid(){
        return mMessageUuid;
    }
}
