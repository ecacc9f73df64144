package com.gx.im.data;

/**
 * Holds the SDK's state for the signed-in account: the user, the connection and the friend list.
 * The connection and the friend list are created once and updated in place, so callers may keep
 * references to them; setUserInfo replaces the user, so callers read it through getUserInfo().
 */
public class DataManager {

    private ImUserInfo mUserInfo = new ImUserInfo();
    private ImConnInfo mConnInfo = new ImConnInfo();
    private ImFriendInfoList mFriendInfoList = new ImFriendInfoList();

    private DataManager() {
    }

    public static DataManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final DataManager INSTANCE = new DataManager();
    }

    public void setUserInfo(ImUserInfo user) {
        mUserInfo = user;
    }

    public ImUserInfo getUserInfo() {
        return mUserInfo;
    }

    public ImConnInfo getConnInfo() {
        return mConnInfo;
    }

    public ImFriendInfoList getFriendInfoList() {
        return mFriendInfoList;
    }
}
