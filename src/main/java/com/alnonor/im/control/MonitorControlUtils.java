/*
 * Runs live camera playback for up to four task windows (0–3) and one map window (MAPNO) through
 * one shared instance. Playback moves in steps: playCamera asks CMManager to start a monitor and
 * keeps the returned message id. onConferenceCreate maps that id to a conference id in
 * CMManager.cameraCids, and onUserChannelNumber starts native video and audio against the media
 * server it names. updateMcStatus then reports the user online, and onOnlineMembers builds a
 * CamConferenceMem whose view showVideo attaches on the UI thread. stopCamera undoes these steps
 * for one window, and a Handler-debounced broadcast tells the map or task listener to play or stop
 * when the active FragType changes.
 */
package com.alnonor.im.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.bsp.AVGlobal;
import com.alnonor.bsp.AVNative;
import com.alnonor.bsp.IMcStatusCallback;
import com.alnonor.bsp.MyFrameView;
import com.alnonor.bsp.My_GLthread;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.entity.CamConferenceMem;
import com.alnonor.im.entity.MemberItem;
import com.alnonor.im.frag.MonitorFragment;
import com.alnonor.im.listener.CamScheduleTimer;
import com.alnonor.im.manager.CMManager;
import com.alnonor.im.tool.UDataAccess;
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

import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves as IM listener, native media status callback, schedule-timer stop listener
 * and decode listener, so every callback about any window lands here and is routed by window
 * number.
 */
@SuppressLint("UseSparseArrays")
public class MonitorControlUtils implements McListener, IMcStatusCallback, CamScheduleTimer.ICameraStopListener,
		My_GLthread.IDecodeListener {

	/**
	 * Broadcast action caught by the receiver built in registerReceiver; its "ID" extra selects
	 * the new FragType.
	 */
	public static final String COLUMNCHANGED = "com.mcc.columnchanged";

	public static final String CAMERA = "camera";
	public static final int MAPNO = 100;
	/**
	 * Built once by getInstance; cleared only by onDestory.
	 */
	private static MonitorControlUtils instance;

	protected CamScheduleTimer scheduleTimer;

	/**
	 * Timer length read by startTiming from the "monitor_time" setting, defaulting to 5.
	 */
	protected int timeMonitor = 5;
	/**
	 * Raised by each playCamera with non-null data and lowered by stopCamera; when it reaches zero
	 * or below the schedule timer is cancelled.
	 */
	protected int camPlayingCounts = 0;
	/**
	 * Count of column-change broadcasts; each delayed message carries the count at send time so
	 * only the newest one is acted on.
	 */
	private int receiveTimes;

	/**
	 * Static, so the last broadcast value is shared by every instance; the handler compares it
	 * with preFragType to find real changes.
	 */
	public static FragType fragType = FragType.OTHER;
	public static FragType preFragType = FragType.OTHER;
	/**
	 * Broadcast sent at the start of stopTaskAndMapCamera.
	 */
	public static  String ACTION_NAME_DIALOG="com.gx.im.dialogdismiss";

	public static enum FragType {
		TASK, MAP, OTHER
	}

	Hidebar hidebar;
	protected Activity context;
	protected AVNative mAVNative;
	protected SharedPreferences sp ;
	protected BroadcastReceiver receiver;

	protected FrameLayout cameraMapHolder;
	protected CamViewPager pager;

	protected ICameraListener mapListener;
	protected ICameraListener taskListener;
	private SurfaceView surfaceView;
    /**
     * Message code for the delayed column-change messages.
     */
    private static final int RECEIVEHANDLER=121;
    private IShowProgress mapProgress;
	
	/**
	 * Live conference members keyed by window number: 0–3 for task windows, MAPNO for the map.
	 */
	public Map<Integer, CamConferenceMem> conferenceMems;
    private IShowProgress showProgressListener;
	

	private View parentView;
	
	/**
	 * Set by setCameras and cleared by setCamera and stopTaskAndMapCamera; isSelectCameraOK is its
	 * opposite in setCamera.
	 */
	public static boolean isFangAnOK;
	public static boolean isSelectCameraOK; 

	/**
	 * Field initializers, including handler and the four-slot arrays, run before init, so the
	 * receiver registered here finds a ready handler.
	 */
	private MonitorControlUtils(Activity c) {
		init(c);
	}
	
	/**
	 * The Activity is used only on the first call; later calls return the existing instance bound
	 * to the first Activity until onDestory clears it.
	 */
	public static synchronized MonitorControlUtils getInstance(Activity c) {
		if (instance == null) {
			instance = new MonitorControlUtils(c);
		}

		return instance;
	}

	public void init(Activity c){
		this.context = c;
		mAVNative = AVNative.getInstance();
        registerReceiver();

		conferenceMems = new HashMap<Integer, CamConferenceMem>();
		scheduleTimer = new CamScheduleTimer();
		sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Registers for IM callbacks; onPause and onResume remove and re-add this listener.
		ImManager.getInstance().addListener(McListener.class, this);
		
	}

	public void setCameraMapHolder(FrameLayout cameraHolder,
			ICameraListener mapListener1) {
		this.cameraMapHolder = cameraHolder;
		this.mapListener = mapListener1;
	}

	public void setPager(CamViewPager pager1) {
		this.pager = pager1;
	}


	public void setTaskListener(ICameraListener taskListener) {
		this.taskListener = taskListener;
	}

	/**
	 * Containers for task windows 0–3; showVideo and stopCamera use them for any window number
	 * below 4.
	 */
	FrameLayout[] playViews = new FrameLayout[4];

	public void setPlayViews(FrameLayout playview0, FrameLayout playview1,
                             FrameLayout playview2, FrameLayout playview3) {
		playViews[0] = playview0;
		playViews[1] = playview1;
		playViews[2] = playview2;
		playViews[3] = playview3;
	}

    /**
     * Must be called before playCamera on a task window, before the hide and stop helpers, and
     * before playOtherCamera, since all of them dereference parentView or monitorFragment.
     */
    public void setParentView(View parentView,MonitorFragment monitorFragment){
        this.parentView = parentView;
        this.monitorFragment = monitorFragment;
    }

	public int getCamPlayingCounts() {
		return camPlayingCounts;
	}

	protected int server_port = 5000;

	/**
	 * Size given to every CamConferenceMem built in onOnlineMembers.
	 */
	protected int width = 320;
	protected int height = 180;


	/**
	 * Message id, key, IP and port for the map window; the _monitor arrays below hold the same
	 * four values for each task window.
	 */
	private String messageUuid = "";
	private String conferenceKey = "";
	private String conferenceIP = "";
	private String conferencePort = "";

	private String[] messageUuid_monitor = new String[4];
	private String[] conferenceKey_monitor = new String[4];
	private String[] conferenceIP_monitor = new String[4];
	private String[] conferencePort_monitor = new String[4];

    /**
     * Channel info kept from onUserChannelNumber so updateMcStatus can pass it to userOnline;
     * channelNumberInfos does the same per task window.
     */
    private McChannelNumberInfo mMcChannelNumberInfo;
    private McChannelNumberInfo[] channelNumberInfos = new McChannelNumberInfo[4];

	/**
	 * A null data argument does nothing. windowNO must be MAPNO or 0–3, because every other value
	 * indexes the four-slot arrays. The stored message id is what onConferenceCreate later
	 * matches.
	 */
	public void playCamera(McCameraInformation data, int windowNO) {

		if (data != null ) {

			if (windowNO == MAPNO) {
				// Registers again for the map window, so callbacks arrive even after onPause
				// removed the listener.
				ImManager.getInstance().addListener(McListener.class,this);
				messageUuid = CMManager.getInstance().startCameraMonitor(data,
						windowNO);
                 camera = data;
			} else {
				messageUuid_monitor[windowNO] = CMManager.getInstance()
						.startCameraMonitor(data, windowNO);
                camera_monitor[windowNO] = data;
			}
            // Only task windows have tagged controls in parentView: the add button hides, the
            // progress bar shows and the name labels get the camera name.
            if(windowNO != MAPNO) {
                try {
                    parentView.findViewWithTag("camaddbtn" + windowNO).setVisibility(View.INVISIBLE);
                    parentView.findViewWithTag("campb" + windowNO).setVisibility(View.VISIBLE);
                    TextView playTxt = (TextView) parentView.findViewWithTag("playinfo" + windowNO);
                    playTxt.setText(data.camera_name);
                } catch (Exception e) {
                    e.printStackTrace();
                }

				TextView fullPlayTxt = (TextView) parentView.findViewWithTag("fullname" + windowNO);
				fullPlayTxt.setText(data.camera_name);
            }
			// Each new camera restarts the stop timer from its full length.
			startTiming();
			camPlayingCounts++;
		}

	}

    protected  void startTiming(){
        timeMonitor = UDataAccess.getTime(context, "monitor_time", 5);
        // Passes this as the listener, so on expiry the timer calls stopTaskAndMapCamera.
        scheduleTimer.resetTimer(context, timeMonitor, this);
    }

	public void rotateView(int windowNO, AVGlobal.ROTATE_MODE rMode) {

		CamConferenceMem conferenceMember = conferenceMems.get(windowNO);
		if (conferenceMember != null) {
			if (conferenceMember.mMyFrameView != null)
				conferenceMember.mMyFrameView.setRotate(rMode);
		}

	}

	/**
	 * Stores count and lets rotateVideoNext pre-increment it, so the mode index passed is count +
	 * 1; for example count 2 gives ROTATE_MODE.valueOf(3).
	 */
	public void rotateView(int windowNO, int count) {

		CamConferenceMem conferenceMember = conferenceMems.get(windowNO);
		if (conferenceMember != null) {
			conferenceMember.rotatetimes = count;
			rotateVideoNext(windowNO);
		}

	}

	/**
	 * Each call advances rotatetimes by one and applies the mode with that index; windows without
	 * a member or frame view are skipped.
	 */
	public void rotateVideoNext(int windowNO) {
		CamConferenceMem conferenceMember = conferenceMems.get(windowNO);
		if (conferenceMember != null) {
			if (conferenceMember.mMyFrameView != null)
				conferenceMember.mMyFrameView.setRotate(AVGlobal.ROTATE_MODE
						.valueOf(++conferenceMember.rotatetimes));
		}
	}

	/**
	 * Expects a member for windowNO in conferenceMems. Any earlier frame view, which
	 * onOnlineMembers carries over from the previous member, is stopped and its surface removed
	 * before a new MyFrameView is built from the member's address, key and channels.
	 */
	public void showVideo(int windowNO) {

		CamConferenceMem conferenceMember = conferenceMems.get(windowNO);
		if (conferenceMember.mMyFrameView != null) {
			conferenceMember.mMyFrameView.videoStop();
			View oldView = conferenceMember.mMyFrameView.getSurfaceView();
			if (windowNO < 4) {
				playViews[windowNO].removeView(oldView);
			} else {
				cameraMapHolder.removeView(oldView);
			}
		}
		conferenceMember.mMyFrameView = new MyFrameView(context, conferenceMember.width,
				conferenceMember.height, conferenceMember.memberItem.name,
				conferenceMember.cid, "" + conferenceMember.memberItem.videoChannel,
				"" + conferenceMember.memberItem.channel, conferenceMember.ip, conferenceMember.port,
				conferenceMember.pass_word, true);
		
		surfaceView = conferenceMember.mMyFrameView
				.getSurfaceView();
		// Task surfaces are drawn on top with a translucent format inside their own container;
		// every other window number, MAPNO included, goes into cameraMapHolder.
		if (windowNO < 4) {
			surfaceView.setZOrderOnTop(true);
			surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			playViews[windowNO].addView(surfaceView);
		} else {
			cameraMapHolder.addView(surfaceView);
		}
		rotateView(windowNO, AVGlobal.ROTATE_MODE.ROTATE_270);
		// Registers for decode events so decodeWork can tell the listener this window has started
		// playing.
		conferenceMember.mMyFrameView.setDecodListener(this,windowNO);
		
	}
	
	public void changeTaskCamera(int preposition,int position){
		pauseTaskCamera(preposition);
		resumeTaskCamera(position);
	}
	
	/**
	 * Page p covers windows p*4 to p*4+3; page 1, for example, covers windows 4 to 7.
	 */
	public void pauseTaskCamera(int preposition) {
		for (int i = preposition * 4; i < preposition * 4 + 4; i++) {
			pauseCamera(i);
		}
	}

	public void pauseCamera(int windowNO) {
		String cid = CMManager.cameraCids.get(windowNO);
	}
	
	/**
	 * Only pages 0–3 are resumed, which means windows 0 to 15.
	 */
	public void resumeTaskCamera(int position) {
		if (position < 4) {
			for (int i = position * 4; i < position * 4 + 4; i++) {
				resumeCamera(i);
			}
		}
		
	}

	public void resumeCamera(int windowNO) {
		String cid = CMManager.cameraCids.get(windowNO);
	}


	/**
	 * Nothing happens when the window has no conference id. Otherwise the conference is left, and
	 * the rest of teardown depends on whether onOnlineMembers has created a member yet.
	 */
	public void stopCamera(int windowNO) {
		String cid = CMManager.cameraCids.get(windowNO);

		if (cid != null) {
			CMManager.getInstance().quitConference(cid);
			CamConferenceMem conferenceMember = conferenceMems.get(windowNO);
			if (cid != null && conferenceMember != null) {
				// Clearing the id first makes getWindonwNO return -1 for later callbacks about
				// this conference.
				CMManager.cameraCids.put(windowNO, null);
				if (conferenceMember.mMyFrameView != null) {
					conferenceMember.mMyFrameView.videoStop();
				}
				stopAudioPlay(cid);
				mAVNative.native_VideoConferenceRelease(cid);
				if (windowNO < 4) {
					playViews[windowNO].removeAllViews();
					// Lets the task UI show the empty state for this window; it needs
					// setShowProgressListener to have been called.
					showProgressListener.showProgress(windowNO);
				} else {
					cameraMapHolder.removeAllViews();
				}
				
				if(conferenceMember.mMyFrameView!=null)
				conferenceMember.mMyFrameView.getSurfaceView().setVisibility(
						View.GONE);
				conferenceMember.mMyFrameView = null;
				surfaceView = null;
		
				// Dropping the member means a later onOnlineMembers for the window starts with no
				// earlier view to carry over.
				conferenceMems.remove(windowNO);
				camPlayingCounts--;
				if (camPlayingCounts <= 0) {
					scheduleTimer.timerCancel();
				} else {
					startTiming();
				}
			} else {
				// Conference created but no member yet: native audio and video are released, but
				// there are no views to remove.
				if (cid != null) {
					CMManager.cameraCids.put(windowNO, null);
					stopAudioPlay(cid);
					mAVNative.native_VideoConferenceRelease(cid);
					camPlayingCounts--;
					if (camPlayingCounts <= 0) {
						scheduleTimer.timerCancel();
					} else {
						scheduleTimer.timerCancel();
						startTiming();
					}
					if (conferenceMember != null)
						if (conferenceMember.mMyFrameView != null) {
							conferenceMember.mMyFrameView.videoStop();
						}
				}
			}
			if (camPlayingCounts <= 0) {
				scheduleTimer.timerCancel();
			}

			// Resets the per-window id, key and address so onConferenceCreate skips this slot,
			// because empty ids are ignored there.
			if (windowNO < 4) {
				conferenceIP_monitor[windowNO] = "";
				conferencePort_monitor[windowNO] = "";
				messageUuid_monitor[windowNO] = "";
				conferenceKey_monitor[windowNO] = "";
                channelNumberInfos[windowNO] = null;
                camera_monitor[windowNO] = null;
			}
		}
	}

    /**
     * Runs StopAudioPlay on a new thread so the caller does not block on it; any exception is
     * dropped.
     */
    private void stopAudioPlay(final String cid){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mAVNative.StopAudioPlay(cid);
                }
                catch (Exception e){

                }
            }
        }).start();
    }

	/**
	 * Returns one task window's controls to the empty state: action buttons and progress bar
	 * hidden, add button shown, header greyed and name cleared.
	 */
	public void hideView(int id) {
        parentView.findViewWithTag("camdelbtn" + id)
				.setVisibility(View.INVISIBLE);
        parentView.findViewWithTag("rotatevideo" + id).setVisibility(
				View.INVISIBLE);
        parentView.findViewWithTag("fullsmallbtn" + (id))
				.setVisibility(View.INVISIBLE);
        parentView.findViewWithTag("campb" + id).setVisibility(
				View.INVISIBLE);
        parentView.findViewWithTag("camaddbtn" + id).setVisibility(
				View.VISIBLE);
        parentView.findViewWithTag("topbottom" + id).setBackgroundColor(
				Color.parseColor("#484848"));
		TextView playTxt = (TextView) parentView.findViewWithTag("playinfo" + id);
		playTxt.setText("");
		MonitorViewInit.getInstance().llayoutSmallControl();

	}

	/**
	 * Stops windows 0–3 and resets their controls; each window's UI reset has its own try, so a
	 * missing tag does not keep the later windows from being reset.
	 */
	public void stopAllTaskCamera() {
		for (int i = 0; i < 4; i++) {
			stopCamera(i);
			try {
                parentView.findViewWithTag("camdelbtn" + i)
						.setVisibility(View.INVISIBLE);
                parentView.findViewWithTag("rotatevideo" + i)
						.setVisibility(View.INVISIBLE);
                parentView.findViewWithTag("fullsmallbtn" + i)
						.setVisibility(View.INVISIBLE);
                parentView.findViewWithTag("fulltop" + i)
						.setVisibility(View.GONE);
                parentView.findViewWithTag("campb" + i)
						.setVisibility(View.INVISIBLE);
                parentView.findViewWithTag("camaddbtn" + i)
						.setVisibility(View.VISIBLE);
                parentView.findViewWithTag("topbottom" + i)
						.setBackgroundColor(Color.parseColor("#484848"));
				TextView playTxt = (TextView) parentView.findViewWithTag("playinfo" + i);
				playTxt.setText("");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		MonitorViewInit.getInstance().llayoutSmallControl();
	}
	

	/**
	 * Same as stopAllTaskCamera except that the window at position is left playing and the
	 * small-control layout is not refreshed.
	 */
	public void stopOthoerCamera(int position) {
		for (int i = 0; i < 4; i++) {
			if(i==position){
			}else{
				stopCamera(i);
				try {
                    parentView.findViewWithTag("camdelbtn" + i)
							.setVisibility(View.INVISIBLE);
                    parentView.findViewWithTag("rotatevideo" + i)
							.setVisibility(View.INVISIBLE);
                    parentView.findViewWithTag("fullsmallbtn" + i)
							.setVisibility(View.INVISIBLE);
                    parentView.findViewWithTag("campb" + i)
							.setVisibility(View.INVISIBLE);
                    parentView.findViewWithTag("camaddbtn" + i)
							.setVisibility(View.VISIBLE);
                    parentView.findViewWithTag("topbottom" + i)
							.setBackgroundColor(Color.parseColor("#484848"));
					TextView playTxt = (TextView) parentView.findViewWithTag("playinfo" + i);
					playTxt.setText("");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Starts every stored plan camera except the one at position; getInstance returns this same
	 * instance unless onDestory has cleared it.
	 */
	public void playOtherCamera(int position) {
		for (int j = 0; j < 4; j++) {
			if(fangAnCameras[j] == null){
			}else{
				if(j!=position)
					getInstance(monitorFragment.getActivity()).playCamera(fangAnCameras[j], j);
			}
		}
        monitorFragment.setText();
	}

	@Override
    public void updateMcStatus(String cid, int status) {
        if (status == 0) {
            int windowNO = getWindonwNO(cid);
            if(windowNO == MAPNO){
                CMManager.getInstance().userOnline(cid, mMcChannelNumberInfo);
            }else if (windowNO != -1) {
                CMManager.getInstance().userOnline(cid, channelNumberInfos[windowNO]);
            }
        } else {
            UT.showOnUi("媒体注册失败!");
        }

    }
	
	 public void setHidebar(Hidebar hidebar){
	        this.hidebar = hidebar;
	    }

	/**
	 * Reverse lookup in CMManager.cameraCids; returns the first key whose id equals cid, or -1 if
	 * there is none. Cleared slots hold null and never match. cid must not be null.
	 */
	public int getWindonwNO(String cid) {
		for (Integer tmpInt : CMManager.cameraCids.keySet()) {
			if (cid.equals(CMManager.cameraCids.get(tmpInt))) {
				return tmpInt;
			}
		}
		return -1;
	}


	protected void showToast(String str2) {
        Toast.makeText(context, str2, Toast.LENGTH_SHORT).show();
    }

	public void registerReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing ID extra reads as 0 and so counts as TASK.
				int id = intent.getIntExtra("ID", 0);
				if (id == 0) {
					fragType = FragType.TASK;
				} else if(id==1) {
					fragType = FragType.MAP;
				}else {
					fragType = FragType.OTHER;
				}
				receiveTimes++;
				Message msg=Message.obtain();
				msg.what=RECEIVEHANDLER;
				msg.arg1=receiveTimes;
				// The message is delayed one second; if broadcasts arrive at 0 s and 0.5 s (counts
				// 1 and 2), message 1 at 1.0 s sees receiveTimes 2 and is dropped, and message 2
				// acts at 1.5 s.
				handler.sendMessageDelayed(msg, 1000);
			}
		};
		IntentFilter filter = new IntentFilter(COLUMNCHANGED);
		context.registerReceiver(receiver, filter);
	}

	/**
	 * Created without a Looper argument, so it uses the Looper of the thread that constructs the
	 * instance.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == RECEIVEHANDLER) {
				if (msg.arg1 == receiveTimes) {
					// On a real change the listener of the previous type is told first and then
					// the listener of the new type; OTHER has no listener on either side.
					if (!preFragType.equals(fragType)) {
						if (preFragType == FragType.MAP) {
							if (mapListener != null)
								mapListener.playOrStopAfterRadioChanged(fragType);
						} else if (preFragType == FragType.TASK) {
							if (taskListener != null)
								taskListener.playOrStopAfterRadioChanged(fragType);
						}
						
						if (fragType == FragType.TASK) {
							if (taskListener != null)
								taskListener.playOrStopAfterRadioChanged(fragType);
						} else if(fragType == FragType.MAP) {
							if (mapListener != null)
								mapListener.playOrStopAfterRadioChanged(fragType);
						}
						preFragType = fragType;
					}
				}
			}
		}
	};

	public void unRegisterReceiver() {
		try {
			// Any failure, such as the receiver already being unregistered, is dropped.
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			
		}
	}


	public void setMapProgress(IShowProgress mapProgress) {
		this.mapProgress = mapProgress;
	}
	
	@Override
	public void stopTaskAndMapCamera(boolean isSendMsg){
		
		try {
			Intent mIntent=new Intent(ACTION_NAME_DIALOG);
			context.sendBroadcast(mIntent);
			stopAllTaskCamera();
			stopCamera(MAPNO);
			for (int i = 0; i < 4; i++) {
				fangAnCameras[i] = null;
			}

			
			isFangAnOK = false;
			isSelectCameraOK = false;
			for(int i=0;i<4;i++){
				MonitorControl.smallRotate[i] = -1;
			}
			if (isSendMsg) {
				showProgressListener.showProgress(9999);
				mapProgress.showProgress(9999);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setShowProgressListener(IShowProgress showProgressListener) {
		this.showProgressListener = showProgressListener;
	}
	
	

	public static interface Hidebar{
        void hide();
    }
    public static interface IShowProgress{
        void showProgress(int windowNO);
    }

    @Override
	public void decodeWork(int windowNO) {
		if(windowNO < 4 && windowNO >= 0){
			taskListener.playok(windowNO);
		}else if(windowNO == MAPNO){
			mapListener.playok(MAPNO);
		}
		
	}

    public void onDestory(){
        // The next getInstance builds a new instance. The receiver and IM listener are removed
        // only through unRegisterReceiver and onPause.
        instance = null;
    }

    private MonitorFragment monitorFragment;
    McConferenceCreateResponse mMcConferenceCreateResponse;
    @Override
    public void onConferenceCreate(McConferenceCreateResponse ret) {
        // The map window is matched only while fragType is MAP and the task windows only while it
        // is TASK; an empty map id never matches.
        if(!messageUuid.equals("") && messageUuid.equals(ret.getMessageUuid()) && fragType.equals(FragType.MAP)){
            CMManager.cameraCids.put(MAPNO, ret.getConferenceId());
            conferenceKey = ret.getKey();
        }else {
            if(fragType.equals(FragType.TASK)) {
                for (int i = 0; i < 4; i++) {
                    // Slots never played are null and stopped slots are empty, so neither can
                    // match a reply.
                    if (messageUuid_monitor[i] == null) {
                        continue;
                    }
                    if (messageUuid_monitor[i].equals("")) {
                        continue;
                    }
                    if (messageUuid_monitor[i].equals(ret.getMessageUuid())) {
                        CMManager.cameraCids.put(i, ret.getConferenceId());
                        conferenceKey_monitor[i] = ret.getKey();
                    }
                }
            }
        }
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

    }

    @Override
    public void onOnlineMembers(McOnlineMembers ret) {
        // The conference must already be mapped by onConferenceCreate, or the message is ignored.
        final int windowNO = getWindonwNO(ret.getConference_id());
        if (windowNO != -1) {
            if (ret.getChannelNumberList() != null
                    && ret.getChannelNumberList().size() > 0) {
                // Only the first entry's audio channel is used to build the member.
                McUserChannelNumber channelNumber = ret.getChannelNumberList()
                        .get(0);
                CamConferenceMem member;
                if(windowNO == MAPNO){
                    MemberItem item = new MemberItem(camera.getCamera_name(),
                            channelNumber.getAudioChannel(), 3);
                    member = new CamConferenceMem(item, width, height,
                            ret.getConference_id(), conferenceIP , conferencePort ,
                            conferenceKey);
                }else {
                    MemberItem item = new MemberItem(camera_monitor[windowNO].getCamera_name(),
                            channelNumber.getAudioChannel(), 3);
                    member = new CamConferenceMem(item, width, height,
                            ret.getConference_id(), conferenceIP_monitor[windowNO], conferencePort_monitor[windowNO],
                            conferenceKey_monitor[windowNO]);
                }
                CamConferenceMem previous = conferenceMems.get(windowNO);
                if (previous != null) {
                    // Keeps the old frame view so showVideo can stop it and remove its surface
                    // before attaching the new one.
                    member.mMyFrameView = previous.mMyFrameView;
                }
                conferenceMems.put(windowNO, member);
            }
            // showVideo runs even when the list is empty, provided a member already exists for the
            // window.
            if(conferenceMems.get(windowNO) != null){
                 ZApp.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showVideo(windowNO);
                            }
                        });
            }

        }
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

    @Override
    public void onUserChannelNumber(McChannelNumberInfo ret) {
        // Only conferences mapped by onConferenceCreate are handled. The IP and port stored here
        // are read later by onOnlineMembers.
        final int windowNO = getWindonwNO(ret.getConferenceId());
        String conferenceId = ret.getConferenceId();
        if (windowNO != -1) {
            // The port must be numeric text, or parseInt throws.
            int port = Integer.parseInt(ret.getMediaserverPort());
            // Channels are narrowed to short, so values above 32767 wrap; 40000, for example,
            // becomes -25536.
            short videocid = (short) ret.getUserChannelNumber()
                    .getVideoChannel();
            short audiocid = (short) ret.getUserChannelNumber()
                    .getAudioChannel();
            if(windowNO == MAPNO){
                conferenceIP = ret.getMediaserverIp();
                conferencePort = ret.getMediaserverPort();
                mMcChannelNumberInfo = ret;
                mAVNative.native_VideoConferenceInit(
                        AVGlobal.local_vport, port,
                        conferenceIP, conferenceId,
                        videocid, conferenceKey);
                // Passes this as the status callback, so the result arrives in updateMcStatus.
                mAVNative.StartAudioPlay(context,this,
                        AVGlobal.local_aport, port,
                        conferenceIP, conferenceId,
                        audiocid, conferenceKey);
            }else {
                conferenceIP_monitor[windowNO] = ret
                        .getMediaserverIp();
                conferencePort_monitor[windowNO] = ret
                        .getMediaserverPort();
                channelNumberInfos[windowNO] = ret;
                mAVNative.native_VideoConferenceInit(
                        AVGlobal.local_vport, port,
                        conferenceIP_monitor[windowNO], conferenceId,
                        videocid, conferenceKey_monitor[windowNO]);
                mAVNative.StartAudioPlay(context,this,
                        AVGlobal.local_aport, port,
                        conferenceIP_monitor[windowNO], conferenceId,
                        audiocid, conferenceKey_monitor[windowNO]);
            }
            // Replies to the channel-number message after both native streams have been started.
            CMManager.getInstance().replyChannelNumber(
                    ret.message_uuid);
        }
    }

    @Override
    public void onMonitoredRequest(McMonitoredRequest ret) {

    }



    private McCameraInformation camera;
    private McCameraInformation[] camera_monitor = new McCameraInformation[4];

	/**
	 * Plan cameras for windows 0–3, shared statically; playOtherCamera replays them and
	 * stopTaskAndMapCamera clears them.
	 */
	public static McCameraInformation[] fangAnCameras = new McCameraInformation[4];
	/**
	 * The array must hold at least four entries; only the first four are copied.
	 */
	public void setCameras(McCameraInformation[] camera) {
        isFangAnOK = true;
        isSelectCameraOK = false;
		fangAnCameras[0] = camera[0];
		fangAnCameras[1] = camera[1];
		fangAnCameras[2] = camera[2];
		fangAnCameras[3] = camera[3];
	}


    /**
     * windowNO must be 0–3; marks a single-camera selection rather than a full plan.
     */
    public void setCamera(int windowNO,McCameraInformation camera) {
        isSelectCameraOK = true;
        isFangAnOK  = false;
        fangAnCameras[windowNO] = camera;
    }

    public void onPause(){
        ImManager.getInstance().removeListener(McListener.class, this);
    }
    public void onResume(){
        ImManager.getInstance().addListener(McListener.class, this);

    }

}
