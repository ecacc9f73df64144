package com.alnonor.im.frag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnonor.bsp.AVGlobal;
import com.alnonor.bsp.AVNative;
import com.alnonor.bsp.IMcStatusCallback;
import com.alnonor.bsp.IVideoStopFinishListener;
import com.alnonor.bsp.MyAVEncoder;
import com.alnonor.bsp.MyFrameView;
import com.alnonor.bsp.My_GLthread;
import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.ABaseActivity;
import com.alnonor.im.adapter.AVConferenceGvAdapter;
import com.alnonor.im.adapter.ContactSelectableListAdapter;
import com.alnonor.im.control.ConferenceMember;
import com.alnonor.im.listener.IOnVideoItemClickListener;
import com.alnonor.im.manager.ConferenceInfoManager;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.manager.MgrAVConference;
import com.alnonor.im.receiver.HomeKeyBroadCastReceiver;
import com.alnonor.im.service.AVConferenceService;
import com.alnonor.im.tool.UC;
import com.alnonor.im.tool.UDataAccess;
import com.alnonor.im.tool.UDevice;
import com.alnonor.im.tool.UImage;
import com.alnonor.im.tool.UL;
import com.alnonor.im.tool.UT;
import com.alnonor.im.tool.UTime;
import com.alnonor.im.view.ContactSelectableListPopWindow;
import com.alnonor.im.view.FixedGridLayout;
import com.gx.im.data.ImConferenceNotice;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.McAddPSTNUserForward;
import com.gx.im.data.McAddPSTNUserResponse;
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
import com.gx.im.data.McOption;
import com.gx.im.data.McPushMediaToClient;
import com.gx.im.data.McUserChannelNumber;
import com.gx.im.data.McUserOffline;
import com.gx.im.data.McUserOnline;
import com.gx.im.listener.McConferenceClosedListener;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;
import com.gx.im.sdk.McListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The call screen that AVConferenceActivity hosts, for every AV_TYPE:
 * <ul>
 * <li>21 call the uuids of AV_INVITED_UUID: create a video conference, invite them;</li>
 * <li>23 incoming invite (AV_CONFERENCE_INVITED): accept or refuse;</li>
 * <li>14 a monitor request that asks first, 15 one accepted at once (or, without an invite, share
 * my video with AV_INVITED_UUID): only my camera is sent;</li>
 * <li>31 share my video: a monitor conference on myself;</li>
 * <li>33 watch a shared video from the meeting list, 34 monitor a friend: a monitor conference on
 * AV_INVITED_UUID[0], only that user's video is shown;</li>
 * <li>35 join the video meeting AV_CID.</li>
 * </ul>
 * Media flow (the same as pushmedia/MediaShareModel): ConferenceCreateResponse gives cid and key,
 * ChannelNumberInfo gives the media server and my channels (acked, then audio/video start),
 * updateMcStatus(cid, 0) sends UserOnline, then ConferenceOnlineMembers / UserOnline /
 * UserOffline add and remove the members of the grid (AVConferenceGvAdapter). Leaving sends
 * ConferenceQuitRequest; ConferenceClosed ends the call.
 */
public class AVConferenceFragment extends BaseFragment implements McListener, IMcStatusCallback,
		IOnVideoItemClickListener, McConferenceClosedListener, My_GLthread.IDecodeListener,
		SurfaceHolder.Callback, Camera.PreviewCallback, HomeKeyBroadCastReceiver.OnHomeKeyClickListener,
		IVideoStopFinishListener {

	private static final String TAG = "AVConferenceFragment";

	/** Conference states. */
	public static final int STATE_INIT = 0;
	/** An invite or monitor request waits for the user's answer. */
	public static final int STATE_RINGING = 1;
	/** The create/join/answer request is out; waiting for the media server's channels. */
	public static final int STATE_CALLING = 2;
	/** Channels received, media registering with the media server. */
	public static final int STATE_CONNECTING = 3;
	/** Registered and online in the conference. */
	public static final int STATE_CONNECTED = 4;
	public static final int STATE_EXIT = 5;

	private int state = STATE_INIT;
	private int avType = 0;
	private long[] av_uuid = null;
	private String avName = null;
	private McInvited invited = null;
	private long myUuid;
	public String cid = null;
	private String password = "";
	private String messageUuid = "";
	String messageUuid_quit = "";
	private McConferenceCreateResponse mMcConferenceCreateResponse;
	private McChannelNumberInfo mMcChannelNumberInfo;
	private String ip;
	private int port;
	private short channel;
	private short videochannel;
	private int refusedCount = 0;
	private boolean hadMember = false;
	private boolean isExit = false;

	private Activity activity;
	private View view;
	private AVNative mAVNative;
	private AudioManager mAudioManager;
	private int mAudioManagerMode;
	private boolean isHandfree = true;
	private boolean isMute = false;

	// ---- members' videos ----
	private int width = 640;
	private int height = 480;
	private int bitrate = 1024;
	private ArrayList<ConferenceMember> conferenceMembers = new ArrayList<ConferenceMember>();
	private AVConferenceGvAdapter adapter;
	FixedGridLayout mGridView;
	FrameLayout call_video_item_fullscreen;
	FrameLayout full_add_bg;
	private ConferenceMember fullMember;
	private MyFrameView fullFrameView;

	// ---- my camera ----
	public static int mCameraPosition = Camera.CameraInfo.CAMERA_FACING_BACK;
	private FrameLayout call_local_preview;
	FrameLayout full_bg;
	private SurfaceView mLocalSurface;
	private Camera mCamera;
	private Camera.Parameters mParameters;
	private byte[] yuv_frame;
	private byte[] h264;
	private int[] faceCoordinate = new int[20];
	private int rotateAngle = 90;
	private boolean flag_startvideo = false;
	private boolean isUseHardEncoder = true;
	private MyAVEncoder mMyAVEncoder;
	private boolean cameraNotShow = true;

	// ---- views ----
	ProgressBar av_pb_wait;
	ImageView call_from_to_avatar;
	TextView call_from_to_name;
	TextView call_from_to_introduction;
	Chronometer call_chronometer;
	LinearLayout call_btm_incoming;
	LinearLayout call_btm_videoing;
	ImageButton call_btn_mute, call_btn_handfree, call_btn_hangup, call_btn_switch_camera, call_add_to_meet;
	private ContactSelectableListPopWindow invitePopWindow;

	// ---- service, phone, headset ----
	AVConferenceService mService;
	private boolean serviceBound = false;
	private TelephonyManager telephony;
	private AVPhoneStateListener phoneStateListener;
	private HeadsetPlugReceiver headsetPlugReceiver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			avType = bundle.getInt(UC.AV_TYPE, 0);
			av_uuid = bundle.getLongArray(UC.AV_INVITED_UUID);
			avName = bundle.getString(UC.AV_NAME);
			cid = bundle.getString(UC.AV_CID);
			Object obj = bundle.getSerializable(UC.AV_CONFERENCE_INVITED);
			if (obj instanceof McInvited) {
				invited = (McInvited) obj;
			}
		}
		myUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
		mAVNative = AVNative.getInstance();
		// Only one call at a time: MgrAVConference answers BUSY while this is set.
		MgrAVConference.getInstance().isBusy = true;
		ZApp.sJudgePhoneAVState = ZApp.PHONE_CALL_DEFAULT;
		if (ZApp.getInstance().isPad && !android.os.Build.MODEL.startsWith("HUAWEI M2-803L")) {
			rotateAngle = 0;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.av_conference_fragment, container, false);
		return view;
	}

	@Override
	protected void initTopbarView() {
		// full-screen page without a top bar
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		ImManager.getInstance().addListener(McListener.class, this);
		ImManager.getInstance().getMessageManager().addListener(McConferenceClosedListener.class, this);
		initAudio();
		bindService();
		registerReceivers();
		if (ZApp.getInstance().receiver != null) {
			ZApp.getInstance().receiver.addOnHomeKeyClickListener(this);
		}
		start();
	}

	private void initView() {
		av_pb_wait = (ProgressBar) view.findViewById(R.id.av_pb_wait);
		call_from_to_avatar = (ImageView) view.findViewById(R.id.call_from_to_avatar);
		call_from_to_name = (TextView) view.findViewById(R.id.call_from_to_name);
		call_from_to_introduction = (TextView) view.findViewById(R.id.call_from_to_introduction);
		call_chronometer = (Chronometer) view.findViewById(R.id.call_chronometer);
		call_btm_incoming = (LinearLayout) view.findViewById(R.id.call_btm_incoming);
		call_btm_videoing = (LinearLayout) view.findViewById(R.id.call_btm_videoing);
		call_btn_mute = (ImageButton) view.findViewById(R.id.call_btn_mute);
		call_btn_handfree = (ImageButton) view.findViewById(R.id.call_btn_handfree);
		call_btn_hangup = (ImageButton) view.findViewById(R.id.call_btn_hangup);
		call_btn_switch_camera = (ImageButton) view.findViewById(R.id.call_btn_switch_camera);
		call_add_to_meet = (ImageButton) view.findViewById(R.id.call_add_to_meet);
		call_local_preview = (FrameLayout) view.findViewById(R.id.call_local_preview);
		full_bg = (FrameLayout) view.findViewById(R.id.full_bg);
		call_video_item_fullscreen = (FrameLayout) view.findViewById(R.id.call_video_item_fullscreen);
		full_add_bg = (FrameLayout) view.findViewById(R.id.full_add_bg);
		mGridView = (FixedGridLayout) view.findViewById(R.id.call_video_grid);

		setListener(call_btn_mute, call_btn_handfree, call_btn_hangup, call_btn_switch_camera,
				call_add_to_meet, view.findViewById(R.id.call_btn_accept), view.findViewById(R.id.call_btn_refuse),
				call_video_item_fullscreen);

		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		mGridView.setCellWidth(screenWidth / 2);
		mGridView.setCellHeight(screenWidth / 2 * 4 / 3);
		adapter = new AVConferenceGvAdapter(activity, conferenceMembers, this, mGridView, this);
		mGridView.setAdapter(adapter);

		// Who is on the other side.
		long peer = 0;
		if (invited != null) {
			peer = invited.getInviter_user_uuid();
		} else if (av_uuid != null && av_uuid.length > 0) {
			peer = av_uuid[0];
		}
		showPeer(peer);

		// Invite and camera switch only where they make sense.
		boolean meeting = avType == 21 || avType == 23 || avType == 35;
		call_add_to_meet.setVisibility(meeting ? View.VISIBLE : View.GONE);
		call_btn_switch_camera.setVisibility(sendsMyVideo() ? View.VISIBLE : View.GONE);
		call_btn_mute.setVisibility(isWatcher() ? View.GONE : View.VISIBLE);
		if (!meeting && sendsMyVideo()) {
			// My camera is the whole screen when nobody else is shown.
			call_local_preview.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	private void showPeer(long peer) {
		String name = avName;
		if (peer != 0) {
			ImUserInfo info = DBMessage.getInstance().getUserInfo(peer);
			if (info != null) {
				if (name == null || name.length() == 0) {
					name = info.getUserDisplayName();
				}
				String avatarPath = "";
				try {
					String avatarId = info.getAvatarID();
					if (avatarId != null && avatarId.length() > 0) {
						avatarPath = ZApp.getInstance().mSp.getString(avatarId, "");
					}
				} catch (Exception e) {
				}
				if (avatarPath.length() > 0) {
					Bitmap bitmap = UImage.getCircleBitmap(avatarPath);
					if (bitmap != null) {
						call_from_to_avatar.setImageBitmap(bitmap);
					}
				}
			}
			if (name == null || name.length() == 0) {
				name = "" + peer;
			}
		}
		if (name == null || name.length() == 0) {
			name = ImDataManager.getInstance().getUserInfo().getUserDisplayName();
		}
		call_from_to_name.setText(name);
	}

	/** Types that send my camera. */
	private boolean sendsMyVideo() {
		return avType == 21 || avType == 23 || avType == 35 || avType == 31 || avType == 14 || avType == 15;
	}

	/** Types that only watch someone else's video. */
	private boolean isWatcher() {
		return avType == 33 || avType == 34;
	}

	/** The conference type that this page's create request asks for. */
	private McOption.ConferenceType expectedType() {
		return avType == 21 || avType == 35 ? McOption.ConferenceType.CONF_T_VIDEO : McOption.ConferenceType.CONF_T_MONITOR;
	}

	/** Types whose screen shows only my own camera. */
	private boolean isShareOnly() {
		return avType == 31 || avType == 14 || avType == 15;
	}

	/**
	 * Sends the request that opens the conference for this AV_TYPE.
	 */
	private void start() {
		String session = ImDataManager.getInstance().getSessionID();
		switch (avType) {
			case 21:
				if (av_uuid == null || av_uuid.length == 0) {
					exit("没有呼叫对象");
					return;
				}
				setState(STATE_CALLING, "正在呼叫...");
				messageUuid = ImManager.getInstance().mcCreateVideoConference(myUuid);
				break;
			case 23:
				if (invited == null) {
					exit("视频通话已结束!");
					return;
				}
				cid = invited.getConference_id();
				setState(STATE_RINGING, "邀请你进行视频通话");
				UDevice.vibrate();
				break;
			case 14:
				if (invited == null) {
					exit("视频共享已结束");
					return;
				}
				cid = invited.getConference_id();
				setState(STATE_RINGING, "请求查看你的视频");
				UDevice.vibrate();
				break;
			case 15:
				if (invited != null) {
					cid = invited.getConference_id();
					answer(McOption.InviteResponse.ACCEPTED);
				} else {
					// Share my video with the given friend: a monitor conference on myself, then
					// an invite once it exists.
					setState(STATE_CALLING, "正在共享视频...");
					messageUuid = ImManager.getInstance().mcCreateVideoMonitorConference(myUuid);
				}
				break;
			case 31:
				setState(STATE_CALLING, "正在共享视频...");
				messageUuid = ImManager.getInstance().mcCreateVideoMonitorConference(myUuid);
				break;
			case 33:
			case 34:
				// 33 joins the listed share (AV_CID; AV_INVITED_UUID names its host), 34 asks a
				// friend for a new one.
				if (cid != null) {
					setState(STATE_CALLING, "正在连接...");
					messageUuid = ImManager.getInstance().mcJoinConference(cid, myUuid, session,
							McOption.ConferenceType.CONF_T_MONITOR);
				} else if (av_uuid != null && av_uuid.length > 0) {
					setState(STATE_CALLING, "正在连接...");
					messageUuid = ImManager.getInstance().mcCreateVideoMonitorConference(av_uuid[0]);
				} else {
					exit("视频共享已结束");
					return;
				}
				break;
			case 35:
				if (cid == null) {
					exit("会议不存在");
					return;
				}
				setState(STATE_CALLING, "正在加入会议...");
				messageUuid = ImManager.getInstance().mcJoinConference(cid, myUuid, session,
						McOption.ConferenceType.CONF_T_VIDEO);
				break;
			default:
				exit("未知的会话类型");
				return;
		}
		if (sendsMyVideo() && state != STATE_RINGING) {
			openLocalCamera();
		}
	}

	/**
	 * Answers the invite or monitor request (types 23, 14, 15); the key of the invite is the media
	 * password.
	 */
	private void answer(McOption.InviteResponse response) {
		if (invited == null) {
			return;
		}
		ImManager.getInstance().mcAnswerConference(invited.getConference_id(), invited.getInviter_user_uuid(),
				invited.getInvitee_user_uuid(), invited.getInviter_session_uuid(),
				ImDataManager.getInstance().getSessionID(), response);
		if (McOption.InviteResponse.ACCEPTED.equals(response)) {
			password = invited.key == null || invited.key.length() == 0 ? MgrAVConference.getInstance().key : invited.key;
			setState(STATE_CALLING, "正在连接...");
			if (sendsMyVideo()) {
				openLocalCamera();
			}
		}
	}

	private void setState(final int newState, final String text) {
		state = newState;
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (view == null) {
					return;
				}
				if (text != null) {
					call_from_to_introduction.setText(text);
				} else if (newState == STATE_CONNECTED) {
					call_from_to_introduction.setText(conferenceMembers.isEmpty() ? "等待对方接听..." : "视频通话中");
				}
				call_btm_incoming.setVisibility(newState == STATE_RINGING ? View.VISIBLE : View.GONE);
				call_btm_videoing.setVisibility(newState == STATE_RINGING ? View.GONE : View.VISIBLE);
				av_pb_wait.setVisibility(newState == STATE_CALLING || newState == STATE_CONNECTING ? View.VISIBLE : View.GONE);
				if (newState == STATE_CONNECTED) {
					call_chronometer.setVisibility(View.VISIBLE);
					call_chronometer.setBase(SystemClock.elapsedRealtime());
					call_chronometer.start();
				}
			}
		});
	}

	private void runOnUi(Runnable r) {
		ZApp.getInstance().runOnUiThread(r);
	}

	// ------------------------------------------------------------------
	// clicks and keys
	// ------------------------------------------------------------------

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.call_btn_hangup) {
			// A call that was under way ends on this side as it ends on the other.
			exit(state == STATE_CONNECTED ? endText() : null);
		} else if (id == R.id.call_btn_accept) {
			answer(McOption.InviteResponse.ACCEPTED);
		} else if (id == R.id.call_btn_refuse) {
			exit(null);
		} else if (id == R.id.call_btn_mute) {
			toggleMute();
		} else if (id == R.id.call_btn_handfree) {
			isHandfree = UDevice.toggleSpeaker(mAudioManager);
			call_btn_handfree.setImageResource(isHandfree ? R.drawable.audio_control_click : R.drawable.audio_control_normal);
		} else if (id == R.id.call_btn_switch_camera) {
			switchCamera();
		} else if (id == R.id.call_add_to_meet) {
			showInvite();
		} else if (id == R.id.call_btn_add_complete) {
			inviteChecked();
		} else if (id == R.id.call_video_item_fullscreen) {
			closeFullScreen();
		}
	}

	private void toggleMute() {
		if (cid == null) {
			return;
		}
		isMute = !isMute;
		if (isMute) {
			mAVNative.StopSendMyVoice(cid);
			call_btn_mute.setImageResource(R.drawable.video_btom_audio2);
		} else {
			mAVNative.StartSendMyVoice(cid);
			call_btn_mute.setImageResource(R.drawable.video_btom_audio1);
		}
	}

	private void showInvite() {
		if (cid == null || state != STATE_CONNECTED) {
			showToast("会议尚未建立");
			return;
		}
		List<String> skipped = new ArrayList<String>();
		skipped.add("" + myUuid);
		for (ConferenceMember cm : conferenceMembers) {
			skipped.add("" + cm.mcUserChannelNumber.user_uuid);
		}
		invitePopWindow = new ContactSelectableListPopWindow(this, skipped, ContactSelectableListAdapter.MODE_INVITE);
		invitePopWindow.setTitle("邀请好友");
		invitePopWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}

	private void inviteChecked() {
		if (invitePopWindow == null) {
			return;
		}
		ArrayList<DbFriendInfo> checked = invitePopWindow.getCheckedContacts();
		invitePopWindow.dismiss();
		invitePopWindow = null;
		if (checked == null || checked.isEmpty()) {
			return;
		}
		List<Long> uuids = new ArrayList<Long>();
		for (DbFriendInfo friend : checked) {
			uuids.add(friend.getMUser_uuid());
		}
		invite(uuids);
	}

	private void invite(List<Long> uuids) {
		if (cid == null || uuids.isEmpty()) {
			return;
		}
		ImManager.getInstance().mcInviteJoin(cid, myUuid, ImDataManager.getInstance().getSessionID(), uuids);
	}

	/**
	 * Back hangs up; the volume keys change the call volume. Every key is taken here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (call_video_item_fullscreen != null && call_video_item_fullscreen.getVisibility() == View.VISIBLE) {
				closeFullScreen();
			} else {
				exit(null);
			}
		} else if (mAudioManager != null && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
		} else if (mAudioManager != null && keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
		}
		return true;
	}

	// ------------------------------------------------------------------
	// conference callbacks (SDK session thread)
	// ------------------------------------------------------------------

	private boolean isMine(String conferenceId) {
		return cid != null && cid.equals(conferenceId);
	}

	@Override
	public void onConferenceCreate(McConferenceCreateResponse ret) {
		if (isExit) {
			return;
		}
		String session = ImDataManager.getInstance().getSessionID();
		boolean toMe = session != null && session.equals(ret.getToSessionUuid());
		boolean mine = (messageUuid != null && messageUuid.length() > 0 && messageUuid.equals(ret.getMessageUuid()))
				|| (isMine(ret.getConferenceId()) && toMe)
				|| (cid == null && state == STATE_CALLING && toMe && expectedType().equals(ret.getType()));
		if (!mine) {
			return;
		}
		if (ret.getSuccess()) {
			mMcConferenceCreateResponse = ret;
			cid = ret.getConferenceId();
			password = ret.getKey() == null ? "" : ret.getKey();
			if (ret.getType() != null) {
				ConferenceInfoManager.getInstance().AddConferenceNotice(
						new ImConferenceNotice(ret.getConferenceId(), ret.getHostUuid(), ret.getType()));
			}
			// The callees get the invite as soon as the conference exists.
			if ((avType == 21 || (avType == 15 && invited == null)) && av_uuid != null) {
				List<Long> uuids = new ArrayList<Long>();
				for (long l : av_uuid) {
					uuids.add(l);
				}
				invite(uuids);
			}
		} else {
			exit("媒体服务器错误");
		}
	}

	@Override
	public void onUserChannelNumber(final McChannelNumberInfo ret) {
		if (isExit || !isMine(ret.getConferenceId())) {
			return;
		}
		String session = ImDataManager.getInstance().getSessionID();
		if (ret.getToSessionUuid() != null && ret.getToSessionUuid().length() > 0 && session != null
				&& !session.equals(ret.getToSessionUuid())) {
			return;
		}
		mMcChannelNumberInfo = ret;
		ip = ret.getMediaserverIp();
		try {
			port = Integer.parseInt(ret.getMediaserverPort());
		} catch (NumberFormatException e) {
			port = 0;
		}
		channel = (short) ret.getUserChannelNumber().getAudioChannel();
		videochannel = (short) ret.getUserChannelNumber().getVideoChannel();
		if (password == null || password.length() == 0) {
			password = mMcConferenceCreateResponse == null ? MgrAVConference.getInstance().key
					: mMcConferenceCreateResponse.getKey();
		}
		ImManager.getInstance().mcSendChannelInfoAck(ret.getMessageUuid());
		setState(STATE_CONNECTING, "正在连接...");

		mAVNative.StartAudioPlay(ZApp.getInstance(), this, AVGlobal.local_aport, port, ip, cid, channel, password);
		if (videochannel != 0) {
			mAVNative.native_VideoConferenceInit(AVGlobal.local_vport, port, ip, cid, videochannel, password);
		}
		if (!isWatcher()) {
			mAVNative.StartSendMyVoice(cid);
		}
		if (sendsMyVideo() && videochannel != 0) {
			startVideoCodec();
		}
	}

	@Override
	public void updateMcStatus(String conferenceId, int status) {
		if (isExit || !isMine(conferenceId)) {
			return;
		}
		if (status == 0) {
			long inviter = invited != null ? invited.getInviter_user_uuid() : myUuid;
			if (mMcChannelNumberInfo != null) {
				messageUuid = ImManager.getInstance().mcOnline(cid, mMcChannelNumberInfo.getUserChannelNumber(), inviter);
			}
			// A call's or a watch's text follows its members, read on the UI thread where addMember adds them.
			String text = null;
			if (isShareOnly()) {
				text = "正在共享视频";
			}
			setState(STATE_CONNECTED, text);
			if (isWatcher()) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						if (mService != null && activity instanceof ABaseActivity) {
							mService.resetTimer((ABaseActivity) activity,
									UDataAccess.getTime(activity, SettingCommonFragment.MONITOR_TIME, 5));
						}
					}
				});
			}
		} else {
			exit("媒体注册失败!");
		}
	}

	@Override
	public void onOnlineMembers(final McOnlineMembers ret) {
		if (isExit || !isMine(ret.getConference_id()) || isShareOnly()) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				for (McUserChannelNumber ucn : ret.getChannelNumberList()) {
					addMember(ucn);
				}
			}
		});
	}

	@Override
	public void onUserOnline(final McUserOnline ret) {
		if (isExit || !isMine(ret.getConference_id()) || isShareOnly()) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (ret.getUser_channel() != null) {
					addMember(ret.getUser_channel());
				}
			}
		});
	}

	@Override
	public void onUserOffline(final McUserOffline ret) {
		if (isExit || !isMine(ret.getConference_id())) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				removeMember(ret.getUser_uuid());
			}
		});
	}

	/**
	 * Adds one member to the grid (UI thread). I am not shown in the grid: my camera has its own
	 * window. Watchers show only the watched user.
	 */
	private void addMember(McUserChannelNumber ucn) {
		if (isExit || ucn == null || ucn.getUserUuid() == myUuid) {
			return;
		}
		if (isWatcher() && av_uuid != null && av_uuid.length > 0 && ucn.getUserUuid() != av_uuid[0]) {
			return;
		}
		ConferenceMember cf = new ConferenceMember(ucn, width, height, cid, ip, "" + port, password);
		if (conferenceMembers.contains(cf)) {
			return;
		}
		cf.isShowVideo = ucn.getVideoChannel() > 0;
		conferenceMembers.add(cf);
		hadMember = true;
		if (ucn.getAudioChannel() != 0) {
			mAVNative.audioStartByChanelId(cid, (short) ucn.getAudioChannel());
		}
		av_pb_wait.setVisibility(View.GONE);
		if (state == STATE_CONNECTED) {
			call_from_to_introduction.setText(isWatcher() ? "正在查看视频" : "视频通话中");
		}
		adapter.refreshData(conferenceMembers, conferenceMembers.size() - 1);
	}

	private void removeMember(long userUuid) {
		int index = -1;
		for (int i = 0; i < conferenceMembers.size(); i++) {
			if (conferenceMembers.get(i).mcUserChannelNumber.user_uuid == userUuid) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			return;
		}
		ConferenceMember cm = conferenceMembers.get(index);
		mAVNative.audioStopByChanelId(cid, (short) cm.mcUserChannelNumber.audio_channel);
		if (cm == fullMember) {
			closeFullScreen();
		}
		conferenceMembers.remove(index);
		adapter.refreshData(conferenceMembers, index);
		// A call or a watch ends when the other side has left.
		if (conferenceMembers.isEmpty() && hadMember) {
			if (avType == 21 || avType == 23) {
				exit("视频通话已结束!");
			} else if (isWatcher()) {
				exit("视频分享已结束");
			}
		}
	}

	@Override
	public void onResult(ImConferenceNotice closed) {
		if (closed != null && isMine(closed.getmConferenceId())) {
			exit(endText());
		}
	}

	private String endText() {
		return isWatcher() || isShareOnly() ? "视频分享已结束" : "视频通话已结束!";
	}

	@Override
	public void onInviteResponse(McInviteResponse ret) {
		if (!isMine(ret.getConference_id())) {
			return;
		}
		if (!McOption.InviteResponse.NOTONLINE.equals(ret.getInviteResponse())) {
			UT.showOnUi("对方已收到邀请消息,等待接受");
		}
	}

	@Override
	public void onInviteResult(McInviteResult ret) {
		if (!isMine(ret.getConference_id())) {
			return;
		}
		McOption.InviteResponse r = ret.getInvited_yes();
		if (McOption.InviteResponse.ACCEPTED.equals(r)) {
			return;
		}
		if (McOption.InviteResponse.REFUSED.equals(r)) {
			UT.showOnUi("对方已拒绝");
		} else if (McOption.InviteResponse.BUSY.equals(r)) {
			UT.showOnUi("对方线忙");
		} else if (McOption.InviteResponse.NOANSWER.equals(r)) {
			UT.showOnUi("对方未应答");
		} else if (McOption.InviteResponse.NOTONLINE.equals(r)) {
			UT.showOnUi("对方不在线");
		}
		refusedCount++;
		// Nobody of a call's callees came: the call is over.
		if (avType == 21 && av_uuid != null && refusedCount >= av_uuid.length && !hadMember) {
			exit(null);
		}
	}

	@Override
	public void onInvited(McInvited info) {
	}

	@Override
	public void onMonitorCreateInfo(McMonitorCreateInfo info) {
	}

	@Override
	public void onOnlinePSTNUser(McOnlinePSTNUser info) {
	}

	@Override
	public void onMonitoredRequest(McMonitoredRequest info) {
	}

	@Override
	public void onPushMediaToClient(McPushMediaToClient info) {
	}

	@Override
	public void onMediaControlResponse(McMediaControlResponse info) {
	}

	@Override
	public void onInvitedAck(McInvitedAckMessage info) {
	}

	@Override
	public void onAddPSTNUserResponse(McAddPSTNUserResponse info) {
	}

	@Override
	public void onAddPSTNUserForward(McAddPSTNUserForward info) {
	}

	// ------------------------------------------------------------------
	// full screen of one member
	// ------------------------------------------------------------------

	@Override
	public void onVideoItemClick(View v, ConferenceMember cm) {
		if (!UTime.isDoubleClick() || cm == null || cm.mMyFrameView == null) {
			return;
		}
		if (call_video_item_fullscreen.getVisibility() == View.VISIBLE) {
			return;
		}
		// The member's grid window stops, the other windows pause, and the member is drawn again
		// in the full-screen window.
		List<View> listViews = mGridView.getListItemViews();
		for (int i = 0; i < listViews.size(); i++) {
			AVConferenceGvAdapter.ViewHolder vh = (AVConferenceGvAdapter.ViewHolder) listViews.get(i).getTag();
			if (vh.mMyFrameView == null) {
				continue;
			}
			if (vh.mMyFrameView.equals(cm.mMyFrameView)) {
				vh.video_container.removeAllViews();
				vh.mMyFrameView.videoStop(this);
				vh.mMyFrameView = null;
			} else {
				vh.mMyFrameView.videoPause();
			}
		}
		fullMember = cm;
		fullFrameView = new MyFrameView(activity, cm, true, false);
		cm.mMyFrameView = fullFrameView;
		full_add_bg.removeAllViews();
		full_add_bg.addView(fullFrameView.getSurfaceView());
		call_video_item_fullscreen.setVisibility(View.VISIBLE);
	}

	private void closeFullScreen() {
		if (call_video_item_fullscreen.getVisibility() != View.VISIBLE) {
			return;
		}
		call_video_item_fullscreen.setVisibility(View.GONE);
		if (fullFrameView != null) {
			fullFrameView.videoStop(this);
			full_add_bg.removeAllViews();
			fullFrameView = null;
		}
		List<View> listViews = mGridView.getListItemViews();
		for (int i = 0; i < listViews.size(); i++) {
			AVConferenceGvAdapter.ViewHolder vh = (AVConferenceGvAdapter.ViewHolder) listViews.get(i).getTag();
			if (fullMember != null && vh == fullMember.vh && conferenceMembers.contains(fullMember)) {
				vh.mMyFrameView = new MyFrameView(activity, fullMember, true, false);
				vh.mMyFrameView.setDecodListener(this, i);
				vh.video_container.removeAllViews();
				vh.video_container.addView(vh.mMyFrameView.getSurfaceView());
				fullMember.mMyFrameView = vh.mMyFrameView;
			} else if (vh.mMyFrameView != null) {
				vh.mMyFrameView.videoResume();
			}
		}
		fullMember = null;
	}

	@Override
	public void decodeWork(int windowNo) {
		UL.i(TAG + " decodeWork " + windowNo);
	}

	@Override
	public void videoFinish() {
	}

	// ------------------------------------------------------------------
	// my camera and the encoder
	// ------------------------------------------------------------------

	private void openLocalCamera() {
		if (mLocalSurface != null || Camera.getNumberOfCameras() == 0) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (isExit || mLocalSurface != null) {
					return;
				}
				call_local_preview.setVisibility(View.VISIBLE);
				mLocalSurface = new SurfaceView(activity);
				mLocalSurface.getHolder().addCallback(AVConferenceFragment.this);
				call_local_preview.addView(mLocalSurface, 0, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				mLocalSurface.setZOrderMediaOverlay(true);
			}
		});
	}

	private boolean openCamera(SurfaceHolder holder) {
		try {
			int count = Camera.getNumberOfCameras();
			if (mCameraPosition >= count) {
				mCameraPosition = 0;
			}
			mCamera = Camera.open(mCameraPosition);
			mParameters = mCamera.getParameters();
			mParameters.setPreviewFormat(ImageFormat.NV21);
			boolean sizeOk = false;
			List<Camera.Size> sizes = mParameters.getSupportedPreviewSizes();
			if (sizes != null) {
				for (Camera.Size s : sizes) {
					if (s.width == width && s.height == height) {
						sizeOk = true;
					}
				}
				if (!sizeOk && !sizes.isEmpty()) {
					width = sizes.get(0).width;
					height = sizes.get(0).height;
				}
			}
			mParameters.setPreviewSize(width, height);
			mCamera.setParameters(mParameters);
			mCamera.setDisplayOrientation(rotateAngle);
			yuv_frame = new byte[width * height * 3 / 2];
			h264 = new byte[width * height * 3 / 2];
			mCamera.addCallbackBuffer(yuv_frame);
			mCamera.setPreviewCallbackWithBuffer(this);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			return true;
		} catch (Exception e) {
			UL.e(TAG + " open camera: " + e);
			releaseCamera();
			return false;
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			try {
				mCamera.setPreviewCallbackWithBuffer(null);
				mCamera.stopPreview();
				mCamera.release();
			} catch (Exception e) {
			}
			mCamera = null;
		}
	}

	private void switchCamera() {
		if (mCamera == null || Camera.getNumberOfCameras() < 2 || mLocalSurface == null) {
			return;
		}
		mCameraPosition = mCameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK
				? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		boolean restartCodec = flag_startvideo;
		flag_startvideo = false;
		releaseCamera();
		if (restartCodec && cid != null) {
			mAVNative.native_VideoCodecRelease(cid);
			if (mMyAVEncoder != null) {
				mMyAVEncoder.stopMyAvEncoder();
				mMyAVEncoder = null;
			}
		}
		openCamera(mLocalSurface.getHolder());
		call_btn_switch_camera.setImageResource(mCameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK
				? R.drawable.camera2x : R.drawable.camera_sel2x);
		if (restartCodec) {
			startVideoCodec();
		}
	}

	/**
	 * Waits up to about 5 s for the camera, then sets up the encoder for the conference.
	 */
	private void startVideoCodec() {
		ZApp.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				int count = 0;
				while (mCamera == null && !isExit && count < 100) {
					SystemClock.sleep(50);
					count++;
				}
				Camera camera = mCamera;
				if (camera == null || isExit || flag_startvideo || cid == null) {
					return;
				}
				int pfps = 15;
				try {
					List<int[]> frameRates = (mParameters != null ? mParameters : camera.getParameters())
							.getSupportedPreviewFpsRange();
					if (frameRates != null && !frameRates.isEmpty()) {
						pfps = (frameRates.get(0)[0] + frameRates.get(0)[1]) / 2 / 1000;
					}
				} catch (Exception e) {
				}
				// The back camera's frames are encoded turned by 180 degrees, the front one's as
				// they are.
				int rotate = mCameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK ? 2 : 0;
				mMyAVEncoder = new MyAVEncoder(isUseHardEncoder);
				if (isUseHardEncoder) {
					try {
						mMyAVEncoder.getMyAVHardEncoder(width, height, pfps, bitrate, AVGlobal.ROTATE_MODE.valueOf(rotate));
					} catch (Throwable t) {
						mMyAVEncoder.setUseHardEncoder(false);
					}
				}
				mAVNative.native_VideoCodecInit(cid, width, height, pfps, bitrate, rotate, !mMyAVEncoder.mUseHardEncoder);
				flag_startvideo = true;
			}
		});
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (flag_startvideo && mMyAVEncoder != null && cid != null) {
			mMyAVEncoder.videoEncode(cid, width, height, data, 0, faceCoordinate, h264);
		}
		camera.addCallbackBuffer(data);
		if (cameraNotShow) {
			cameraNotShow = false;
			ZApp.getInstance().runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					full_bg.setVisibility(View.GONE);
				}
			}, 100);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null && !isExit) {
			openCamera(holder);
		} else if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e) {
				UL.e(TAG + " preview: " + e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	// ------------------------------------------------------------------
	// audio, service, phone
	// ------------------------------------------------------------------

	private void initAudio() {
		mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		mAudioManagerMode = mAudioManager.getMode();
		if (mAudioManagerMode != AudioManager.MODE_IN_COMMUNICATION) {
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
		UDevice.openHandfree(mAudioManager);
		isHandfree = true;
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service instanceof AVConferenceService.MyBinder) {
				mService = ((AVConferenceService.MyBinder) service).getService();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	private void bindService() {
		Intent intent = new Intent(activity, AVConferenceService.class);
		serviceBound = activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void registerReceivers() {
		headsetPlugReceiver = new HeadsetPlugReceiver();
		activity.registerReceiver(headsetPlugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony != null) {
			phoneStateListener = new AVPhoneStateListener();
			try {
				telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			} catch (SecurityException e) {
				phoneStateListener = null;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mService != null && mService.isNotificationShow) {
			mService.cancelNotification();
		}
	}

	@Override
	public void onHomeKeyClick() {
		if (mService != null && state == STATE_CONNECTED) {
			mService.showNotificationWhenBackHome(call_chronometer.getBase());
		}
	}

	@Override
	public void onHomeKeyLongClick() {
	}

	/** A headset turns the speaker off, unplugging it turns the speaker on again. */
	class HeadsetPlugReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.hasExtra("state") || mAudioManager == null) {
				return;
			}
			if (intent.getIntExtra("state", 0) == 1) {
				if (UDevice.isHandfree(mAudioManager)) {
					UDevice.closeHandfree(mAudioManager);
				}
			} else if (isHandfree && !UDevice.isHandfree(mAudioManager)) {
				UDevice.openHandfree(mAudioManager);
			}
		}
	}

	/** A ringing phone call ends the conference; ZApp tells the meeting list when it is over. */
	class AVPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int callState, String incomingNumber) {
			super.onCallStateChanged(callState, incomingNumber);
			if (callState == TelephonyManager.CALL_STATE_RINGING && state != STATE_INIT && !isExit) {
				ZApp.sJudgePhoneAVState = ZApp.PHONE_CALL_DURING_AV;
				if (cid != null) {
					ZApp.sConference_id = cid;
				}
				exit(null);
			}
		}
	}

	// ------------------------------------------------------------------
	// leaving
	// ------------------------------------------------------------------

	/**
	 * Leaves the conference once: refuses an unanswered invite or sends the quit, stops media and
	 * camera, frees the busy flag and closes the page. msg, if given, is shown as a toast.
	 */
	public void exit(String msg) {
		synchronized (this) {
			if (isExit) {
				return;
			}
			isExit = true;
		}
		if (msg != null) {
			UT.showOnUi(msg);
		}
		if (state == STATE_RINGING) {
			answer(McOption.InviteResponse.REFUSED);
		} else if (cid != null) {
			messageUuid_quit = ImManager.getInstance().mcQuit(cid, myUuid, ImDataManager.getInstance().getSessionID());
		}
		state = STATE_EXIT;
		MgrAVConference.getInstance().isBusy = false;
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
		});
	}

	private void stopConference() {
		flag_startvideo = false;
		releaseCamera();
		if (mMyAVEncoder != null) {
			mMyAVEncoder.stopMyAvEncoder();
			mMyAVEncoder = null;
		}
		if (fullFrameView != null) {
			fullFrameView.videoStop();
			fullFrameView = null;
		}
		for (ConferenceMember cm : conferenceMembers) {
			if (cm.mMyFrameView != null) {
				cm.mMyFrameView.videoStop();
				cm.mMyFrameView = null;
			}
		}
		if (cid != null && mMcChannelNumberInfo != null) {
			final String stopCid = cid;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mAVNative.StopAudioPlay(stopCid);
					} catch (Exception e) {
					}
				}
			}).start();
			if (videochannel != 0) {
				mAVNative.native_VideoCodecRelease(cid);
				mAVNative.native_VideoConferenceRelease(cid);
			}
		}
	}

	@Override
	public void onDestroy() {
		exit(null);
		ImManager.getInstance().removeListener(McListener.class, this);
		ImManager.getInstance().getMessageManager().removeListener(McConferenceClosedListener.class, this);
		if (ZApp.getInstance().receiver != null) {
			ZApp.getInstance().receiver.removeOnHomeKeyClickListener(this);
		}
		stopConference();
		if (call_chronometer != null) {
			call_chronometer.stop();
		}
		if (invitePopWindow != null) {
			invitePopWindow.dismiss();
			invitePopWindow = null;
		}
		if (mService != null) {
			mService.timerCancel();
			mService.cancelNotification();
		}
		if (serviceBound) {
			try {
				activity.unbindService(serviceConnection);
			} catch (Exception e) {
			}
			serviceBound = false;
		}
		if (headsetPlugReceiver != null) {
			try {
				activity.unregisterReceiver(headsetPlugReceiver);
			} catch (Exception e) {
			}
			headsetPlugReceiver = null;
		}
		if (telephony != null && phoneStateListener != null) {
			telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}
		if (mAudioManager != null) {
			mAudioManager.setMode(mAudioManagerMode);
			UDevice.closeHandfree(mAudioManager);
		}
		super.onDestroy();
	}
}
