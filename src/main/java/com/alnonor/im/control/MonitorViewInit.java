/*
 * Tags and wires the four camera panes of a monitor layout, then switches one pane between the
 * grid (small) layout and a full-screen layout. prepareViewPagerEvent must run first. It stores
 * the root view and tags every per-pane control with a prefix plus its index 0–3, so the rest of
 * the class finds controls with findViewWithTag. It also sends clicks either to FullSmallClick,
 * which toggles full screen, or to onClick, which forwards them to the listener given to
 * setClickListener. Full-screen state lives in isFullScreen, the static fullWindowNo and windowno.
 * Entering full screen registers a receiver for a back broadcast that restores the small layout,
 * and the small layout unregisters it.
 */
package com.alnonor.im.control;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.bsp.AVGlobal;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.tool.UTime;

public class MonitorViewInit implements View.OnClickListener {

	/**
	 * Tag prefixes: a per-pane tag is a prefix followed by the pane index, e.g. "playwindow2" for
	 * the third pane, while the six direction panels use the bare UPLL..DOWNRIGHTLL strings.
	 * FULLSCREEN is given to two views per pane, the small-mode button and the full-mode icon.
	 */
	public static final String SFPLAYCAMERA = "sfplay";
	public static final String PROGRESSBAR = "campb";
	public static final String INFOCAMERA = "playinfo";
	public static final String ROTATEVIDEO = "rotatevideo";
	public static final String FULLSCREEN = "fullsmallbtn";
	public static final String TOPBOTTOM = "topbottom";
	public static final String PLAYWINDOW = "playwindow";
	public static final String FULLTOP = "fulltop";
	public static final String VIEWBACKGROUND = "viewbackgroun";
	public static final String UPLL = "upll";
	public static final String DOWNLL = "downll";
	public static final String UPLEFTLL = "upleftll";
	public static final String UPRIGHTLL = "uprightll";
	public static final String DOWNLEFTLL = "downleftll";
	public static final String DOWNRIGHTLL = "downrightll";
	public static final String CAMERADEL = "cameradel";
	public static final String FULLROTATE = "fullrotate";
	public static final String FULLNAME = "fullname";
	public static final String ADDCAMERABTN="camaddbtn";
	public static final String DELCAMERABTN ="camdelbtn";
	
	/**
	 * Lazily created shared instance; PtzControl reads isFullScreen through getInstance(), so its
	 * touch check follows whichever instance getInstance holds.
	 */
	protected static MonitorViewInit instance;

	public static synchronized MonitorViewInit getInstance() {
		if (instance == null) {
			instance = new MonitorViewInit();
		}
		return instance;
	}

	private android.view.View.OnClickListener monitorControlClickListener;

	/**
	 * True while one pane fills the screen; FullSmallClick flips it, and fullToSmall and onClick
	 * (for delete buttons) clear it.
	 */
	protected boolean isFullScreen = false;

	/**
	 * Index of the pane currently full screen, or -1 for none; the back-event receiver uses it to
	 * pick the pane to restore.
	 */
	public static int fullWindowNo = -1;

	protected Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			// Message 100 only clears doubleEnabled; this handler reacts to no other message.
			if (msg.what == 100) {
				doubleEnabled = false;
			}
		};
	};

	protected FrameLayout doubleView = null;
	protected boolean doubleEnabled = false;

	private boolean changeBackground;
	private boolean isNull;
	private LinearLayout llPoints;
	private ImageButton rotateButton;

	protected FullSmallClick fullSmallClick;
	protected CamViewPager pager;
	public MonitorControlUtils cameraUtils;
	private View view;
	private IFullSmallChange fullSmallChange;

	/**
	 * Precondition: view must contain every id in the arrays below, or findViewById returns null
	 * and the following setTag throws. The arrays are parallel, so index j in each names the
	 * control of pane j. sfhomeID and playWindowID list the same ids, so each frame's SFPLAYCAMERA
	 * tag is replaced by its PLAYWINDOW tag a few lines later.
	 */
	protected void prepareViewPagerEvent(View view, Activity activity) {

		this.view = view;

		fullSmallClick = new FullSmallClick();

		cameraUtils = MonitorControlUtils.getInstance(activity);

		int sfhomeID[] = { R.id.sfplay1, R.id.sfplay2, R.id.sfplay3, R.id.sfplay4 };

		int addID[] = { R.id.camaddbtn1, R.id.camaddbtn2, R.id.camaddbtn3, R.id.camaddbtn4 };

		int deleteID[] = { R.id.camdelbtn1, R.id.camdelbtn2, R.id.camdelbtn3, R.id.camdelbtn4 };

		int progreeID[] = { R.id.campb1, R.id.campb2, R.id.campb3, R.id.campb4 };

		int infoID[] = { R.id.playinfo1, R.id.playinfo2, R.id.playinfo3, R.id.playinfo4 };

		int rotateID[] = { R.id.video_rotate1, R.id.video_rotate2, R.id.video_rotate3, R.id.video_rotate4 };

		int fullScreenID[] = { R.id.img_full_small_change01, R.id.img_full_small_change02, R.id.img_full_small_change03, R.id.img_full_small_change04 };

		int topBottomID[] = { R.id.top_rl_1, R.id.top_rl_2, R.id.top_rl_3, R.id.top_rl_4 };

		int playWindowID[] = { R.id.sfplay1, R.id.sfplay2, R.id.sfplay3, R.id.sfplay4 };

		int fullTopID[] = { R.id.camera_full_screen01, R.id.camera_full_screen02, R.id.camera_full_screen03, R.id.camera_full_screen04 };

		int viewBgID[] = { R.id.view_01, R.id.view_02, R.id.view_03, R.id.view_04 };

		int cameraDelID[] = { R.id.camera_delete01, R.id.camera_delete02, R.id.camera_delete03, R.id.camera_delete04 };

		int cameraFullID[] = { R.id.camera_full01, R.id.camera_full02, R.id.camera_full03, R.id.camera_full04 };

		int rotateFullID[] = { R.id.map_camera_rotate01, R.id.map_camera_rotate02, R.id.map_camera_rotate03, R.id.map_camera_rotate04 };
		
		int fullNameID[] = { R.id.camera_name_01, R.id.camera_name_02, R.id.camera_name_03, R.id.camera_name_04};

		for (int j = 0; j < 4; j++) {

			final int tagid = j;

			FrameLayout sfhome = (FrameLayout) view.findViewById(sfhomeID[j]);
			sfhome.setTag(SFPLAYCAMERA + tagid);

			ImageButton addButton = (ImageButton) view.findViewById(addID[j]);
			addButton.setTag(ADDCAMERABTN + tagid);

			ImageButton deleteButton = (ImageButton) view.findViewById(deleteID[j]);
			deleteButton.setTag(DELCAMERABTN + tagid);

			View progressBar = view.findViewById(progreeID[j]);
			progressBar.setTag(PROGRESSBAR + tagid);

			TextView infoTextview = (TextView) view.findViewById(infoID[j]);
			infoTextview.setTag(INFOCAMERA + tagid);

			ImageButton rotateButton = (ImageButton) view.findViewById(rotateID[j]);
			rotateButton.setTag(ROTATEVIDEO + tagid);

			ImageButton fullButton = (ImageButton) view.findViewById(fullScreenID[j]);
			fullButton.setTag(FULLSCREEN + tagid);

			RelativeLayout topViews = (RelativeLayout) view.findViewById(topBottomID[j]);
			topViews.setTag(TOPBOTTOM + tagid);

			FrameLayout playWindow = (FrameLayout) view.findViewById(playWindowID[j]);
			playWindow.setTag(PLAYWINDOW + tagid);

			RelativeLayout fullTop = (RelativeLayout) view.findViewById(fullTopID[j]);
			fullTop.setTag(FULLTOP + tagid);

			View viewBg = view.findViewById(viewBgID[j]);
			viewBg.setTag(VIEWBACKGROUND + tagid);

			ImageView fullDel = (ImageView) view.findViewById(cameraDelID[j]);
			fullDel.setTag(CAMERADEL + tagid);

			ImageView fullF = (ImageView) view.findViewById(cameraFullID[j]);
			fullF.setTag(FULLSCREEN + tagid);

			ImageView fullRotae = (ImageView) view.findViewById(rotateFullID[j]);
			fullRotae.setTag(FULLROTATE + tagid);
			
			TextView fullName = (TextView) view.findViewById(fullNameID[j]);
			fullName.setTag(FULLNAME + tagid);

			// The full-screen delete icon, both full-screen toggles and the play window go to
			// FullSmallClick. The add, delete and rotate buttons go through onClick to the
			// external listener.
			fullDel.setOnClickListener(fullSmallClick);
			fullF.setOnClickListener(fullSmallClick);
		
			
			fullRotae.setOnClickListener(this);
			addButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
			rotateButton.setOnClickListener(this);
			fullButton.setOnClickListener(fullSmallClick);
			playWindow.setOnClickListener(fullSmallClick);

		}

		// The direction panels get fixed tags so the two layout methods can show or hide them.
		view.findViewById(R.id.ll_up).setTag(UPLL);
		view.findViewById(R.id.ll_up_left).setTag(UPLEFTLL);
		view.findViewById(R.id.ll_up_right).setTag(UPRIGHTLL);
		view.findViewById(R.id.ll_down).setTag(DOWNLL);
		view.findViewById(R.id.ll_down_left).setTag(DOWNLEFTLL);
		view.findViewById(R.id.ll_down_right).setTag(DOWNRIGHTLL);

		tvFangan = (TextView) view.findViewById(R.id.tv_fangan);
		tvzibian = (TextView) view.findViewById(R.id.tv_zibian);
		tvguanli = (TextView) view.findViewById(R.id.tv_guanli);
		tvguanbi = (TextView) view.findViewById(R.id.tv_guanbi);
		tvFangan.setOnClickListener(this);
		tvzibian.setOnClickListener(this);
		tvguanli.setOnClickListener(this);
		tvguanbi.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Deleting a camera while full screen first drops full-screen state and restores the small
		// layout, then the click is forwarded like any other.
		if (v.getTag() != null && isFullScreen && v.getTag().toString().startsWith(DELCAMERABTN)) {
			isFullScreen = false;
			llayoutSmallControl();
		}

		// With no listener set, the click is ignored after the check above.
		if (monitorControlClickListener != null) {
			monitorControlClickListener.onClick(v);
		}

	}

	public void setClickListener(android.view.View.OnClickListener monitorControlClickListener) {
		this.monitorControlClickListener = monitorControlClickListener;
	}

	private TextView tvFangan, tvzibian, tvguanli, tvguanbi;
	private String windowno;

	/** viewpager滑动小窗口转变 **/
	public void setPager(CamViewPager pager) {
		this.pager = pager;
	}

	/**
	 * Restores pane no to the grid: it hides its full-screen bar, shows its background and
	 * rebuilds the small layout. It then reapplies the pane's saved small rotation, where
	 * smallRotate values 0–3 map to 0/90/180/270 degrees, -1 is treated as 270, and any other
	 * value leaves rotation alone. For example, smallRotate[2] == 1 gives ROTATE_90. Last, it asks
	 * cameraUtils to play the other panes again.
	 */
	public void fullToSmall(int no) {
		isFullScreen = false;

		view.findViewWithTag(FULLTOP + no).setVisibility(View.GONE);
		view.findViewWithTag(VIEWBACKGROUND + no).setVisibility(View.VISIBLE);
		llayoutSmallControl();
		if (MonitorControl.smallRotate[no] == -1) {
			cameraUtils.rotateView(no, AVGlobal.ROTATE_MODE.ROTATE_270);
		} else {
			switch (MonitorControl.smallRotate[no]) {
			case 0:
				cameraUtils.rotateView(no, AVGlobal.ROTATE_MODE.ROTATE_0);
				break;
			case 1:
				cameraUtils.rotateView(no, AVGlobal.ROTATE_MODE.ROTATE_90);
				break;
			case 2:
				cameraUtils.rotateView(no, AVGlobal.ROTATE_MODE.ROTATE_180);
				break;
			case 3:
				cameraUtils.rotateView(no, AVGlobal.ROTATE_MODE.ROTATE_270);
				break;
			default:
				break;
			}
		}

		cameraUtils.playOtherCamera(no);
	}

	/** 小版本布局改变 **/

	public void llayoutSmallControl() {

		// The back-event receiver is only wanted in full screen, so it is dropped here;
		// unregisterBroad does nothing if it was not registered.
		unregisterBroad();

		view.findViewById(R.id.total_bg).setBackgroundColor(Color.parseColor("#ffffff"));// 颜色设置白色

		view.findViewWithTag(MonitorViewInit.UPLL).setVisibility(View.VISIBLE);

		view.findViewWithTag(MonitorViewInit.UPLEFTLL).setVisibility(View.VISIBLE);

		view.findViewWithTag(MonitorViewInit.UPRIGHTLL).setVisibility(View.VISIBLE);

		view.findViewWithTag(MonitorViewInit.DOWNLL).setVisibility(View.VISIBLE);

		view.findViewWithTag(MonitorViewInit.DOWNLEFTLL).setVisibility(View.VISIBLE);

		view.findViewWithTag(MonitorViewInit.DOWNRIGHTLL).setVisibility(View.VISIBLE);// 方向键显示

		// Posted to the view's queue so the heights are computed after the visibility changes
		// above have been laid out. Each frame becomes 16:9 of its own width, e.g. width 640 gives
		// height 360 (integer math).
		view.post(new Runnable() {

			@Override
			public void run() {

				for (int no = 0; no < 4; no++) {

					FrameLayout frame = (FrameLayout) view.findViewWithTag(MonitorViewInit.PLAYWINDOW + no);

					RelativeLayout.LayoutParams framel = (android.widget.RelativeLayout.LayoutParams) frame.getLayoutParams();

					int mWith = frame.getWidth();
					framel.height = mWith * 9 / 16;
					frame.setLayoutParams(framel);

					// The full-screen name label is hidden on every pane, not only the one that
					// was full.
					view.findViewWithTag(FULLNAME + no).setVisibility(View.GONE);

				}

			}
		});

		view.findViewById(R.id.txt_right_edit).setVisibility(View.VISIBLE);

		view.findViewById(R.id.tv_below).setVisibility(View.VISIBLE);

		view.findViewById(R.id.line_camera).setVisibility(View.VISIBLE);

		view.findViewById(R.id.ll_camera).setVisibility(View.VISIBLE);

		// Broadcast that the small layout is back; llayoutFullControl sends the matching HideMenu
		// action.
		Intent intent = new Intent();
		intent.setAction("com.gx.im.ShowMenu");
		ZApp.getInstance().sendBroadcast(intent);
	}

	/** 全屏控件布局改变 **/

	public void llayoutFullControl() {

		// windowno must already hold a numeric pane index; only FullSmallClick sets it, so this
		// method relies on being reached from there.
		registerBroad();
		int no = Integer.parseInt(windowno);

		FrameLayout frame = (FrameLayout) view.findViewWithTag(MonitorViewInit.PLAYWINDOW + no);
		RelativeLayout.LayoutParams framel = (android.widget.RelativeLayout.LayoutParams) frame.getLayoutParams();
		// FILL_PARENT (-1) makes the chosen frame take the parent's full height instead of the
		// 16:9 height.
		framel.height = framel.FILL_PARENT;
		frame.setLayoutParams(framel);// 全屏宽高

		view.findViewById(R.id.total_bg).setBackgroundColor(Color.parseColor("#000000"));// 颜色设置黑色

		// Each direction panel that does not border the chosen pane is hidden, and the others are
		// left as they were. For example, no == 2 keeps DOWNLL and DOWNLEFTLL and hides the other
		// four.
		View tempView = null;
		tempView = view.findViewWithTag(MonitorViewInit.UPLL);
		if (no == 0 || no == 1) {

		} else {
			tempView.setVisibility(View.GONE);
		}
		tempView = view.findViewWithTag(MonitorViewInit.DOWNLL);
		if (no == 2 || no == 3) {

		} else {
			tempView.setVisibility(View.GONE);
		}
		tempView = view.findViewWithTag(MonitorViewInit.UPLEFTLL);
		if (no == 0) {

		} else {
			tempView.setVisibility(View.GONE);
		}
		tempView = view.findViewWithTag(MonitorViewInit.UPRIGHTLL);
		if (no == 1) {

		} else {
			tempView.setVisibility(View.GONE);
		}
		tempView = view.findViewWithTag(MonitorViewInit.DOWNLEFTLL);
		if (no == 2) {

		} else {
			tempView.setVisibility(View.GONE);
		}
		tempView = view.findViewWithTag(MonitorViewInit.DOWNRIGHTLL);
		if (no == 3) {

		} else {// 全屏下方向键锁定

			tempView.setVisibility(View.GONE);
		}

		view.findViewById(R.id.txt_right_edit).setVisibility(View.GONE);

		view.findViewById(R.id.tv_below).setVisibility(View.GONE);

		view.findViewById(R.id.line_camera).setVisibility(View.GONE);

		view.findViewById(R.id.ll_camera).setVisibility(View.GONE);
		
		view.findViewWithTag(FULLNAME + no).setVisibility(View.VISIBLE);

		
		// A 1 ms animation to 90 degrees turns the name label effectively at once.
		ObjectAnimator.ofFloat(view.findViewWithTag(FULLNAME + no), "rotation", 0F, 90F).setDuration(1).start();
		
		Intent intent = new Intent();
		intent.setAction("com.gx.im.HideMenu");
		ZApp.getInstance().sendBroadcast(intent);
	}

	public interface IFullSmallChange {
		void onChange(String playWindowNo, AVGlobal.ROTATE_MODE rotateMode);
	}

	public void setFullSmallChange(IFullSmallChange fullSmallChange) {
		this.fullSmallChange = fullSmallChange;
	}

	/**
	 * Handles the full-screen back action by restoring the small layout and, when a pane is
	 * recorded as full, running fullToSmall on it.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			llayoutSmallControl();

			if (MonitorViewInit.fullWindowNo != -1) {
				fullToSmall(MonitorViewInit.fullWindowNo);
			}
		}
	};

	/**
	 * Keeps register and unregister paired, since unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	private boolean broadRegistered = false;

	private void registerBroad() {

		if (broadRegistered) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.gx.fullScreen.backEvent");
		ZApp.getInstance().registerReceiver(broadcastReceiver, intentFilter);
		broadRegistered = true;
	}

	private void unregisterBroad() {
		if (broadRegistered) {
			broadRegistered = false;
			ZApp.getInstance().unregisterReceiver(broadcastReceiver);
		}
	}

	public class FullSmallClick implements View.OnClickListener {

		/**
		 * callOnClick, used below, exists from API 15 (ICE_CREAM_SANDWICH_MR1).
		 */
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		@Override
		public void onClick(View v) {

			// The pane index is the tag's suffix after its prefix. A tap on the play window
			// toggles only when UTime.isDoubleClick() returns true.
			if (v.getTag() != null && v.getTag().toString().startsWith(PLAYWINDOW)) {

				windowno = v.getTag().toString().substring(PLAYWINDOW.length());

				if (!UTime.isDoubleClick()) {
					return;
				}

			} else if (v.getTag() != null && v.getTag().toString().startsWith(FULLSCREEN)) {
				windowno = v.getTag().toString().substring(FULLSCREEN.length());

			} else if (v.getTag() != null && v.getTag().toString().startsWith(CAMERADEL)) {
				windowno = v.getTag().toString().substring(CAMERADEL.length());
			}

			// A tag with another prefix leaves windowno at its previous value, so the last pane
			// touched is used.
			int no = Integer.parseInt(windowno);

			if (isFullScreen) {
				fullWindowNo = -1;
				isFullScreen = false;

				view.findViewWithTag(FULLTOP + no).setVisibility(View.GONE);
				view.findViewWithTag(VIEWBACKGROUND + no).setVisibility(View.VISIBLE);
				llayoutSmallControl();

				// The delete icon skips the rotation restore, because the pane's delete button is
				// clicked at the end of this method.
				if (v.getTag() != null && !v.getTag().toString().startsWith(CAMERADEL)) {

					if (MonitorControl.smallRotate[no] == -1) {
						cameraUtils.rotateView(no, AVGlobal.ROTATE_MODE.ROTATE_270);
					} else {

						switch (MonitorControl.smallRotate[no]) {
						case 0:
							cameraUtils.rotateView(no, AVGlobal.ROTATE_MODE.ROTATE_0);
							break;
						case 1:
							cameraUtils.rotateView(no, AVGlobal.ROTATE_MODE.ROTATE_90);
							break;
						case 2:
							cameraUtils.rotateView(no, AVGlobal.ROTATE_MODE.ROTATE_180);
							break;
						case 3:
							cameraUtils.rotateView(no, AVGlobal.ROTATE_MODE.ROTATE_270);
							break;
						default:
							break;
						}
					}
				}

				cameraUtils.playOtherCamera(no);
			} else {

				// Entering full screen records the pane, shows its full-screen bar, switches the
				// layout, stops the other panes and rotates this pane with mode -1.
				fullWindowNo = no;
				isFullScreen = true;
				view.findViewWithTag(FULLTOP + no).setVisibility(View.VISIBLE);
				view.findViewWithTag(VIEWBACKGROUND + no).setVisibility(View.GONE);
				llayoutFullControl();
				cameraUtils.stopOthoerCamera(no);
				cameraUtils.rotateView(no, -1);

			}

			// For the delete icon, the pane's delete button is clicked in code, so the delete goes
			// through onClick to the external listener.
			if (v.getTag() != null && v.getTag().toString().startsWith(CAMERADEL)) {

				view.findViewWithTag(DELCAMERABTN + no).callOnClick();
				
			}

		}

	}

}
