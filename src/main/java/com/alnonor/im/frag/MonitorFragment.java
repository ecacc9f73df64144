/*
 * Hosts a four-window camera monitor screen and handles conference signaling for it. The four
 * playback frames go to the shared MonitorControlUtils singleton, and a MonitorControl starts and
 * stops playback as the fragment resumes and pauses. McListener callbacks store the media server
 * address, channels and key, start native video and the members' audio, and confirm receipt to the
 * server. When native media registration reports status 0, the fragment announces itself online
 * and listens for the server's ack until the matching message id arrives. A pause is posted as a
 * stop 50 ms later, and a resume within that window cancels it.
 */
package com.alnonor.im.frag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.bsp.AVGlobal;
import com.alnonor.bsp.AVNative;
import com.alnonor.bsp.IMcStatusCallback;
import com.alnonor.bsp.MyFrameView;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.adapter.AVConferenceGvAdapter;
import com.alnonor.im.control.ConferenceMember;
import com.alnonor.im.control.MonitorControl;
import com.alnonor.im.control.MonitorControlUtils;
import com.alnonor.im.control.MonitorViewInit;
import com.alnonor.im.entity.CamConferenceMem;
import com.alnonor.im.manager.CameraManager;
import com.alnonor.im.manager.MgrAVConference;
import com.alnonor.im.tool.UC;
import com.alnonor.im.tool.UT;
import com.alnonor.im.view.FixedGridLayout;
import com.gx.im.data.ImAckMessage;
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
import com.gx.im.sdk.IImListenerAck;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;
import com.gx.im.sdk.McListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as listener for three callback sets: McListener is registered in onCreate and removed in
 * onDestroy, while IImListenerAck is added in updateMcStatus and removed in onAckMessage.
 */
public class MonitorFragment extends TabFragment implements McListener, IMcStatusCallback, IImListenerAck {
    private View view;

    private AVNative mAVNative;
    
    /**
     * Frame dimensions given to each ConferenceMember and CamConferenceMem built here; nothing in
     * this class changes them.
     */
    private int width = 320;
    private int height = 240;
    private AVConferenceGvAdapter adapter;
    /**
     * Filled by onUserOnline and onOnlineMembers, where contains() relies on ConferenceMember
     * equality to skip members already listed.
     */
    private ArrayList<ConferenceMember> conferenceMembers = new ArrayList<ConferenceMember>();
    FixedGridLayout mGridView;
    
  
    private MonitorControl monitorControl;
    private MonitorControlUtils utils;
    private ImageButton camaddbtn1, camaddbtn2, camaddbtn3, camaddbtn4, camdelbtn1, camdelbtn2, camdelbtn3,
            camdelbtn4,video_rotate1,video_rotate2,video_rotate3,video_rotate4,
            img_full_small_change01,img_full_small_change02,img_full_small_change03,img_full_small_change04;
    public TextView txt_right;
    public FrameLayout sfplay1, sfplay2, sfplay3, sfplay4;
    private TextView  playinfo1, playinfo2, playinfo3, playinfo4;
    public static final String WINDOWNO = "monitor_frag.windowNo";
    private RelativeLayout sfcontainer1,sfcontainer2,sfcontainer3,sfcontainer4;
    
    ProgressBar av_pb_wait;
    private MonitorViewInit monitorViewInit;
    
    /** 云视频会议创建返回数据 */
    McConferenceCreateResponse mMcConferenceCreateResponse;
    //--------------av-data---------
    short channel,videochannel;
    /**
     * Kept from onUserChannelNumber so updateMcStatus can send its user channel number with the
     * online message, so channel info must arrive before a status callback.
     */
    McChannelNumberInfo numberInfo;
    public String cid;
    private SurfaceView surfaceView;
    int port;
    String ip;
    String password = "";
    public Map<Integer, CamConferenceMem> conferenceMems = new HashMap<>();
    
    //--------------handle------------
    Handler handler = new Handler() {
        // The handler binds to the looper of the thread that creates the fragment: 170 resumes
        // playback and 255 pauses it, and controlCamera posts both codes.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 170://开始
                    monitorControl.onResume();
                    break;
                case 255://停止
                    monitorControl.onPause();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.monitor_fragment, null);
        initView();
        return view;
    }


    private void initView() {
        // 初始化
        txt_right = (TextView) view.findViewById(R.id.txt_right_edit);
        setClickListener(txt_right);
        // Must exist before the first onResume or a queued 255 message, since both call into it.
        monitorControl = new MonitorControl(this, view);//播放视频
        sfplay1 = (FrameLayout) view.findViewById(R.id.sfplay1);
        sfplay2 = (FrameLayout) view.findViewById(R.id.sfplay2);
        sfplay3 = (FrameLayout) view.findViewById(R.id.sfplay3);
        sfplay4 = (FrameLayout) view.findViewById(R.id.sfplay4);
        // Posting defers the resize until after layout, when getWidth is known, and then sets a
        // 16:9 height with integer division, e.g. width 1000 gives 9000 / 16 = 562.
        sfplay1.post(new Runnable() {
            @Override
            public void run() {
                int mWith = sfplay1.getWidth();
                RelativeLayout.LayoutParams framel1 = (RelativeLayout.LayoutParams)
                        sfplay1.getLayoutParams();
                framel1.height = mWith * 9 / 16;
                sfplay1.setLayoutParams(framel1);
            }
        });
        sfplay2.post(new Runnable() {
            @Override
            public void run() {
                int mWith = sfplay2.getWidth();
                RelativeLayout.LayoutParams framel1 = (RelativeLayout.LayoutParams)
                        sfplay2.getLayoutParams();
                framel1.height = mWith * 9 / 16;
                sfplay2.setLayoutParams(framel1);
            }
        });

        sfplay3.post(new Runnable() {
            @Override
            public void run() {
                int mWith = sfplay3.getWidth();
                RelativeLayout.LayoutParams framel1 = (RelativeLayout.LayoutParams)
                        sfplay3.getLayoutParams();
                framel1.height = mWith * 9 / 16;
                sfplay3.setLayoutParams(framel1);
            }
        });

        sfplay4.post(new Runnable() {
            @Override
            public void run() {
                int mWith = sfplay4.getWidth();
                RelativeLayout.LayoutParams framel1 = (RelativeLayout.LayoutParams)
                        sfplay4.getLayoutParams();
                framel1.height = mWith * 9 / 16;
                sfplay4.setLayoutParams(framel1);
            }
        });


        // Hands the four frames and the root view to the singleton; this runs from onCreateView,
        // when getActivity is already attached.
        MonitorControlUtils.getInstance(getActivity()).setPlayViews(sfplay1, sfplay2, sfplay3, sfplay4);
        MonitorControlUtils.getInstance(getActivity()).setParentView(view, this);
    }

    /**
     * 注册按钮监听
     * @param views
     */
    private void setClickListener(View... views) {
        // Each view gets this fragment as its listener, so clicks arrive in onClick below.
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * 用来接收Activity传过来的数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Conference callbacks are registered and the native instance fetched only when the
        // arguments carry AV_TYPE 15; onUserChannelNumber fetches the native instance itself if it
        // is still null.
        if (getArguments() != null) {
            if (getArguments().getInt(UC.AV_TYPE) == 15) {//视频

                //注册会议监听
                ImManager.getInstance().addListener(McListener.class, this);

                mAVNative = AVNative.getInstance();//实例化

                McCameraInformation camera = new McCameraInformation("", "", "", "");
                camera.setCamera_name("camera_28181");
                camera.setResource_code("48-EA-63-03-A5-63_1");
                camera.setDevice_address("192.168.12.46");
                camera.setPort_number("5061");

                long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_right_edit:
                if (txt_right.getText().equals("编辑")) {
                    txt_right.setText("取消");
                    // In edit mode the delete, rotate and size buttons appear only when a plan or
                    // camera selection is set, and only for slots 0 to 3 whose fangAnCameras entry
                    // is non-null.
                    if (MonitorControlUtils.isFangAnOK || MonitorControlUtils.isSelectCameraOK) {
                        for (int i = 0; i < 4; i++) {
                            if (MonitorControlUtils.fangAnCameras[i] != null) {
                                view.findViewWithTag("camdelbtn" + i).setVisibility(View.VISIBLE);
                                view.findViewWithTag("rotatevideo" + i).setVisibility(View.VISIBLE);
                                view.findViewWithTag("fullsmallbtn" + i).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (txt_right.getText().equals("取消")) {
                    // Cancelling leaves edit mode through setText, which hides the buttons of all
                    // four slots whether or not they were shown.
                    setText();

                }
                break;
        }
    }

    /**
     * Restores the edit label and hides each slot's delete, rotate and size buttons, found by the
     * tags camdelbtn, rotatevideo and fullsmallbtn plus the index 0 to 3.
     */
    public void setText() {
        txt_right.setText("编辑");
        for (int i = 0; i < 4; i++) {
            view.findViewWithTag("camdelbtn" + i).setVisibility(View.GONE);
            view.findViewWithTag("rotatevideo" + i).setVisibility(View.GONE);
            view.findViewWithTag("fullsmallbtn" + i).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        myResumee();
    }

    /**
     * Removes any pending 255 stop first, so a pause quickly followed by a resume does not stop
     * playback after it restarts, then resumes directly and leaves edit mode.
     */
    private void myResumee() {
        Message msg = new Message();
        msg.what = 170;
        handler.removeMessages(255);
        monitorControl.onResume();
        setText();
    }

    /**
     * Synchronized on the fragment; 170 is posted at once and 255 after 50 ms, which leaves
     * myResumee time to cancel the stop, and any other code is dropped.
     */
    private synchronized void controlCamera(Message msg) {
        switch (msg.what) {
            case 170: {
                handler.sendMessageDelayed(msg, 0);
            }
            break;
            case 255: {
                handler.sendMessageDelayed(msg, 50);
            }
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Message msg = new Message();
        msg.what = 255;
        // The stop goes through controlCamera rather than straight to MonitorControl, so it stays
        // cancellable for 50 ms.
        controlCamera(msg);//注销摄像头
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        ImManager.getInstance().removeListener(McListener.class, this);
        super.onDestroy();
    }

    public void getDeviceDatas() {

    }

    /**
     * 创建服务
     */
    @Override
    public void onConferenceCreate(McConferenceCreateResponse ret) {
        // On success the response is kept so its key becomes the password in onUserChannelNumber;
        // on failure only a message is shown and any earlier response stays.
        if (ret.success) {
            mMcConferenceCreateResponse = ret;
        } else {
            UT.showOnUi("服务器故障");
        }
    }



    /**
     * 收到媒体通道信息
     * @param ret
     */
    @Override
    public void onUserChannelNumber(McChannelNumberInfo ret) {

        UT.showOnUi("onMonitorUserChannelNumber");

        numberInfo = ret;
        // Fields are assigned in order and any exception is swallowed, so a non-numeric port
        // throws NumberFormatException after both channels are updated, and cid, ip and password
        // keep their earlier values.
        try {
            videochannel = (short) ret.getUserChannelNumber().video_channel;
            channel = (short) ret.getUserChannelNumber().audio_channel;
            port = Integer.parseInt(ret.mediaserver_port);
            cid = ret.conference_id;
            ip = ret.mediaserver_ip;
            // Uses the key from this fragment's conference create response when one arrived,
            // otherwise the key held by MgrAVConference.
            password = mMcConferenceCreateResponse == null ? MgrAVConference.getInstance().key:mMcConferenceCreateResponse.getKey();
        } catch (Exception e) {
        }
        // Native video is set up only for a non-zero video channel, with the local video port from
        // AVGlobal and the server values just read.
        if (videochannel != 0) {
            if (mAVNative == null) {
                mAVNative = AVNative.getInstance();
            }
            mAVNative.native_VideoConferenceInit(AVGlobal.local_vport,  port, ip, cid, videochannel, password);
        }

        new Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
        //向服务器确认收到通道信息
        ImManager.getInstance().mcSendChannelInfoAck(ret.message_uuid);
    }

    @Override
    public void onMonitoredRequest(McMonitoredRequest ret) {
    }

    @Override
    public void onInvitedAck(McInvitedAckMessage ret) {

    }

    @Override
    public void onInviteResponse(McInviteResponse ret) {

    }

    @Override
    public void onInviteResult(McInviteResult ret) {

    }

    @Override
    public void onMonitorCreateInfo(McMonitorCreateInfo ret) {

    }

    @Override
    public void onUserOnline(McUserOnline ret) {
        UT.showOnUi("onUserOnline");

        // The member takes the cid, ip, port and password from the latest channel info, and its
        // audio starts only when it is new to the list.
        ConferenceMember cf = new ConferenceMember(ret.user_channel, width, height, cid, ip, "" + port, password);
        if (!conferenceMembers.contains(cf)) {
            conferenceMembers.add(cf);
            AVNative.getInstance().audioStartByChanelId(cid, (short) cf.mcUserChannelNumber.audio_channel);
        }
    }

    @Override
    public void onOnlineMembers(McOnlineMembers ret) {
        UT.showOnUi("onMonitorOnlineMembers");
        // Each listed channel number is handled like onUserOnline, with duplicates skipped, and
        // refreshData then starts audio on this fragment's own channel.
        for (McUserChannelNumber ucn : ret.user_channel_numbers) {
            ConferenceMember cf = new ConferenceMember(ucn, width, height, cid, ip, "" + port, password);

            if (!conferenceMembers.contains(cf)) {
                conferenceMembers.add(cf);
                AVNative.getInstance().audioStartByChanelId(cid, (short) cf.mcUserChannelNumber.audio_channel);
            }
        }
        refreshData();
    }

    @Override
    public void onInvited(McInvited ret) {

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
    public void onUserOffline(McUserOffline ret) {

    }

    @Override
    public void onMediaControlResponse(McMediaControlResponse ret) {

    }

    @Override
    public void onPushMediaToClient(McPushMediaToClient ret) {

    }

    /**
     * 在UI线程上启动本会议的音频通道
     * @param position
     */
    public void refreshData(final int... position) {
        // Runs through ZApp on the UI thread and starts audio for this conference on the
        // fragment's own audio channel field.
        ZApp.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int start;
                if (position.length > 0)
                    start = position[0];
                else
                    start = conferenceMembers.size() - 1;
                AVNative.getInstance().audioStartByChanelId(cid,   channel);
            }
        });
    }
    /**
     * Read when the fragment is constructed, so ImDataManager must already hold user info at that
     * point.
     */
    private long myUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();

    // 上线消息的ID,用于匹配确认
    String messageUuid = "";
    @Override
    public void updateMcStatus(final String cid, int status) {
        UT.showOnUi("updateMcStatus");
        // Status 0 is the success branch; the ack listener is added before mcOnline sends, so an
        // immediate ack is not missed, and the returned message id is stored for matching.
        if (status == 0) {
            ImManager.getInstance().addListener(IImListenerAck.class, this);//监听上线消息的确认
            messageUuid = ImManager.getInstance().mcOnline(cid, numberInfo.getUserChannelNumber(), myUuid);

            refreshData();
        } else {
            UT.showOnUi("媒体注册失败!");
        }
    }

    @Override
    public void onAckMessage(ImAckMessage message) {
        // Acks for other messages are ignored, and the listener stays registered until the ack for
        // the stored online message id arrives.
        if (messageUuid.equals(message.getMessageUuid())) {
            ImManager.getInstance().removeListener(IImListenerAck.class, this);
        }
    }
    /**
     * Builds a camera member and its MyFrameView from the current channel fields converted to text
     * (port 5000 becomes "5000") and keeps the frame's SurfaceView in surfaceView.
     */
    public void showVideo(){

        String strPort = Integer.toString(port);
        String strVideoChannel = Integer.toString(videochannel);
        String strChannel = Integer.toString(channel);
        ConferenceMember.MemberItem memberItem = new ConferenceMember.MemberItem("camera", 381L, channel, videochannel, 0);
        //cid 为会议ID
        CamConferenceMem conferenceMember = new CamConferenceMem("camera", strChannel, strVideoChannel, width, height, cid, ip, strPort, password);
		conferenceMember.mMyFrameView = new MyFrameView(getActivity(), width, height, "test_28181", cid, strVideoChannel, strChannel, ip, strPort, password, true);

        surfaceView = conferenceMember.mMyFrameView.getSurfaceView();
		String tag = (String) view.getTag();
    }

    /**
     * 播放指定编号的摄像头,最多4路
     * @param cameraIds 以空格分隔的摄像头编号
     */
    public void pushMediaModitor(final String cameraIds) {
        Toast.makeText(getActivity(), "即将播放摄像头",Toast.LENGTH_SHORT).show();
        // Ids are split on single spaces after trimming, e.g. " A B " becomes "A B" and then A and
        // B.
        String[] cameras = cameraIds.trim().split(" ");
        ArrayList<McCameraInformation> myCameraList = CameraManager.getInstance().getCameraList();
        ArrayList<McCameraInformation> toAddCames = new ArrayList<>();
        // The outer loop runs over CameraManager's list, so matches follow that list's order
        // rather than the order of the ids given, and an id given twice adds its camera twice.
        for (McCameraInformation mc : myCameraList){
            for (int i = 0; i < cameras.length; i++) {
                if (cameras[i].equals(mc.getResource_code())){
                    toAddCames.add(mc);
                }
            }
        }
        if (toAddCames.size() == 0){
            Toast.makeText(getActivity(), "没有匹配的摄像头",Toast.LENGTH_SHORT).show();
        } else {
            // Clears SelectCameraFragment's selection and fills slots in order, stopping after
            // four, so six matches fill slots 0 to 3 only; myResumee then restarts playback with
            // them.
            SelectCameraFragment.selectedCameras.clear();
            for (int i = 0; i < toAddCames.size(); i++) {
                if (i > 3){
                    break;
                }
                MonitorControlUtils.getInstance(getActivity()).setCamera(i, toAddCames.get(i));
            }
            myResumee();
        }
    }
}
