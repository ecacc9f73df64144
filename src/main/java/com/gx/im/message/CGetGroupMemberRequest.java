/*
 * Request for the members of one group, giving the asking user's id and the group UUID, both of
 * which read 0 until set.
 */
package com.gx.im.message;

public class CGetGroupMemberRequest extends CMessageHeader {
    private long mFromUserId;
	private long mGroupUuid;

    public void setFromUserId(long fromUserId){
        mFromUserId = fromUserId;
    }
    
    public long getFromUserId(){
        return mFromUserId;
    }
    
	public void setGroupUuid(long groupUuid) {
		mGroupUuid = groupUuid;
	}

	public long getGroupUuid() {
		return mGroupUuid;
	}
}
