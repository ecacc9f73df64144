/*
 * Reports an ImUserState for one user within one group, both identified by UUID, and holds the
 * values only, without checking them.
 */
package com.gx.im.message;

import com.gx.im.data.ImUserState;

public class CGroupMemberStateMessage extends CMessageHeader {
    private long mUserUuid;
    private long mGroupUuid;
	private ImUserState mUserState;

    public void setUserUuid(long userUuid){
        mUserUuid = userUuid;
    }
    
    public long getUserUuid(){
        return mUserUuid;
    }
    
    public void setGroupUuid(long groupUuid){
        mGroupUuid = groupUuid;
    }
    
    public long getGroupUuid(){
        return mGroupUuid;
    }

	public void setUserState(ImUserState userState) {
		mUserState = userState;
	}

	public ImUserState getUserState() {
		return mUserState;
	}
}
