/*
 * Carries a push notice that a friend's or group's details changed: the changed user's id, the
 * receiving user's id, that user's latest info, a group id and an avatar flag, all held by plain
 * setters and getters with no checks.
 */
package com.gx.im.message;

import com.gx.im.data.ImUserInfo;

/**
 * 好友或群信息变更的推送
 *
 */
public class CUserInfoChangedNotify extends CMessageHeader {
    // 变更了的用户
    private long mFromUserId;

    private long mToUserId;

    // 变更最新的属性值
    private ImUserInfo mUserBasicInfo;

    /**
     * Stays 0, and the flag below stays false, unless set, as Java defaults them.
     */
    private long mGroupUuid;

    private boolean mAvatarChanged;

    public void setFromUserId(long fromUserId) {
        this.mFromUserId = fromUserId;
    }

    public long getFromUserId() {
        return mFromUserId;
    }


    public void setToUserId(long toUserId) {
        mToUserId = toUserId;
    }

    public long getToUserId() {
        return mToUserId;
    }

    public ImUserInfo getUserBasicInfo() {
        return mUserBasicInfo;
    }

    public void setUserBasicInfo(ImUserInfo userBasicInfo) {
        this.mUserBasicInfo = userBasicInfo;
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
