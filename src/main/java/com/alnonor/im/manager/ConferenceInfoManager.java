/*
 * Maintains the pending conference notices shown to the user, keyed by conference id, and
 * broadcasts one fixed intent after each change. Notices come in through AddConferenceNotice,
 * which MgrAVConference calls on invitations, and through SDK pushes for notice lists and monitor
 * creation. A single ImConferenceNotice push removes that conference instead. conferenceNotices
 * and noticeHashMap are changed together under the instance lock, so both hold the same ids. A
 * re-added id replaces the older notice and moves to the end of the list. SDK callbacks hand their
 * work to a background runnable, and display names are built from MgrFriendInfo's friend records.
 */
package com.alnonor.im.manager;

import android.content.Intent;
import android.util.Log;

import com.alnonor.haikoupolice.ZApp;
import com.gx.im.data.ImConferenceNotice;
import com.gx.im.data.ImConferenceNoticeList;
import com.gx.im.data.ImFriendInfo;
import com.gx.im.data.McMonitorCreateInfo;
import com.gx.im.data.McOption;
import com.gx.im.listener.McConferenceClosedListener;
import com.gx.im.listener.McFriendMonitorConferenceListListener;
import com.gx.im.listener.McLastConferenceListListener;
import com.gx.im.listener.McMonitorCreateInfoListener;
import com.gx.im.sdk.ImManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ConferenceInfoManager implements McLastConferenceListListener, McFriendMonitorConferenceListListener, McConferenceClosedListener, McMonitorCreateInfoListener {
    /**
     * The intent is built from this value once in the constructor, so reassigning this public
     * non-final field later does not change the action actually sent.
     */
    public static String MEETINGACTION = "com.gx.im.meetingAction";

    /**
     * A single intent instance, reused for every change broadcast.
     */
    Intent intent;
    protected static ConferenceInfoManager instance = new ConferenceInfoManager();

    /**
     * The list keeps display order, while the map gives lookup by conference id. Both must be
     * changed together while holding this instance's lock.
     */
    ArrayList<ImConferenceNotice> conferenceNotices = new ArrayList<>();
    HashMap<String, ImConferenceNotice> noticeHashMap = new HashMap<>();

    private ConferenceInfoManager() {
        ImManager.getInstance().getMessageManager().addListener(McLastConferenceListListener.class, this);
        ImManager.getInstance().getMessageManager().addListener(McFriendMonitorConferenceListListener.class, this);
        ImManager.getInstance().getMessageManager().addListener(McConferenceClosedListener.class, this);
        ImManager.getInstance().getMessageManager().addListener(McMonitorCreateInfoListener.class, this);

        intent = new Intent(MEETINGACTION);

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    public static ConferenceInfoManager getInstance() {
        return instance;
    }


    /**
     * Hands out the live list, and the lock covers only reading the field. Callers iterating it
     * while background updates run should synchronize on this manager themselves.
     */
    public ArrayList<ImConferenceNotice> getConferenceNotices() {
        synchronized (this) {
            return conferenceNotices;
        }
    }

    public void AddConferenceNotice(ImConferenceNotice notice) {
        // The display name is resolved before taking the lock, since it calls into MgrFriendInfo.
        String name = getNoticeDisplayString(notice);
        notice.setmDisplayName(name);
        Log.e("fc", "++++++++++++++++11" + notice.getmDisplayName());
        synchronized (this) {
            // A new id is appended. For an existing id, every list entry with that id is removed
            // and the new notice appended. So a repeat invitation for conference X moves X to the
            // end, carrying the latest notice.
            if (!noticeHashMap.containsKey(notice.getmConferenceId())) {
                noticeHashMap.put(notice.getmConferenceId(), notice);
                conferenceNotices.add(notice);
            } else {
                noticeHashMap.remove(notice.getmConferenceId());
                Iterator<ImConferenceNotice> iterator = conferenceNotices.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getmConferenceId().equals(notice.getmConferenceId())) {
                        iterator.remove();
                    }
                }

                //如果覆盖请先从list删除
                noticeHashMap.put(notice.getmConferenceId(), notice);
                conferenceNotices.add(notice);
            }
        }
        ZApp.getInstance().sendBroadcast(intent);
    }

    /**
     * Removes every notice with this id. An absent id leaves both collections unchanged.
     */
    public void DeleteConferenceNotice(String cid) {
        synchronized (this) {
            Iterator<ImConferenceNotice> iterator = conferenceNotices.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getmConferenceId().equals(cid)) {
                    iterator.remove();
                }
            }

            noticeHashMap.remove(cid);
        }
        // Broadcasts even when no notice matched.
        ZApp.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onResult(final ImConferenceNotice req) {
        // The lock is taken on ConferenceInfoManager.this because inside the Runnable, this would
        // be the anonymous class.
        ZApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (ConferenceInfoManager.this) {
                    Iterator<ImConferenceNotice> iterator = conferenceNotices.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getmConferenceId().equals(req.getmConferenceId())) {
                            iterator.remove();
                        }
                    }

                    noticeHashMap.remove(req.getmConferenceId());
                }
                ZApp.getInstance().sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onResult(final ImConferenceNoticeList req) {
        ZApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // Each notice is merged with the same replace-or-append rule as
                // AddConferenceNotice. The lock is taken per notice and a broadcast sent per
                // notice, so a list of n notices sends n broadcasts.
                for(ImConferenceNotice notice : req.getConferenceNoticeList()) {
                    notice.setmDisplayName(getNoticeDisplayString(notice));
                    synchronized (ConferenceInfoManager.this) {
                        if (noticeHashMap.containsKey(notice.getmConferenceId())) {
                            Iterator<ImConferenceNotice> iterator = conferenceNotices.iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().getmConferenceId().equals(notice.getmConferenceId())) {
                                    iterator.remove();
                                }
                            }
                            conferenceNotices.add(notice);
                            // Removing then putting is equivalent to a plain put: the map ends up
                            // holding the newest notice.
                            noticeHashMap.remove(notice.getmConferenceId());
                            noticeHashMap.put(notice.getmConferenceId(), notice);
                        } else {
                            conferenceNotices.add(notice);
                            noticeHashMap.put(notice.getmConferenceId(), notice);
                        }
                    }
                    ZApp.getInstance().sendBroadcast(intent);
                }
            }
        });
    }

    @Override
    public void onResult(final McMonitorCreateInfo req) {
        ZApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // The push is turned into a CONF_T_MONITOR notice whose host is the monitored
                // user, so its display name uses the video-share wording.
                ImConferenceNotice notice = new ImConferenceNotice();
                notice.setmConferenceType(McOption.ConferenceType.CONF_T_MONITOR);
                notice.setmConferenceHost(req.getMonitored_user_uuid());
                notice.setmConferenceId(req.getConference_id());
                notice.setmDisplayName(getNoticeDisplayString(notice));

                synchronized (ConferenceInfoManager.this) {
                    if (noticeHashMap.containsKey(notice.getmConferenceId())) {
                        Iterator<ImConferenceNotice> iterator = conferenceNotices.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getmConferenceId().equals(notice.getmConferenceId())) {
                                iterator.remove();
                            }
                        }
                        conferenceNotices.add(notice);
                        noticeHashMap.remove(notice.getmConferenceId());
                        noticeHashMap.put(notice.getmConferenceId(), notice);
                    } else {
                        conferenceNotices.add(notice);
                        noticeHashMap.put(notice.getmConferenceId(), notice);
                    }
                }
                ZApp.getInstance().sendBroadcast(intent);
            }
        });
    }

    /**
     * Looks up the host among friends. An unknown host gets only the type label, and a known host
     * gets their display name prefixed. For example, a CONF_T_AUDIO notice from an unknown host
     * yields "视频共享". A null conference type throws NullPointerException at the first equals call.
     */
    public String getNoticeDisplayString(ImConferenceNotice notice) {

        String hostName = "";

        ImFriendInfo friend = MgrFriendInfo.getInstance()
                .getImFriendInfo(notice.getmConferenceHost());
        if (friend == null)
            hostName = "(陌生人)";
        else
            hostName = friend.getUserInfo().getUserDisplayName();

        if (notice.getmConferenceType().equals(McOption.ConferenceType.CONF_T_VIDEO)) {
            return friend == null ? "视频通话" : hostName + "发起的视频通话";
        } else if (notice.getmConferenceType().equals(McOption.ConferenceType.CONF_T_MONITOR)
                || notice.getmConferenceType().equals(McOption.ConferenceType.CONF_T_AUDIO)) {
            return friend == null ? "视频共享" : hostName + "发起的视频共享";
        }
        // Types other than video, monitor and audio get a null display name, which callers store
        // as is.
        return null;
    }
}
