/*
 * Serializable notice that a user's basic info changed, carrying sender and recipient ids, the
 * updated ImUserInfo, a group uuid and whether the avatar changed.
 */
package com.gx.im.data;

import java.io.Serializable;

/**
* 用户粗略信息变更消息
*/
public class ImUserInfoChange implements Serializable {
	
    private long mFromUserId;

    private long mToUserId;

    /**
     * Holds the reference passed to the setter, not a copy.
     */
    private ImUserInfo mUserBasicInfo;
    
    /**
     * These two keep the Java defaults 0 and false unless their setters run.
     */
    private long mGroupUuid;
    private boolean mAvatarChanged;

    public void setFromUserId(long userId) {
        mFromUserId = userId;
    }

    public long getFromUserId() {
        return mFromUserId;
    }

    public void setToUserId(long userId) {
        mToUserId = userId;
    }

    public long getToUserId() {
        return mToUserId;
    }

    public ImUserInfo getUserBasicInfo() {
        return mUserBasicInfo;
    }

    public void setUserBasicInfo(ImUserInfo value) {
        mUserBasicInfo = value;
    }

	public long getmGroupUuid() {
		return mGroupUuid;
	}

	public void setmGroupUuid(long mGroupUuid) {
		this.mGroupUuid = mGroupUuid;
	}

	public boolean ismAvatarChanged() {
		return mAvatarChanged;
	}

	public void setmAvatarChanged(boolean mAvatarChanged) {
		this.mAvatarChanged = mAvatarChanged;
	}
    
    
}
