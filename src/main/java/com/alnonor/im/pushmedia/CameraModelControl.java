/*
 * Singleton that runs camera monitor sessions, each keyed by a window number, and draws them into
 * caller views. playCamera records the view and camera, starts a monitor through CMManager and
 * keeps its message uuid; onConferenceCreate matches that uuid and records the conference id and
 * key. onUserChannelNumber stores the media server address and starts native video and audio.
 * updateMcStatus reports success through CMManager.userOnline, and onOnlineMembers builds a
 * CamConferenceMem and posts showVideo to the UI thread. stopCamera undoes this for one window and
 * clears that window's map entries.
 */
package com.alnonor.im.pushmedia;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.alnonor.bsp.AVGlobal;
import com.alnonor.bsp.AVNative;
import com.alnonor.bsp.IMcStatusCallback;
import com.alnonor.bsp.MyFrameView;
import com.alnonor.bsp.My_GLthread;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.entity.CamConferenceMem;
import com.alnonor.im.entity.MemberItem;
import com.alnonor.im.listener.CamScheduleTimer;
import com.alnonor.im.manager.CMManager;
import com.alnonor.im.tool.UT;
import com.gx.im.data.McAddPSTNUserForward;
import com.gx.im.data.McAddPSTNUserResponse;
import com.gx.im.data.McCameraInformation;
import com.gx.im.data.McChannelNumberInfo;
import com.gx.im.data.McConferenceCreateResponse;
import com.gx.im.data.McInviteResponse;
import com.gx.im.data.McInviteResult;
import com.gx.im.data.McInvited;
import com.gx.im.data.McInvitedAckMessage;
import com.gx.im.data.McMediaControlResponse;
import com.gx.im.data.McMonitorCreateInfo;
import com.gx.im.data.McMonitoredRequest;
import com.gx.im.data.McOnlineMembers;
import com.gx.im.data.McOnlinePSTNUser;
import com.gx.im.data.McPushMediaToClient;
import com.gx.im.data.McUserChannelNumber;
import com.gx.im.data.McUserOffline;
import com.gx.im.data.McUserOnline;
import com.gx.im.sdk.ImManager;
import com.gx.im.sdk.McListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *描述:本类用来控制摄像播放视装的控制类（即是：视频影像播放布局layout）
 */
public class CameraModelControl implements McListener,IMcStatusCallback,CamScheduleTimer.ICameraStopListener, My_GLthread.IDecodeListener {

    private static final String TAG = "CameraModelControl";
    private SurfaceView surfaceView;
    /**
     * Conference key per window from onConferenceCreate, passed to native init, audio start and
     * CamConferenceMem.
     */
    private HashMap<Integer, String> conferenceKeyMap = new HashMap<>();
    /**
     * Media server IP and port per window, filled by onUserChannelNumber and read when building
     * CamConferenceMem.
     */
    private HashMap<Integer, String> conferenceIPMap = new HashMap<>();
    private HashMap<Integer, String> conferencePortMap = new HashMap<>();
    /**
     * Channel info per window, sent to CMManager.userOnline once updateMcStatus reports status 0.
     */
    private HashMap<Integer, McChannelNumberInfo> channelNumberInfosMap = new HashMap<>();
    /**
     * Camera per window from playCamera; onResume replays it and onOnlineMembers reads its name.
     */
    private HashMap<Integer, McCameraInformation> cameraInfoMap = new HashMap<>();
    /**
     * Windows to stop or replay. playCamera adds each number once, and stopCamera removes it only
     * when a conference id is recorded for that window.
     */
    private List<Integer> allPlayingWindowNoList = new ArrayList<>();
    private HashMap<Integer, ViewGroup> playViewsMap = new HashMap<>();
    /**
     * Monitor request uuid per window, matched against the conference-create response.
     */
    private HashMap<Integer, String> messageUuidMap = new HashMap<>();
    /**
     * 方案摄像头通道数详细信息获取
     */
    public static McCameraInformation[] fangAnCameras = new McCameraInformation[4];
    /**
     * 会议参会人信息(此处代表摄像头详细信息)
     */
    public Map<Integer, CamConferenceMem> conferenceMems;
    protected Activity context;
    /**
     * AVNative类获取
     */
    protected AVNative  mAVNative;

    /**
     * Conference ids created for this object's windows; the member, channel and status callbacks
     * ignore other ids.
     */
    public List<String> cidList = new ArrayList<String>();

    private static CameraModelControl instance;

    /**
     * context is used only when the instance is first created; later calls return the existing
     * instance unchanged.
     */
    public static synchronized CameraModelControl getInstance(Activity context) {
        if (null == instance) {
            instance = new CameraModelControl(context);
        }
        return instance;
    }

    /**
     * Default video size given to every CamConferenceMem built in onOnlineMembers.
     */
    protected int width = 320;
    protected int height = 180;

    /**
     * Raised once per playCamera with non-null data and lowered once per torn-down conference in
     * stopCamera.
     */
    protected int camPlayingCounts = 0;

    private CameraModelControl(Activity context) {
        init(context);
        //初始化方法
    }

    public void init(final Activity context) {
        this.context = context;
        mAVNative = AVNative.getInstance();
        //初始化AVNative类
        conferenceMems = new HashMap<Integer, CamConferenceMem>();
        // Registers for ImManager callbacks; onResume registers again and onDestroy removes the
        // registration.
        ImManager.getInstance().addListener(McListener.class, this);
    }

    public int getCamPlayingCounts() {
        return camPlayingCounts;
    }

    /**
     *正确播放摄像头
     * @param view 摄像头播放界面的framlayout
     * @param data 摄像头对象
     * @param windowNO 座位号(即列表的位置)，用于标记唯一
     */
    public void playCamera(ViewGroup view, McCameraInformation data, int windowNO) {
        // null data does nothing; playing a window again overwrites its view, camera and uuid
        // entries.
        if (null != data) {
            //播放摄像头前的操作，如摄像头界面的底部刷新,托盘边缘的圆形刷新等
            for(PushStateListener iCameraListener:mICameraListeners){
                iCameraListener.beforePlay(windowNO);
            }
            //记录界面窗口
            playViewsMap.put(windowNO, view);
            //摄像头启动监控
            String messageUuid = CMManager.getInstance().startCameraMonitor(data,windowNO);
            messageUuidMap.put(windowNO, messageUuid);
            //记录方便重新监控
            cameraInfoMap.put(windowNO, data);
            if (!allPlayingWindowNoList.contains(windowNO)) allPlayingWindowNoList.add(windowNO);
            //播放摄像头计数器
            camPlayingCounts++;
        }
    }

    /**
     * 展示视频效果
     * @param windowNO 座位号
     */
    public void showVideo(final int windowNO) {
        // Reached after onOnlineMembers stored a member, which stopCamera may have removed since;
        // the window also needs a view in playViewsMap.
        CamConferenceMem conferenceMember = conferenceMems.get(windowNO);
        if (conferenceMember == null) return;
        // Any earlier frame view, carried over by onOnlineMembers, is stopped and detached first
        // so the window holds one surface.
        if (conferenceMember.mMyFrameView != null) {
            conferenceMember.mMyFrameView.videoStop();
            if (windowNO >= 0) playViewsMap.get(windowNO).removeView(conferenceMember.mMyFrameView.getSurfaceView());
        }
        // Channel numbers are turned into strings by concatenating with an empty string.
        conferenceMember.mMyFrameView = new MyFrameView(context, conferenceMember.width, conferenceMember.height, conferenceMember.memberItem.name, conferenceMember.cid, conferenceMember.memberItem.videoChannel + "", conferenceMember.memberItem.channel + "", conferenceMember.ip, conferenceMember.port, conferenceMember.pass_word,
                true);
        surfaceView = conferenceMember.mMyFrameView.getSurfaceView();
        // Negative window numbers get a frame view but no attached surface; setZOrderOnTop draws
        // the surface above the window.
        if (windowNO >= 0) {
            surfaceView.setZOrderOnTop(true);
            playViewsMap.get(windowNO).addView(surfaceView);
        }
        // Rotation is applied only now, because rotateView does nothing while the member has no
        // frame view.
        rotateView(windowNO, AVGlobal.ROTATE_MODE.ROTATE_270);
        conferenceMember.mMyFrameView.setDecodListener(this, windowNO);
    }

    /**
     * 摄像头的恢复进行
     */
    public void onResume() {
        ImManager.getInstance().addListener(McListener.class, this);//这里再进行一次摄像头监听绑定
        // Iterates a copy because stopCamera removes the window from the list. The view and camera
        // are read before stopCamera clears their maps.
        for (Integer windowNo : new ArrayList<>(allPlayingWindowNoList)) {
            ViewGroup playView = playViewsMap.get(windowNo);
            McCameraInformation cameraInfo = cameraInfoMap.get(windowNo);
            stopCamera(windowNo);
            playCamera(playView, cameraInfo, windowNo);
        }
    }

    /**
     * 摄像头销毁
     */
    public void onDestroy() {
        //解除摄像头监听
        ImManager.getInstance().removeListener(McListener.class, this);
        // Stopping comes first, while the listener list and maps still exist; the next getInstance
        // builds a new object.
        stopAllTaskCamera();//先进行所有的摄像头播放清理操作
        instance = null;
        mICameraListeners.clear();
    }

    /**
     * 在取消界面的时候停止摄像头的监视
     *
     * @param windowNO 播放的摄像头位置
     */
    public void stopCamera(int windowNO) {
        //根据会议号key,快速获取到对应关闭的摄像头秒速记录信息conferenceMember
        String cid = CMManager.cameraCids.get(windowNO);
        // Nothing is torn down, not even the map entries, for a window that has no conference id
        // yet.
        if (cid != null) {
            //退出摄像头监控
            CMManager.getInstance().quitConference(cid);
            CamConferenceMem conferenceMember = conferenceMems.get(windowNO);
            // With a member, the frame view is stopped, the view emptied and the member removed;
            // otherwise only audio and the native conference are released.
            if (cid != null && conferenceMember != null) {
                // The cid slot is set to null rather than removed; getWindonwNO then never matches
                // it, because equals with null is false.
                CMManager.cameraCids.put(windowNO, null);
                if (conferenceMember.mMyFrameView != null) conferenceMember.mMyFrameView.videoStop();
                stopAudioPlay(cid);
                //释放cid号的信息播放
                mAVNative.native_VideoConferenceRelease(cid);
                //释放chid下的播放视频流
                if (windowNO >= 0) playViewsMap.get(windowNO).removeAllViews();
                if (conferenceMember.mMyFrameView != null) conferenceMember.mMyFrameView.getSurfaceView().setVisibility(View.GONE);
                conferenceMember.mMyFrameView = null;
                surfaceView = null;
                conferenceMems.remove(windowNO);
                //注销后播放计数器减少
                camPlayingCounts--;

            } else if (cid != null) {

                CMManager.cameraCids.put(windowNO, null);
                stopAudioPlay(cid);
                mAVNative.native_VideoConferenceRelease(cid);
                camPlayingCounts--;
                if (conferenceMember != null) {
                    if (conferenceMember.mMyFrameView != null) conferenceMember.mMyFrameView.videoStop();
                }
            }
            //将播放窗口位置信息进行移除
            if (windowNO >= 0) {
                conferenceIPMap.remove(windowNO);
                conferencePortMap.remove(windowNO);
                messageUuidMap.remove(windowNO);
                conferenceKeyMap.remove(windowNO);
                channelNumberInfosMap.remove(windowNO);
                cameraInfoMap.remove(windowNO);
                allPlayingWindowNoList.remove(new Integer(windowNO));
            }
        }
    }

    private void stopAudioPlay(final String cid) {
        // StopAudioPlay runs on its own thread and any exception it throws is dropped, so
        // stopCamera neither waits on it nor fails from it.
        new Thread() {
            public void run() {
                try {
                    mAVNative.StopAudioPlay(cid);
                } catch (Exception e) {
                }
            }
        }.start();

    }

    /**
     * 关闭所有摄像头
     */
    public void stopAllTaskCamera() {
        // Walks backwards because stopCamera removes the current entry; for [0, 1, 2] it stops 2,
        // then 1, then 0.
        for (int i = allPlayingWindowNoList.size() - 1; i >= 0; i--) {
            stopCamera(allPlayingWindowNoList.get(i));

        }
    }

    public void stopOthoerCamera(int playNo) {
        //stopCamera会从列表中移除窗口号，因此遍历副本
        for (Integer windowno : new ArrayList<>(allPlayingWindowNoList)){
            // windowno is unboxed, so this compares numbers, not Integer identities.
            if (windowno != playNo)
                stopCamera(windowno);
        }
    }


    /**
     * 旋转视频方向
     *
     * @param windowNO 播放的摄像头位置
     * @param rMode    旋转方向枚举值
     */
    public void rotateView(int windowNO, AVGlobal.ROTATE_MODE rMode) {
        CamConferenceMem conferenceMember = conferenceMems.get(windowNO);
        if (conferenceMember != null && conferenceMember.mMyFrameView != null) {
            conferenceMember.mMyFrameView.setRotate(rMode);
        }
    }

    /**
     * 视屏窗口旋转
     *
     * @param count 旋转角度(90度的倍数)
     */
    public void rotateView(int windowNO, int count) {
        CamConferenceMem conferenceMember = conferenceMems.get(windowNO);
        if (conferenceMember != null) {
            // rotateVideoNext increments before applying, so a count of 0 sets
            // ROTATE_MODE.valueOf(1).
            conferenceMember.rotatetimes = count;
            rotateVideoNext(windowNO);
        }
    }

    /**
     * 将视频旋转到下一个方向
     *
     * @param windowNO 播放的摄像头位置
     */
    public void rotateVideoNext(int windowNO) {
        CamConferenceMem conferenceMember = conferenceMems.get(windowNO);
        if (conferenceMember != null && conferenceMember.mMyFrameView != null) {
            // Nothing changes, not even rotatetimes, until showVideo has created the frame view.
            conferenceMember.mMyFrameView.setRotate(AVGlobal.ROTATE_MODE.valueOf(++conferenceMember.rotatetimes));
        }
    }

    /**
     * Linear search of CMManager.cameraCids; returns -1 when no window holds cid, and cid must not
     * be null.
     */
    public int getWindonwNO(String cid) {
        for (Integer tmpInt : CMManager.cameraCids.keySet()) {
            if (cid.equals(CMManager.cameraCids.get(tmpInt))) {
                return tmpInt;
            }
        }
        return -1;
    }

    /**
     * Only clears the instance; unlike onDestroy it neither stops cameras nor unregisters from
     * ImManager.
     */
    public void onDestory() {
        instance = null;
    }

    @Override
    public void onOnlineMembers(McOnlineMembers ret) {
        //将用户信息保存至用户列表
        if (cidList.contains(ret.getConference_id())) {
            final int winNo = getWindonwNO(ret.getConference_id());
            if (winNo != -1) {

                if (ret.getChannelNumberList() != null && ret.getChannelNumberList().size() > 0) {

                    // Only the first channel entry is used, and the camera name requires
                    // playCamera to have stored the window's camera.
                    McUserChannelNumber channel = ret.getChannelNumberList().get(0);

                    MemberItem mbi = new MemberItem(cameraInfoMap.get(winNo).getCamera_name(), channel.getAudioChannel(), 3);
                    CamConferenceMem conferenceMember = new CamConferenceMem(mbi, width, height, ret.getConference_id(), conferenceIPMap.get(winNo), conferencePortMap.get(winNo),conferenceKeyMap.get(winNo));
                    // The previous frame view is carried over so showVideo can stop and detach it.
                    CamConferenceMem oldMember = conferenceMems.get(winNo);
                    if (oldMember != null) conferenceMember.mMyFrameView = oldMember.mMyFrameView;
                    conferenceMems.put(winNo, conferenceMember);
                }

                // A member already stored for the window is shown again even when this message
                // carries no channels.
                if (conferenceMems.get(winNo) != null) {
                    ZApp.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showVideo(winNo);
                        }
                    });
                }
            }

        }
    }

    @Override
    public void onUserChannelNumber(final McChannelNumberInfo ret) {
        final int winNo = getWindonwNO(ret.getConferenceId());
        final String cid = ret.getConferenceId();
        if (cidList.contains(cid) && winNo != -1) {
            // A non-numeric port throws NumberFormatException before any map is updated.
            int port = Integer.parseInt(ret.getMediaserverPort());
            final short videoChannel = (short) ret.getUserChannelNumber().getVideoChannel();
            final short audioChannel = (short) ret.getUserChannelNumber().getAudioChannel();
            conferenceIPMap.put(winNo, ret.getMediaserverIp());
            conferencePortMap.put(winNo, ret.getMediaserverPort());
            channelNumberInfosMap.put(winNo, ret);
            // Both native calls take the address just stored and the key from onConferenceCreate;
            // passing this to StartAudioPlay supplies an IMcStatusCallback.
            mAVNative.native_VideoConferenceInit(AVGlobal.local_vport, port, conferenceIPMap.get(winNo), cid, videoChannel, conferenceKeyMap.get(winNo));
            mAVNative.StartAudioPlay(context, this, AVGlobal.local_aport, port, conferenceIPMap.get(winNo), cid, audioChannel, conferenceKeyMap.get(winNo));
            //媒体信息回复
            CMManager.getInstance().replyChannelNumber(ret.message_uuid);

        }
    }


    @Override
    public void onMonitorCreateInfo(McMonitorCreateInfo ret) {
    }

    @Override
    public void updateMcStatus(String cid, int status) {
        if (cidList.contains(cid)) {
            // Status 0 means registration succeeded and the window goes online; any other value
            // logs an error and passes a failure text to UT.showOnUi.
            if (status == 0) {
                int windowNo = getWindonwNO(cid);
                android.util.Log.e(TAG, "updateMcStatus: " + windowNo);
                if (windowNo != -1) CMManager.getInstance().userOnline(cid, channelNumberInfosMap.get(windowNo));

            } else {
                android.util.Log.e(TAG, "updateMcStatus:媒体注册失败 ");
                UT.showOnUi("媒体注册失败!");
            }
        }
    }


    @Override
    public void onUserOnline(McUserOnline ret) {
    }

    @Override
    public void onUserOffline(McUserOffline ret) {
    }

    @Override
    public void onMediaControlResponse(McMediaControlResponse ret) {
    }

    @Override
    public void onPushMediaToClient(McPushMediaToClient ret) {
    }

    @Override
    public void onMonitoredRequest(McMonitoredRequest ret) {
    }

    @Override
    public void onAddPSTNUserForward(McAddPSTNUserForward ret) {
    }

    @Override
    public void onAddPSTNUserResponse(McAddPSTNUserResponse ret) {
    }

    @Override
    public void onOnlinePSTNUser(McOnlinePSTNUser ret) {
    }

    @Override
    public void onInvited(McInvited ret) {

    }

    @Override
    public void onInviteResponse(McInviteResponse ret) {
    }

    @Override
    public void onInviteResult(McInviteResult ret) {
    }

    @Override
    public void onInvitedAck(McInvitedAckMessage ret) {
    }

    @Override
    public void stopTaskAndMapCamera(boolean updata) {
    }

    private List<PushStateListener> mICameraListeners = new ArrayList<>();

    public void setTaskListener(PushStateListener taskListener){
        // A listener already present, by equals, is not added twice.
        if(!mICameraListeners.contains(taskListener)){
            mICameraListeners.add(taskListener);
        }
    }


    @Override
    public void decodeWork(int windowNO) {
        // Only logs the window number.
        Log.e(TAG, "decodeWork:windowNOaa: " + windowNO);
    }

    @Override
    public void onConferenceCreate(McConferenceCreateResponse ret) {
        // A window matches only when its stored uuid is non-empty and equals the response's uuid;
        // each match records the conference id and key.
        for (Integer winNo : allPlayingWindowNoList) {
            if (messageUuidMap.containsKey(winNo) && messageUuidMap.get(winNo) != null
                    && !messageUuidMap.get(winNo).equals("") && messageUuidMap.get(winNo).equals(ret.getMessageUuid())) {
                cidList.add(ret.getConferenceId());
                CMManager.cameraCids.put(winNo, ret.getConferenceId());
                conferenceKeyMap.put(winNo, ret.getKey());
            }
        }
    }

    public void setCameras(McCameraInformation[] cams) {
        // Copies the first four entries into the shared static array; cams must hold at least
        // four.
        fangAnCameras[0] = cams[0];
        fangAnCameras[1] = cams[1];
        fangAnCameras[2] = cams[2];
        fangAnCameras[3] = cams[3];
    }
}
