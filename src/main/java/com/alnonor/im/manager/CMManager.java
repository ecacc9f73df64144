/*
 * Singleton facade that forwards camera-monitor and conference calls to the ImManager SDK
 * singleton. Where the SDK call needs them, it reads the logged-in user's uuid and session id from
 * ImDataManager at call time.
 */
package com.alnonor.im.manager;

import android.annotation.SuppressLint;

import com.gx.im.data.McCameraInformation;
import com.gx.im.data.McChannelNumberInfo;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;

import java.util.HashMap;
import java.util.Map;

public class CMManager {

    @SuppressLint("UseSparseArrays")
	public static Map<Integer, String> cameraCids = new HashMap<Integer, String>();

    private static CMManager instance = null;

    static {
        instance = new CMManager();
    }

    private CMManager() {

    }

    /**
     * instance is already built by the static block, so the null branch only runs if nothing else
     * has set it.
     */
    public static CMManager getInstance() {
        if (instance == null)
            instance = new CMManager();
        return instance;
    }



    /**
     * 开启摄像头监控
     * @param data
     * @param channelNumber
     * @return
     */
    public String startCameraMonitor(McCameraInformation data, int channelNumber) {
        // 开启监控
        return ImManager.getInstance().mcCameraOrTrace(data, 0L);
    }

    /**
     * 回复某方的通道号
     * @param messageUuid
     */
    public void replyChannelNumber(String messageUuid) {
        // Acknowledges one received channel-info message, identified by the uuid it carried.
        ImManager.getInstance().mcSendChannelInfoAck(messageUuid);
    }

    /**
     * 用户在线
     * @param cid
     * @param mcChannelNumberInfo
     */
    public void userOnline(String cid, McChannelNumberInfo mcChannelNumberInfo) {
        // The channel number comes from the given info and the uuid from the current user, so a
        // null mcChannelNumberInfo throws NullPointerException.
        ImManager.getInstance().mcOnline(cid, mcChannelNumberInfo.getUserChannelNumber(), ImDataManager.getInstance().getUserInfo().getUserUuid());
    }




    /**
     *  退出会话
     */
    public void quitConference(String cid) {
        // Both the user uuid and the session id are read fresh on each call, so this reflects
        // whoever is logged in now.
        ImManager.getInstance().mcQuit(cid,
                ImDataManager.getInstance().getUserInfo().getUserUuid(),
                ImDataManager.getInstance().getSessionID());
    }
}
