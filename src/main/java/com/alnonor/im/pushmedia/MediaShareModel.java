/*
 * Runs video-share monitoring sessions for a set of grid slots or for one single view. Callers
 * register slots through setData. Once every expected slot is in, the model binds the media
 * service, puts audio into in-call mode and asks the IM server to create one monitor conference
 * per watched user. Server callbacks then flow in order: onConferenceCreate records the conference
 * id, onUserChannelNumber starts native audio and video against the media server, updateMcStatus
 * reports the channel online, and onUserOnline or onOnlineMembers attaches a decoding MyFrameView
 * surface to the slot's ViewGroup. PushStateListener callbacks report beforePlay, startPlay and
 * stopPlay per slot. Many fields are shared between IM callback threads, a background thread and
 * the UI thread, and onPause or onDestroy quit the conferences and release the native sessions.
 */
package com.alnonor.im.pushmedia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.alnonor.bsp.MyAVHardEncoder;
import com.alnonor.bsp.MyFrameView;
import com.alnonor.bsp.My_GLthread;
import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.im.adapter.AVConferenceGvAdapter;
import com.alnonor.im.control.ConferenceMember;
import com.alnonor.im.listener.IOnVideoItemClickListener;
import com.alnonor.im.listener.OrientationSensorListener;
import com.alnonor.im.manager.ConferenceInfoManager;
import com.alnonor.im.manager.MgrAVConference;
import com.alnonor.im.receiver.HomeKeyBroadCastReceiver;
import com.alnonor.im.receiver.PhoneStateReceiver;
import com.alnonor.im.service.AVConferenceMedia;
import com.alnonor.im.service.AVConferenceService;
import com.alnonor.im.tool.UDataAccess;
import com.alnonor.im.tool.UDevice;
import com.alnonor.im.tool.UT;
import com.alnonor.im.tool.UTime;
import com.alnonor.im.view.FixedGridLayout;
import com.gx.im.data.ImAckMessage;
import com.gx.im.data.ImConferenceNotice;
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
import com.gx.im.sdk.IImListenerAck;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;
import com.gx.im.sdk.McListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One object serves as data source for the slot views, IM conference listener, camera and surface
 * callback, native status and decode callback, and phone, headset and home-key listener, so all of
 * these paths read and write the same fields.
 */
public class MediaShareModel implements SetDataInterface, McListener, View.OnClickListener,
		SurfaceHolder.Callback, Camera.PreviewCallback, IMcStatusCallback, IOnVideoItemClickListener,
		McConferenceClosedListener, HomeKeyBroadCastReceiver.OnHomeKeyClickListener, IVideoStopFinishListener,
		PhoneStateReceiver.IPhoneStateReceiverListener, OrientationSensorListener.ISensorListener, IImListenerAck, My_GLthread.IDecodeListener{

	private static final String TAG = "MediaShareModel";
	/**
	 * Created lazily by getInstance and set back to null in onDestroy, so the next getInstance
	 * after a destroy builds a fresh model with empty maps.
	 */
	private static MediaShareModel mediaShareModel;
	private static Object object = new Object();
	/**
	 * Local UDP ports handed to the native layer: the video port goes to
	 * native_VideoConferenceInit and the audio port to StartAudioPlay in onUserChannelNumber.
	 */
	public static int local_vport = 6000;
	public static int local_aport = 7000;
	private static boolean hasReceived = false;

	/**
	 * setData resets this to 0, and the codec set-up in onUserChannelNumber passes rotate 2 to the
	 * encoder only while it is 0.
	 */
	public static int mCameraPosition = Camera.CameraInfo.CAMERA_FACING_BACK;

	private static ArrayList<String> memberNames = new ArrayList<>();

	/**
	 * 100 after clearPositionTag; setData stores 99 here for the single-view mode, while grid
	 * slots use tags below 99 and never overwrite this field.
	 */
	private int positionTag = 100;

	private ViewGroup view;
	/**
	 * Grid-mode registry filled by setData: slot tag to its container, user uuid string to slot
	 * tag, and the list of registered tags with no duplicates.
	 */
	private HashMap<Integer, ViewGroup> viewMap = new HashMap<Integer, ViewGroup>();
	private HashMap<String,Integer> positionMap = new HashMap<String, Integer>();
	private List<Integer> positionList = new ArrayList<Integer>();

	/**
	 * Reverse of positionMap (slot tag to uuid string), which onResume needs to replay setData for
	 * every slot.
	 */
	private HashMap<Integer,String> uuidMap = new HashMap<Integer, String>();

	/**
	 * Message uuid returned by each create-conference request, keyed by slot tag (99 for the
	 * single view); onConferenceCreate ignores any response whose message uuid is not among these
	 * values.
	 */
	private HashMap<Integer,String> messageUuidMap = new HashMap<Integer, String>();

	/**
	 * setData counts registered grid slots in currentCount and starts the session only when it
	 * reaches the totalCount given through setCount.
	 */
	private int totalCount = 0;
	private int currentCount = 0;

	/**
	 * Grid-mode conference ids in creation order, the slot each conference is shown in, and the
	 * frame view decoding each conference; stopConference walks cidList to release them and then
	 * clears all three.
	 */
	public List<String> cidList = new ArrayList<String>();
	public HashMap<String,Integer>  cidPosMap = new HashMap<>();
	private HashMap<String, MyFrameView> myFrameViewMap = new HashMap<String, MyFrameView>();

	private ConferenceMember conferenceMember;
	private Activity context;
	private AVConferenceGvAdapter adapter;

	private long myUuid;

	private List<PushStateListener> mICameraListeners = new ArrayList<>();
	private boolean hasInit = false;
	private boolean isCameraCurState;
	private boolean isRepeatClick;
	private int mTimeMonitor = 5;

	MediaPlayer mediaPlayer = null;

	int mCameraCount = 0;

	private int server_port = 5000;
	private int width = 640;
	private int height = 480;
	private int bitrate = 1024;

	/**
	 * Preview buffer handed back to the camera after every frame and passed to the encoder; h264
	 * receives the encoder output.
	 */
	private byte[] yuv_frame;
	private byte[] h264;
	private int faceNumber = 0;
	int rotateAngle = 90;
	private boolean playMedia = false;

	private int[] faceCoordinate = new int[20];

	/**
	 * Set true by the background codec set-up in onUserChannelNumber once native_VideoCodecInit
	 * has run; onPreviewFrame encodes only while it is true, and stopConference clears it before
	 * releasing the codec.
	 */
	private boolean flag_startvideo = false;

	private boolean isUseHardEncoder = true;

	private MyFrameView mShareFrameView;

	private ArrayList<DbFriendInfo> chect_contacts = null;

	private ArrayList<ConferenceMember> conferenceMembers = new ArrayList<>();
	public String cid = null;
	/**
	 * Selects the behaviour of startConference and of the member callbacks; init sets it to 34,
	 * and states 33 and 34 take the slot-view path while other states use the ConferenceMember
	 * grid.
	 */
	private int UI_STATE = 0;
	/**
	 * Non-null only in single-view mode, holding the one watched uuid; most callbacks use the null
	 * check to tell the single view from grid mode, and setData clears it on every grid call.
	 */
	private long[] av_uuid = null;

	private boolean isCameraOpen = false;
	private boolean isFirstEnter = true;

	/**
	 * Guards exitPage; bindService sets it false and exitPage sets it true after unbinding.
	 */
	private boolean isExit = false;

	/**
	 * When true, onUserOnline and onOnlineMembers return before attaching any view; setData resets
	 * it to false on every call.
	 */
	private boolean monitoredUserOnline = false;

	/**
	 * Lets onPreviewFrame hide full_bg only once, on the first frame after the camera opens.
	 */
	private boolean cameraNotShow = true;
	String messageUuid = "";

	private AVNative mAVNative;

	/**
	 * Grid-mode create responses keyed by conference id, kept so onUserChannelNumber can read that
	 * conference's key.
	 */
	private HashMap<String,McConferenceCreateResponse> resMap = new HashMap<>();

	private int pos = 0 ;

	/**
	 * Makes the grid-mode create requests in startConference go out once; onPause clears it so the
	 * next resume sends them again.
	 */
	private boolean hasStartConference = false;

	/**
	 * Speaker choice restored after a phone call ends and after setData.
	 */
	boolean isHandfree = true;

	ProgressBar av_pb_wait;
	ImageButton call_add_to_meet;
	LinearLayout call_btm_videoing;
	Chronometer call_chronometer;
	ImageView call_from_to_avatar;
	TextView call_from_to_introduction;
	FrameLayout call_video_item_fullscreen;
	FrameLayout full_bg;
	FixedGridLayout mGridView;
	LinearLayout share_monitor_btm_layout;
	AVConferenceService mService;
	int mAudioManagerMode;
	private McInvited ret;
	long timeClick = 0L;
	boolean isFirst = true;



	/**
	 * Double-checked locking on a shared lock object, so concurrent first calls still create one
	 * instance.
	 */
	public static MediaShareModel getInstance() {
		if (null == mediaShareModel) {
			synchronized (object) {
				if (null == mediaShareModel) {
					mediaShareModel = new MediaShareModel();
				}
			}
		}
		return mediaShareModel;
	}

	/**
	 * Must be called before the grid setData calls, since setData waits until this many slots have
	 * registered before it starts.
	 */
	public void setCount(int totalCount){
		this.totalCount = totalCount;
	}

	/**
	 * Returns to the default tag 100 and drops the single view and its uuid, leaving the grid maps
	 * untouched.
	 */
	public void clearPositionTag(){
		positionTag = 100;
		view = null;
		av_uuid = null;
	}

	@Override
	public void setData(Activity context,ViewGroup view, int positionTag, String id) {
		if (currentCount == totalCount && (positionTag < 99)) {
			av_uuid = null;
		}else if (positionTag < 99) {
			av_uuid = null;
			viewMap.put(positionTag,view);
			positionMap.put(id,positionTag);
			uuidMap.put(positionTag,id);
			if (!positionList.contains(new Integer(positionTag))){
				positionList.add(positionTag);
			}
			currentCount++;
			if (currentCount < totalCount){
				return;
			}
		}else if (positionTag == 99){
			this.view = view;
			this.positionTag = positionTag;
			av_uuid = new long[]{Long.parseLong(id)};
		}

		// init registers the IM listeners and sets UI_STATE. It runs only while hasInit is false,
		// so a replayed setData does not register twice.
		if (!hasInit){
			init();
		}
		this.context = context;
		// Each listener gets beforePlay for tag 99 alone in single-view mode, or once for every
		// registered grid slot.
		for (PushStateListener iCameraListener : mICameraListeners) {
			if (positionTag == 99){
				iCameraListener.beforePlay(positionTag);
			}else{
				for (Integer p : positionList) {
					iCameraListener.beforePlay(p);
				}
			}
		}
		monitoredUserOnline = false; 
		mCameraPosition = 0;
		// On tablets, except one device model, frames are not rotated.
		if(ZApp.getInstance().isPad && !android.os.Build.MODEL.startsWith("HUAWEI M2-803L")){
			rotateAngle = 0;
		}
		ZApp.getInstance().receiver.addOnHomeKeyClickListener(this);
		// The telephony listener and the outgoing-call receiver are created only while null, so
		// repeated setData calls do not stack registrations; onDestroy releases both.
		if (telephony == null){
			telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			myPhoneStateListener = new MyPhoneStateListener();
			telephony.listen(myPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
		}

		if (mPhoneStateReceiver == null){
			mPhoneStateReceiver = new PhoneStateReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
			context.registerReceiver(mPhoneStateReceiver, filter);
		}

		mAVNative = AVNative.getInstance();

		// Keeps the current audio mode and switches to in-call mode unless already in it, except
		// on one device model.
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mAudioManagerMode = mAudioManager.getMode();
		if (mAudioManagerMode != AudioManager.MODE_IN_CALL && !"SOTEN_XL01A".equals(android.os.Build.MODEL)){
			mAudioManager.setMode(AudioManager.MODE_IN_CALL);
		}
		// The media service is bound before startConference. Media starts only when the connection
		// callback fires and playMedia is true.
		bindService();

		mCameraCount = Camera.getNumberOfCameras();

		startConference();

		if (headsetPlugReceiver == null){
			registerHeadsetPlugReceiver();
		}

	    // After the first setData, isFirstEnter stays false; later calls instead clear
	    // isCameraCurState.
	    if (isFirstEnter){
	    	isFirstEnter = false;
	    }else if (isCameraCurState){
	    	isCameraCurState = false;
	    }
	    
		if (mService != null && mService.isNotificationShow) {
			mService.cancelNotification();
		}
			UDevice.openHandfree(mAudioManager);
		// Once past the first entry, the speaker follows the saved isHandfree choice instead of
		// staying on.
		if (!isFirstEnter){
			if (isHandfree){
				UDevice.openHandfree(mAudioManager);
			}else{
				UDevice.closeHandfree(mAudioManager);
			}
		}
	}

	@Override
	public void onPause(int windowNo) {

	}

	@Override
	public void onPause() {
		if (!hasInit){
			hasInit = false;
		}else{
			hasStartConference = false;
			exitPage();
			stopConference();
			for (PushStateListener iCameraListener : mICameraListeners) {
				for (Integer integer : positionList) {
				iCameraListener.stopPlay(integer);
				}
			}
		}
	}

	@Override
	public void stopCamer(int windowNo) {
	}

	@Override
	public void onResume() {
		for (Integer pos : positionList){
			if (viewMap.containsKey(pos) && uuidMap.containsKey(pos)){
				setData(context,viewMap.get(pos),pos,""+uuidMap.get(pos));
			}
		}
	}

	/**
	 * Full teardown, done only once after init. It quits through exitPage, unregisters the
	 * headset, phone, IM and home-key listeners, releases the native sessions, then drops the
	 * singleton and clears every slot map. Listeners are cleared even when the model was never
	 * initialised.
	 */
	public void onDestroy() {
		if (hasInit){
			hasInit = false;
			exitPage();
			if (headsetPlugReceiver != null){
				context.unregisterReceiver(headsetPlugReceiver);
				headsetPlugReceiver = null;
			}
			ImManager.getInstance().removeListener(McListener.class, this);
			ImManager.getInstance().getMessageManager().removeListener(McConferenceClosedListener.class,this);
			ImManager.getInstance().removeListener(IImListenerAck.class, this);
			context.unregisterReceiver(mPhoneStateReceiver);
			ZApp.getInstance().receiver.removeOnHomeKeyClickListener(this);
			mPhoneStateReceiver = null;
			if (telephony != null){
				telephony.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
				telephony = null;
			}

			stopConference();

			mAudioManager = null;
			memberNames.clear();
			mediaShareModel = null;
			viewMap.clear();
			positionMap.clear();
			uuidMap.clear();
			positionList.clear();
			cidList.clear();
			cidPosMap.clear();
		}
		mICameraListeners.clear();
	}

	/**
	 * Adds a listener once; adding the same listener again has no effect.
	 */
	public void setICameraListener(PushStateListener listener) {
		if (!mICameraListeners.contains(listener)){
			mICameraListeners.add(listener);
		}
	}

	@Override
	public void rotateView(int windowNO, AVGlobal.ROTATE_MODE rMode) {

	}

	@Override
	public void stopOtherCamer(int windowNo) {

	}

	/**
	 * Registers for conference and conference-closed events, caches this user's uuid and selects
	 * state 34, the monitor path that startConference takes by default.
	 */
	private void init(){
		pos = 0;
		hasInit = true;
		ImManager.getInstance().addListener(McListener.class, this);
		ImManager.getInstance().getMessageManager().addListener(McConferenceClosedListener.class,this);
		myUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();


		ZApp.sJudgePhoneAVState = 0;


		UI_STATE = 34;
	}

	String messageUuid_quit = "";
	/**
	 * Sends the request that matches UI_STATE. In states 33 and 34, grid mode sends one
	 * monitor-create request per uuid in positionMap. The synchronized check on hasStartConference
	 * makes concurrent or replayed calls send that round only once. Single-view mode sends one
	 * request for av_uuid[0] and files its message uuid under tag 99, so onConferenceCreate can
	 * accept the answer.
	 */
	protected void startConference(){

		if (UI_STATE == 21) {
			ImManager.getInstance().mcCreateVideoConference(myUuid);
		}else if (UI_STATE == 34
				|| UI_STATE == 33){
			synchronized (this){
				if (av_uuid == null && !hasStartConference)
				{
					hasStartConference = true;
					for (String  l: positionMap.keySet()){
						MyLog.e(TAG,"startConference: uuid:" + l);
						String messageUuid = ImManager.getInstance().mcCreateVideoMonitorConference(Long.parseLong(l));
						messageUuidMap.put(positionMap.get(l),messageUuid);
					}
				}
			}

			if (av_uuid != null && av_uuid.length > 0) {
				hasStartConference = false;
				String messageUuid = ImManager.getInstance().mcCreateVideoMonitorConference(av_uuid[0]);
				messageUuidMap.put(99,messageUuid);
			}
		}else if (UI_STATE == 31){
			ImManager.getInstance().mcCreateVideoMonitorConference(myUuid);
		}else if (UI_STATE == 15) {
			ImManager.getInstance().mcAnswerConference(ret.conference_id,
					ret.inviter_user_uuid,ret.invitee_user_uuid,ret.inviter_session_uuid,ImDataManager.getInstance().getSessionID(),
					McOption.InviteResponse.ACCEPTED);
		}else if (UI_STATE == 35){
			ImManager.getInstance().mcJoinConference(cid,
					ImDataManager.getInstance().getUserInfo().getUserUuid(),
					ImDataManager.getInstance().getSessionID(),
					McOption.ConferenceType.CONF_T_VIDEO);
		}
	}

	private SHeadsetPlugReceiver headsetPlugReceiver;
	
	AudioManager mAudioManager;

	/**
	 * When the media service connects, its media object is kept. Media starts only when playMedia
	 * is true, and in states 12 and 14 only when the stored monitor_access setting (default 1)
	 * equals 1.
	 */
	private ServiceConnection serviceconnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (AVConferenceMedia.MyBinder) service;
			avMedia = binder.getMedia();
			int monitorAccess = UDataAccess.getInt(ZApp.getInstance(),"monitor_access",1);
			if (playMedia) {
				if(UI_STATE == 12 || UI_STATE == 14){
											if (monitorAccess == 1){
							avMedia.startMedia();
						}
				}else{
					avMedia.startMedia();
				}
			}
		}
	};

	/**
	 * Binding again re-arms exitPage by resetting isExit.
	 */
	public void bindService() {
		Intent intent = new Intent(context,AVConferenceMedia.class);
		context.bindService(intent, serviceconnection, Context.BIND_AUTO_CREATE);
		isExit = false;
	}

	AVConferenceMedia.MyBinder binder;
	AVConferenceMedia avMedia;

	/**
	 * Media server address, port and channel numbers from the latest onUserChannelNumber. Each new
	 * channel message overwrites them, and phoneOver reuses them to restart audio.
	 */
	int port;
	String ip;
	short channel;
	short videochannel;
	McConferenceCreateResponse mMcConferenceCreateResponse;
	McChannelNumberInfo mMcChannelNumberInfo;

	/**
	 * Releases native media in one of two ways. Single-view mode stops the one view, then audio,
	 * then the codec, then the conference session for cid. Grid mode does the same for each
	 * non-empty id in cidList and afterwards empties the conference, view, message and response
	 * maps, so a later start begins clean. The speaker is switched on at the end in both cases.
	 */
	protected void stopConference() {
		if (isUseHardEncoder && mMyAVHardEncoder != null)
			mMyAVHardEncoder.close();

		if (av_uuid != null) {
			if(!TextUtils.isEmpty(cid)) {
				if (mShareFrameView != null) {
					mShareFrameView.videoStop();
					mShareFrameView = null;
				}
				stopAudioPlay(cid);
				if (mAVNative != null) {
					flag_startvideo = false;
					mAVNative.native_VideoCodecRelease(cid);
					mAVNative.native_VideoConferenceRelease(cid);
				}
			}
		}else{
			for (int i = 0; i < cidList.size(); i++) {
				if(!TextUtils.isEmpty(cidList.get(i))) {
					if (myFrameViewMap.get(cidList.get(i)) != null) {
						MyFrameView m = myFrameViewMap.get(cidList.get(i));
						m.videoStop();
					}
					stopAudioPlay(cidList.get(i));
					if (mAVNative != null) {
						flag_startvideo = false;
						mAVNative.native_VideoCodecRelease(cidList.get(i));
						mAVNative.native_VideoConferenceRelease(cidList.get(i));
					}
				}
			}
			myFrameViewMap.clear();
			cidList.clear();
			cidPosMap.clear();
			messageUuidMap.clear();
			resMap.clear();
		}
		UDevice.openHandfree(mAudioManager);
	}

	/**
	 * Stops native audio on a new thread, so the caller does not wait on the native call. Any
	 * exception from it is discarded.
	 */
	private void stopAudioPlay(final String cid){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					mAVNative.StopAudioPlay(cid);
				}catch (Exception e){

				}

			}
		}).start();

	}

	public void exitPage(){
		// Runs at most once per service binding, because isExit is reset only when the service is bound again.
		if (!isExit){
			// Single-view mode quits only cid, while grid mode quits every conference in cidList.
			// messageUuid_quit keeps the message uuid of the last quit sent.
			if (av_uuid != null){
				messageUuid_quit = ImManager.getInstance().mcQuit(
						cid, myUuid, ImDataManager.getInstance().getSessionID());
			}else{
				for (String cid: cidList){
					messageUuid_quit = ImManager.getInstance().mcQuit(
							cid, myUuid, ImDataManager.getInstance().getSessionID());
				}
			}

			if (avMedia != null){
				avMedia.stopMedia();
			}
			context.unbindService(serviceconnection);
			isExit = true;

			UDevice.closeHandfree(mAudioManager);
			MgrAVConference.getInstance().isBusy = false;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if(mCamera != null){
				mCamera.setPreviewDisplay(holder);
				startCamera();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}



	Camera mCamera;
	SurfaceHolder mHolder;
	private Camera.Parameters mParameters;

	/**
	 * Does nothing while no camera is held.
	 */
	private void startCamera() {

		if (mCamera != null) {
			mCamera.startPreview();
		}
	}

	private MyAVEncoder  mMyAVEncoder;
	private MyAVHardEncoder mMyAVHardEncoder;

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (flag_startvideo) {
			mMyAVEncoder.videoEncode(cid, width, height, yuv_frame, faceNumber, faceCoordinate,h264);
		}
		camera.addCallbackBuffer(yuv_frame);

		if (cameraNotShow && isCameraOpen) {
			cameraNotShow = false;
			ZApp.getInstance().runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					full_bg.setVisibility(View.GONE);
				}
			},100);
		}
	}

	/**
	 * A plugged-in headset turns the speaker off, and unplugging turns it back on; each change
	 * happens only if the current state differs.
	 */
	private void changeHandsfree(final boolean isHeadSetUp) {

		if (isHeadSetUp) {
			if (UDevice.isHandfree(mAudioManager))
				UDevice.closeHandfree(mAudioManager);
		} else {
			if (!UDevice.isHandfree(mAudioManager))
				UDevice.openHandfree(mAudioManager);
		}

	}

	@Override
	public void onVideoItemClick(View v, ConferenceMember conferenceMember) {
		if (UTime.isDoubleClick()){
			int visibale = call_video_item_fullscreen.getVisibility();
			if (visibale == View.GONE || visibale == View.INVISIBLE) {
				if (v instanceof LinearLayout) {
					List<View> listViews = mGridView.getListItemViews();
					for (int i = 0; i < listViews.size(); i++) {
						AVConferenceGvAdapter.ViewHolder vh = (AVConferenceGvAdapter.ViewHolder) listViews.get(i).getTag();
						if (vh.img.getVisibility() != View.VISIBLE) {
							vh.item_bg.setVisibility(View.VISIBLE);
						}

						if (vh.mMyFrameView != null) {
							if (vh.mMyFrameView.equals(conferenceMember.mMyFrameView)) {
								vh.video_container.removeAllViews();
								vh.mMyFrameView.videoStop(this);
							} else {
								vh.mMyFrameView.videoPause();
							}

							vh.mMyFrameView.getSurfaceView().setVisibility(View.GONE);
						}
					}
					this.conferenceMember = conferenceMember;
				}
			} else {
				if (conferenceMember != null && conferenceMember.mMyFrameView != null) {
					conferenceMember.mMyFrameView.videoStop(this);
				}
			}
			isRepeatClick = false;
		}
	}

	/**
	 * Volume keys move the voice-call stream one step with the system volume UI. The method
	 * returns true for every key code, including ones it did not handle.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
		}
		return true;
	}

	@Override
	public void onHomeKeyClick() {
		if (mService != null) {
			mService.showNotificationWhenBackHome(call_chronometer
					.getBase());
		}
	}

	@Override
	public void onHomeKeyLongClick() {

	}

	@Override
	public void onResult(ImConferenceNotice req) {
		if (cidList.contains(req.getmConferenceId())){
			if (UI_STATE == 33
					|| UI_STATE == 34){
				if (cidPosMap.containsKey(req.getmConferenceId())){
					int postion = cidPosMap.get(req.getmConferenceId());
					UT.showOnUi("视频分享已结束");
					for (PushStateListener iCameraListener : mICameraListeners) {
						iCameraListener.stopPlay(postion);
					}
				}
			}else {
				if (serviceconnection != null) {
				}
			    UT.showOnUi("视频通话已结束!");
			}
			messageUuid_quit = ImManager.getInstance().mcQuit(
					req.getmConferenceId(), myUuid, ImDataManager.getInstance().getSessionID());
		}
	}

	@Override
	public void videoFinish() {
		ZApp.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}


	@Override
	public void updateMcStatus(String cid,int status){
		if (!cidList.contains(cid) && av_uuid == null){
			MyLog.e(TAG, "updateMcStatus: return");
			return;
		}
		if (status == 0){
			MyLog.e(TAG, "updateMcStatus: success");
			messageUuid = ImManager.getInstance().mcOnline(cid,mMcChannelNumberInfo.getUserChannelNumber(),myUuid);
		}else{
			MyLog.e(TAG, "updateMcStatus: 媒体注册失败");
			UT.showOnUi("媒体注册失败!");
		}
	}

	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new SHeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		context.registerReceiver(headsetPlugReceiver, intentFilter);
	}

	/**
	 * A state extra of 0 (unplugged) turns the speaker on, 1 (plugged) turns it off, and any other
	 * value or a missing extra changes nothing.
	 */
	class SHeadsetPlugReceiver extends BroadcastReceiver {

		private static final String TAG = "HeadsetPlugReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					changeHandsfree(false);
				} else if (intent.getIntExtra("state", 0) == 1) {
					changeHandsfree(true);
				}

			}
		}
	}

	@Override
	public void onConferenceCreate(McConferenceCreateResponse ret) {
		if (!messageUuidMap.containsValue(ret.getMessageUuid())){
			MyLog.e(TAG, "onConferenceCreate: return");
			return;
		}
		if (ret.success){
			MyLog.e(TAG, "onConferenceCreate: success");
			mMcConferenceCreateResponse = ret;
			cid = ret.getConferenceId();
			if (av_uuid == null && !cidList.contains(ret.getConferenceId())){
				cidList.add(ret.getConferenceId());
				resMap.put(ret.getConferenceId(),ret);
			}

			ImConferenceNotice notice = new ImConferenceNotice(ret.getConferenceId(),ret.getHostUuid(),ret.getType());
			ConferenceInfoManager.getInstance().AddConferenceNotice(notice);
		}else{
			UT.showOnUi("媒体服务器错误");
		}
	}

	String password = "";
	@Override
	public void onUserChannelNumber(final McChannelNumberInfo ret){
		if (!cidList.contains(ret.getConferenceId()) && av_uuid == null){
			MyLog.e(TAG, "onUserChannelNumber: return");
			return;
		}
		mMcChannelNumberInfo = ret;
		ip = ret.mediaserver_ip;
		port = Integer.parseInt(ret.mediaserver_port);
		videochannel = (short)ret.getUserChannelNumber().getVideoChannel();
		channel = (short)ret.getUserChannelNumber().getAudioChannel();
		if (av_uuid == null && resMap.containsKey(ret.getConferenceId())){
			MyLog.e(TAG, "onUserChannelNumber::videochannel: " + videochannel + "resMap.size:" + resMap.size());
			McConferenceCreateResponse mc = resMap.get(ret.getConferenceId());
			password = mc == null ? MgrAVConference.getInstance().key : mc.getKey();
		}else if (av_uuid != null){
			MyLog.e(TAG, "onUserChannelNumber: 全屏");
			password = mMcConferenceCreateResponse == null ? MgrAVConference.getInstance().key : mMcConferenceCreateResponse.getKey();
		}

		MyLog.e(TAG, "onUserChannelNumber:videochannel: " + videochannel);

		if (videochannel != 0){
			mAVNative.StartAudioPlay(context, this, local_aport, port, ip, ret.getConferenceId(),channel,password);

			mAVNative.native_VideoConferenceInit(local_vport,port,ip,ret.getConferenceId(),videochannel,password);
			if (UI_STATE != 33
					&& UI_STATE != 34) {
				mAVNative.StartSendMyVoice(cid);
			}

			// Waits up to about 5 seconds for the camera before starting the video codec
			ZApp.getInstance().runInBackground(new Runnable() {
				@Override
				public void run() {
					// Runs only when the camera is marked open; otherwise the codec is never set
					// up and onPreviewFrame keeps skipping encoding.
					if (isCameraOpen){
						int count = 0;
						while (true) {
							if (mCamera != null) {
								if (!flag_startvideo) {
									int rotate = 0;
									if(mParameters != null){
										List<int[]>frameRates = mParameters.getSupportedPreviewFpsRange();
										// Frame rate is the midpoint of the first supported fps
										// range, scaled from thousandths; a range of 15000 to
										// 30000 gives (15000 + 30000) / 2 / 1000 = 22.
										int pfps = (frameRates.get(0)[0] + frameRates.get(0)[1])/2/1000;
										if (mCameraPosition == 0) {
											rotate = 2;
										}
										mAVNative.native_VideoCodecInit(cid,width,height,bitrate,pfps,rotate,isUseHardEncoder);
									}else{
										List<int[]> frameRates = mCamera.getParameters().getSupportedPreviewFpsRange();
										int pfps = (frameRates.get(0)[0] + frameRates.get(0)[1])/2/1000;
										if (mCameraPosition == 0) {
											rotate = 2;
										}
										mAVNative.native_VideoCodecInit(cid,width,height,bitrate,pfps,rotate,isUseHardEncoder);
									}
									flag_startvideo = true;
								}
								break;
							}else{
								SystemClock.sleep(50);
							}

							count++;
							if (count > 100){
								break;
							}
						}
					}
				}
			});
		}
		ImManager.getInstance().mcSendChannelInfoAck(ret.message_uuid);
	}

	@Override
	public void onUserOnline(final McUserOnline ret){
        if (!cidList.contains(ret.getConference_id()) && av_uuid == null){
        	MyLog.e(TAG, "onUserOnline: return");
        	return;
		}
		synchronized (this){
			if (monitoredUserOnline) {
				MyLog.e(TAG, "onUserOnline: monitoredUserOnline return");
				return;
			}
        }

		if((UI_STATE == 33 || UI_STATE == 34)){
			ZApp.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
				MyLog.e(TAG, "onUserOnline: run");
					if (ret.getUser_channel().getAudioChannel() != 0){
						AVNative.getInstance().audioStartByChanelId(ret.conference_id, (short) ret.getUser_channel().getAudioChannel());
					}
					if (ret.getUser_channel().getVideoChannel() != 0){
						MyLog.e(TAG, "onUserOnline: addview");
						MyFrameView mShareFrameView = new MyFrameView(context,width,height,ret.conference_id,
								"" + ret.getUser_uuid(), "" + ret.getUser_channel().getVideoChannel(),
								"" + ret.getUser_channel().getAudioChannel(),ip,"" + port,password,true, true);

						// Grid views are kept per conference id for stopConference; the single
						// view is kept in the field of the same name.
						if (av_uuid == null){
							myFrameViewMap.put(ret.conference_id,mShareFrameView);
						}else{
							MediaShareModel.this.mShareFrameView = mShareFrameView;
						}
						if (positionTag != 99){
							if (positionMap.containsKey("" + ret.getUser_uuid())){
								mShareFrameView.setDecodListener(MediaShareModel.this,positionMap.get("" +ret.getUser_uuid()));
							}
						}
						else if (positionTag == 99){
							mShareFrameView.setDecodListener(MediaShareModel.this,positionTag);
						}
						SurfaceView s = mShareFrameView.getSurfaceView();
						if (s != null && view != null && positionTag == 99){
							view.addView(s);
						}
						else if (positionMap.containsKey("" + ret.getUser_uuid())){
							int position = positionMap.get(""+ret.getUser_uuid());
							cidPosMap.put(ret.conference_id,position);
							ViewGroup viewG = viewMap.get(position);
							viewG.addView(s);
						}
						pos++;
					}
				}
			});
		}else{
			if (UI_STATE == 31 || UI_STATE == 15){
				return;
			}
			ConferenceMember cf = new ConferenceMember(ret.user_channel,width,height,cid,ip, ""+port,password);
			if (!conferenceMembers.contains(cf)){
				conferenceMembers.add(cf);
				AVNative.getInstance().audioStartByChanelId(cid,(short)cf.mcUserChannelNumber.audio_channel);

			}
			refreshData();
		}
	}
	@Override
	public void decodeWork(int windowNO) {
		MyLog.e(TAG, "decodeWork: " + windowNO);
		if (windowNO >= 0) {
			for (PushStateListener iCameraListener : mICameraListeners) {
				iCameraListener.startPlay(windowNO);
			}
		}

	}
	FrameLayout full_add_bg;

	/**
	 * Rebuilds the member grid on the UI thread. If a member is shown full screen and has left,
	 * its view is rebuilt in its grid cell, the other cells resume, and the full-screen id resets
	 * to 0. The adapter gets the given index, or the last member's index when none is passed (-1
	 * for an empty list). It is created on the first call only.
	 */
	public void refreshData(final int... position) {
		ZApp.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
			int visibale = call_video_item_fullscreen.getVisibility();
			if(visibale == View.VISIBLE && fullUserUuId != 0){
				boolean judgeMem = true;
				for (int i = 0; i < conferenceMembers.size(); i++) {
					if (conferenceMembers.get(i).getMcUserChannelNumber().getUserUuid() == fullUserUuId){
						judgeMem = false;
					}
				}
				if (conferenceMembers.size() == 0
						|| judgeMem){

					full_add_bg.setVisibility(View.VISIBLE);
					conferenceMember.mMyFrameView.videoStop(MediaShareModel.this);

					List<View> listViews = mGridView.getListItemViews();
					for (int i = 0; i < listViews.size(); i++) {
						AVConferenceGvAdapter.ViewHolder vh = (AVConferenceGvAdapter.ViewHolder) listViews
								.get(i).getTag();
								if (vh.mMyFrameView != null) {
									if (vh.mMyFrameView.equals(conferenceMember.mMyFrameView)) {
										vh.mMyFrameView = new MyFrameView(context,conferenceMember, true, false);
										vh.mMyFrameView.setDecodListener(MediaShareModel.this, i);
										vh.video_container.addView(vh.mMyFrameView.getSurfaceView());

										conferenceMember.mMyFrameView = vh.mMyFrameView;

									} else {
										vh.mMyFrameView.getSurfaceView().setVisibility(View.VISIBLE);
										vh.video_container.setVisibility(View.VISIBLE);
										vh.mMyFrameView.videoResume();
									}
								}
					}
					fullUserUuId = 0;
				}
			}
			av_pb_wait.setVisibility(View.GONE);
			int index;
			if (position.length > 0){
				index = position[0];
			}else {
				index = conferenceMembers.size() - 1;
			}
			if (adapter == null){
				adapter = new AVConferenceGvAdapter(context, conferenceMembers,MediaShareModel.this,mGridView,MediaShareModel.this);
				mGridView.setAdapter(adapter);
			}else{
				adapter.refreshData(conferenceMembers,index);
			}
            }
        });
	}

	@Override
	public void onUserOffline(McUserOffline ret){
		int index = -1;
		if (ret.conference_id.equals(cid)){
			for (int i = 0; i < conferenceMembers.size(); i++) {
				if(conferenceMembers.get(i).mcUserChannelNumber.user_uuid == ret.user_uuid){
					AVNative.getInstance().audioStopByChanelId(cid,(short)conferenceMembers.get(i).mcUserChannelNumber.audio_channel);
					index = i;
					break;
				}
			}
		}
		if (index < 0){
			return;
		}
		conferenceMembers.remove(index);
		refreshData(index);
	}

	@Override
	public void onOnlineMembers(final McOnlineMembers ret){
        if (!cidList.contains(ret.getConference_id()) && av_uuid == null){
			MyLog.e(TAG, "onOnlineMembers: return");
			return;
		}
		synchronized (this){
			if (monitoredUserOnline) {
				MyLog.e(TAG, "onOnlineMembers: monitoredUserOnline return");
				return;
			}
        }

		MyLog.e(TAG, "onOnlineMembers: size:是1吗  " + ret.getChannelNumberList().size());
		if (UI_STATE == 33 || UI_STATE == 34){
			if (ret.getChannelNumberList().size() == 1){
				ZApp.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
					MyLog.e(TAG, "onOnlineMembers: addview");
					McUserChannelNumber channel = ret.getChannelNumberList().get(0);
					if (channel.getAudioChannel() != 0){
						AVNative.getInstance().audioStartByChanelId(ret.conference_id, (short) channel.getAudioChannel());
					}
					if (channel.getVideoChannel() != 0){
						MyFrameView mShareFrameView = new MyFrameView(context,width,height,ret.conference_id,
								"" + channel.getUserUuid(), "" + channel.getVideoChannel(),
								"" + channel.getAudioChannel(),ip,"" + port,password,true, true);
						if(av_uuid == null){
							myFrameViewMap.put(ret.conference_id,mShareFrameView);
						}else{
							MediaShareModel.this.mShareFrameView = mShareFrameView;
						}
						if (positionTag != 99){
							if (positionMap.containsKey("" + channel.getUserUuid())){
								mShareFrameView.setDecodListener(MediaShareModel.this,positionMap.get("" +channel.getUserUuid()));
							}
						}else if (positionTag == 99){
							mShareFrameView.setDecodListener(MediaShareModel.this,positionTag);
						}
						if (view != null && positionTag == 99){
							view.addView(mShareFrameView.getSurfaceView());
						}
						else if (positionMap.containsKey("" + channel.getUserUuid())){
							int position = positionMap.get(""+channel.getUserUuid());
							cidPosMap.put(ret.conference_id,position);
							ViewGroup viewG = viewMap.get(position);
							viewG.addView(mShareFrameView.getSurfaceView());
						}
						pos++;
					}
					}
				});
			}
		}else{
			if (UI_STATE == 15 || UI_STATE == 14){
				return;
			}
			for (McUserChannelNumber ucn : ret.user_channel_numbers) {
				ConferenceMember cf = new ConferenceMember(ucn,width,height,cid,ip, ""+port,password);
				if(!conferenceMembers.contains(cf)) {
					conferenceMembers.add(cf);
					AVNative.getInstance().audioStartByChanelId(cid, (short) cf.mcUserChannelNumber.audio_channel);
				}
			}
			refreshData();
		}
	}

	@Override
	public void onInviteResponse(McInviteResponse ret) {
		if (UI_STATE != 33
                && !McOption.InviteResponse.NOTONLINE.equals(ret.getInviteResponse())){
			UT.showOnUi("对方已收到邀请消息,等待接受");
		}
	}

	@Override
	public void onInviteResult(McInviteResult ret) {
		if (McOption.InviteResponse.ACCEPTED.equals(ret.invited_yes)) {
		}else if (McOption.InviteResponse.REFUSED.equals(ret.invited_yes)){
			UT.showOnUi("对方已拒绝");
		}else if(McOption.InviteResponse.BUSY.equals(ret.invited_yes)){
			UT.showOnUi("对方线忙");
		}else if(McOption.InviteResponse.NOANSWER.equals(ret.invited_yes)){
			UT.showOnUi("对方未应答");
		}else if(McOption.InviteResponse.NOTONLINE.equals(ret.invited_yes)) {
			UT.showOnUi("对方不在线");
		}
	}

	@Override
	public void onInvited(McInvited ret) {
		UT.showOnUi("onInvited");
	}

	@Override
	public void onMonitorCreateInfo(McMonitorCreateInfo ret) {

		UT.showOnUi("onConferenceMonitorCreateInfo");
	}

	@Override
	public void onMonitoredRequest(McMonitoredRequest ret) {
		UT.showOnUi("onConferenceMonitoredRequest");
	}

	@Override
	public void onAddPSTNUserForward(McAddPSTNUserForward ret) {
		UT.showOnUi("onAddPSTNUserForward");
	}

	@Override
	public void onAddPSTNUserResponse(McAddPSTNUserResponse ret) {
		UT.showOnUi("onAddPSTNUserResponse");
	}

	@Override
	public void onOnlinePSTNUser(McOnlinePSTNUser ret) {
		UT.showOnUi("onOnlinePSTNUser");
	}


	@Override
	public void onMediaControlResponse(McMediaControlResponse ret) {

	}

	@Override
	public void onPushMediaToClient(McPushMediaToClient ret) {

	}

	@Override
	public void onInvitedAck(McInvitedAckMessage ret) {
		UT.showOnUi("onInviteResponse");
	}

	@Override
	public void onAckMessage(ImAckMessage message) {
	}

	/**
	 * Ignored while UI_STATE is 0. Returning to idle after a call set ringOrHook runs phoneOver
	 * once. Ringing marks the phone state and remembers any pending invitation's conference. It
	 * then listens for acks, quits cid and leaves the page.
	 */
	class MyPhoneStateListener extends PhoneStateListener{

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
            if (UI_STATE == 0){
                return;
            }
			super.onCallStateChanged(state, incomingNumber);
			switch(state){
				case TelephonyManager.CALL_STATE_IDLE:
					if (ringOrHook){
						ringOrHook = false;
						phoneOver();
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					ZApp.getInstance().sJudgePhoneAVState = 1;
					if (ret != null){
						ZApp.sConference_id = ret.conference_id;
					}
					ImManager.getInstance().addListener(IImListenerAck.class, MediaShareModel.this);
					messageUuid_quit = ImManager.getInstance().mcQuit(
							cid, myUuid, ImDataManager.getInstance().getSessionID());
					exitPage();
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Set by phoneCome when an outgoing call begins and cleared on the next idle state, so
	 * phoneOver runs once per call.
	 */
	boolean ringOrHook;

	private void phoneTo(){
		phoneCome();
	}
	/**
	 * On the first outgoing-call event the speaker is switched off; repeats do nothing until idle
	 * clears the flag.
	 */
	private void phoneCome(){
		if (!ringOrHook){
			ringOrHook = true;
			UDevice.closeHandfree(mAudioManager);
		}

	}

	private void phoneOver(){
		// Java reads this as (created and successful) or an invitation held. In either case audio
		// restarts with the saved server address, channel and key.
		if(mMcConferenceCreateResponse != null && mMcConferenceCreateResponse.success || ret != null){
			if (mAVNative == null)
			{
				mAVNative = AVNative.getInstance();
			}
			mAVNative.StartAudioPlay(context, this, AVGlobal.local_aport, port, ip, cid,channel,password);
		}
		if (isHandfree){
			UDevice.openHandfree(mAudioManager);
		}else{
			UDevice.closeHandfree(mAudioManager);
		}
	}

	PhoneStateReceiver mPhoneStateReceiver;

	@Override
	public void onReceivePhoneState(Intent intent) {
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")){
			phoneTo();
		}
	}

	@Override
	public void orientationChanged(int rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	TelephonyManager telephony;
	private MyPhoneStateListener myPhoneStateListener;

	/**
	 * User uuid shown full screen, 0 when none; refreshData resets it to 0 after restoring the
	 * grid.
	 */
	private static long fullUserUuId = 0;
}
