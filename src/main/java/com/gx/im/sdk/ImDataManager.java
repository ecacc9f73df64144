/*
 * Exposes user, connection and friend data to SDK callers as a lazily created singleton, passing
 * each read and write to the DataManager singleton. It also holds two public search-result lists
 * that callers assign and that it looks up entries in.
 */
package com.gx.im.sdk;

import com.gx.im.data.DataManager;
import com.gx.im.data.ImConnInfo;
import com.gx.im.data.ImFriendInfo;
import com.gx.im.data.ImFriendInfoList;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImUserInfo;

import java.util.LinkedList;

/**
 * 数据管理类
 */

public class ImDataManager {

    /**
     * Starts as null, and getUserInfoFromSearchResult iterates over it, so it must be assigned
     * before that call.
     */
    public LinkedList<ImUserInfo> mListSearch;
    public LinkedList<ImGroupInfo> mGroupInfosSearch;

    private ImDataManager() {
    }

    /**
     * Initialization-on-demand holder: the JVM loads LazyHolder and builds INSTANCE once,
     * thread-safely, on the first call.
     */
    public static final ImDataManager getInstance() {
        return ImDataManager.LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final ImDataManager INSTANCE = new ImDataManager();
    }


    //user info
    public void setUserInfo(ImUserInfo user) {
        DataManager.getInstance().setUserInfo(user);
    }

    public ImUserInfo getUserInfo() {
        return DataManager.getInstance().getUserInfo();
    }


    //connect info
    public ImConnInfo getConnInfo() {
        return DataManager.getInstance().getConnInfo();
    }

    //friends info
    public ImFriendInfoList getFriendInfoList() {
        return DataManager.getInstance().getFriendInfoList();
    }

    public String getFriendDisplayName(long mFriendID) {
        // Yields an empty string both when no friend has this ID and when the friend's display
        // name is null, so callers never get null.
        String reName = "";
        ImFriendInfo info = DataManager.getInstance().getFriendInfoList().getFriendInfo(mFriendID);
        if (info != null) {
            reName = info.getmDisplayName();
        }
        if (reName == null) {
            reName = "";
        }
        return reName;

    }

    public ImUserInfo getUserInfoFromSearchResult(Long uuid){
        ImUserInfo userInfo = null;
        for(ImUserInfo userInfo1: mListSearch){
            // uuid is unboxed here, so a null argument throws NullPointerException. The first
            // match wins, and null is returned when nothing matches.
            if(userInfo1.getUserUuid() == uuid.longValue()){
                userInfo = userInfo1;
                break;
            }
        }
        return userInfo;
    }

    public String getSessionID() {
        return DataManager.getInstance().getConnInfo().getSessionID();
    }
}
