/*
 * Hosts the main screen. It loads QQFragmentHome into the main container and attaches a ResideMenu
 * side drawer whose background and icon colours follow the user's avatar. The title bar changes as
 * the fragment reports page changes. It also joins the user's default push-to-talk conference in
 * stages: joinTalkGroup sends the join, mcListener keeps the create response and starts audio once
 * the channel number arrives, updateMcStatus marks the media path ready and announces the user
 * online, and onAckMessage stops listening once that announcement is acknowledged. Receivers
 * registered in onCreate and released in onDestroy drive the offline banner, forced re-login
 * popups, talk-group join and leave, drawer refresh and top-bar hiding, while connection state
 * gates position reports.
 */
package com.alnonor.im;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.bsp.AVGlobal;
import com.alnonor.bsp.AVNative;
import com.alnonor.bsp.IMcStatusCallback;
import com.alnonor.bsp.MCUtils;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.control.MonitorControlUtils;
import com.alnonor.im.frag.AccountSettingFragment;
import com.alnonor.im.frag.QQFragmentHome;
import com.alnonor.im.listener.ImplMcListener;
import com.alnonor.im.manager.DBFile;
import com.alnonor.im.manager.MgrFriendInfo;
import com.alnonor.im.manager.MgrGroupInfo;
import com.alnonor.im.manager.MgrPositionInfo;
import com.alnonor.im.manager.MgrSlideImg;
import com.alnonor.im.manager.SystemMessageManager;
import com.alnonor.im.map.MapLocation;
import com.alnonor.im.map.MapManager;
import com.alnonor.im.map.MapUtils;
import com.alnonor.im.media.TalkBackImgUtils;
import com.alnonor.im.tool.UC;
import com.alnonor.im.tool.UDataAccess;
import com.alnonor.im.tool.UImage;
import com.alnonor.im.tool.UL;
import com.alnonor.im.tool.UT;
import com.alnonor.im.tool.UTime;
import com.alnonor.im.tool.UpdateManager;
import com.alnonor.im.tool.Utils;
import com.alnonor.im.view.PopupWindowAdd;
import com.alnonor.im.view.ResideMenu;
import com.alnonor.im.view.ResideMenuItem;
import com.alnonor.im.view.drop.CoverManager;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.ImAckMessage;
import com.gx.im.data.ImLoginResponse;
import com.gx.im.data.ImRegisterResponse;
import com.gx.im.data.ImSearchResponse;
import com.gx.im.data.ImUpdateVersionInfo;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.McChannelNumberInfo;
import com.gx.im.data.McConferenceCreateResponse;
import com.gx.im.data.McOnlineMembers;
import com.gx.im.data.McOption;
import com.gx.im.data.McUserOnline;
import com.gx.im.sdk.IImListenerAck;
import com.gx.im.sdk.IImListenerCommon;
import com.gx.im.sdk.IImListenerConnect;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;
import com.gx.im.sdk.McListener;

import java.util.ArrayList;

public class HomeActivityQQ extends ABaseActivity implements
		ABaseActivity.CallInFragment<Integer>, IImListenerConnect, MapLocation.ILocationReceiveListener, IMcStatusCallback, IImListenerAck, IImListenerCommon {
	private static final String TAG = "HomeActivityQQ";
	/**
	 * Action of the broadcast that makes SlideBroadcastReceiver rebuild the drawer background and
	 * icons.
	 */
	public static final String SLIDE_IMG_UPDATE = "com.alnonor.im.SLIDE_IMG";
	private QQFragmentHome qqFragmentHome;
	private ResideMenu resideMenu;
	PopupWindowAdd mPopupWindowAdd;
	private MyPopupWindow myPopupWindow;
	private OfflinePopupWindow offlinePopupWindow;
	/**
	 * OFF_LINE, KICK_OUT, CHANG_PASSWORD and CLEAR_ALL_DATA each end in a full-screen
	 * OfflinePopupWindow. ACTION_NAME_OFFLINE only toggles the offline banner, and the two group
	 * actions join or leave the default talk group.
	 */
	public static String OFF_LINE = "com.gx.im.INFO_OFF_LINE";
	public static String KICK_OUT = "com.gx.im.INFO_KICK_OUT";
	public static String CHANG_PASSWORD = "com.gx.im.CHANG_PASSWORD";
	public static String CLEAR_ALL_DATA = "com.gx.im.clear_all_data";
	public static String ACTION_NAME_OFFLINE = "com.gx.im.offline";
	public static String ACTION_NAME_JOIN_DEFAULT_GROUP = "com.gx.im.joindefaultgroup";
	public static String ACTION_NAME_LEAVE_DEFAULT_GROUP = "com.gx.im.leavedefaultgroup";
	/**
	 * Set from onConnectionState and cleared in onDestroy; onReceiveLocation reports positions
	 * only while it is true.
	 */
	private boolean isConnected = true;
	private int count = 0;
	private RelativeLayout top_rel_offline;
	/**
	 * Becomes true once any forced re-login popup is shown, after which onKeyDown swallows the
	 * back key without doing anything.
	 */
	private Boolean offline_state = false;
	/**
	 * Whether the sampled drawer background counts as light, as set by getColor; when true,
	 * setSlideIcon and setUpMenu choose dark grey icons and text, and when false they choose white
	 * ones.
	 */
	private Boolean isWhite;
	private ResideMenuItem itemHome;
	private ResideMenuItem itemProfile;
	private ResideMenuItem itemSettings;
	private ResideMenuItem itemQuit;
	protected TextView mTvTitle;
	/**
	 * Shows or hides the offline banner from the online extra, which defaults to true when absent.
	 * It forwards the default-group join and leave actions to joinTalkGroup and talkGroupDestroy,
	 * and is registered in initView.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NAME_OFFLINE)) {
				boolean online = intent.getBooleanExtra("online", true);
				if (online) {
					top_rel_offline.setVisibility(View.GONE);
				} else {
					top_rel_offline.setVisibility(View.VISIBLE);
				}
			} else if (ACTION_NAME_JOIN_DEFAULT_GROUP.equals(action)) {
				joinTalkGroup();
			} else if (ACTION_NAME_LEAVE_DEFAULT_GROUP.equals(action)) {
				talkGroupDestroy();
			}
		}
	};
	/**
	 * Cached in onResume and edited by DefaultTalk, so the picker relies on onResume having run
	 * first.
	 */
	private ImUserInfo imUserInfo;
	/**
	 * Recording animation dialog, rebuilt on every press of the talk button and stopped on release
	 * or cancel.
	 */
	protected TalkBackImgUtils tKImgUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The friend, group and system-message managers are loaded before super.onCreate, which
		// restores any saved fragments on a recreate.
		MgrFriendInfo.getInstance().initData();
		MgrGroupInfo.getInstance().initData();
		SystemMessageManager.getInstance().initData();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_activity_main);
		MgrSlideImg.getInstance();
		// setUpMenu creates resideMenu and assigns mTvTitle, which are used further down and in
		// onResume, so it must run before them; loadFragment then fills the main container.
		initView();
		setUpMenu();
		loadFragment();
		registerBroad();
		// Created once and reused each time the title-bar add button is tapped.
		mPopupWindowAdd = new PopupWindowAdd(getApplicationContext(), HomeActivityQQ.this);
		CoverManager.getInstance().init(this);
		// Location fixes arrive in onReceiveLocation and connection changes arrive in
		// onConnectionState until onDestroy removes these listeners.
		MapManager.getInstance().addLocationListener(this);
		ImManager.getInstance().addListener(IImListenerConnect.class, this);
		ImManager.getInstance().addListener(IImListenerCommon.class, this);
		// The default talk group is joined three seconds after creation. By then talkback must
		// have been supplied through setTalkBackBtn, because joinTalkGroup installs its touch
		// listener on it whenever a group is configured.
		ZApp.getInstance().runOnUiThreadDelay(new Runnable() {
			@Override
			public void run() {
				joinTalkGroup();
			}
		}, 3000);
		
		// Starts on the conversation title with the talk-group icon shown, the same bar layout as
		// page 2 in onFragmentChanged.
		mTvTitle.setText("会话");
		title_bar_right_iv.setVisibility(View.GONE);
		title_bar_talk_right.setVisibility(View.VISIBLE);
		title_bar_talk_txt_left.setVisibility(View.GONE);
		title_bar_talk_img_left.setVisibility(View.GONE);
		
		checkVersion();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Asks the server for the latest client version and passes whether the device is a pad; the
	 * answer arrives later in onCheckVersion.
	 */
	public static void checkVersion() {
		ImManager.getInstance().checkVersion(ZApp.getInstance().isPad);
	}

	private ImageView title_bar_talk_right;
	private ImageView title_bar_talk_img_left;
	private ImageView title_bar_talk_txt_left;
	private ImageView title_bar_right_iv;
	private TextView title_bar_right_tx;

	/**
	 * Looks up the title-bar controls and registers mBroadcastReceiver. All three talk-group icons
	 * share one TalkGroupClick, so each of them opens the same DefaultTalk picker.
	 */
	private void initView() {
		title_bar_right_tx = (TextView) findViewById(R.id.title_bar_right_tx);
		title_bar_right_tx.setOnClickListener(this);
		top_rel_offline = (RelativeLayout) findViewById(R.id.top_rel_offline);
		TalkGroupClick talkGroupClick = new TalkGroupClick();
		title_bar_talk_right = (ImageView) findViewById(R.id.title_bar_talk_right);
		title_bar_talk_img_left = (ImageView) findViewById(R.id.title_bar_talk_img_left);
		title_bar_talk_txt_left = (ImageView) findViewById(R.id.title_bar_talk_txt_left);
		title_bar_talk_right.setOnClickListener(talkGroupClick);
		title_bar_talk_img_left.setOnClickListener(talkGroupClick);
		title_bar_talk_txt_left.setOnClickListener(talkGroupClick);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME_OFFLINE);
		myIntentFilter.addAction(ACTION_NAME_JOIN_DEFAULT_GROUP);
		myIntentFilter.addAction(ACTION_NAME_LEAVE_DEFAULT_GROUP);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Keeps a reference to the single home fragment so handleIntent can forward media ids to it.
	 */
	protected void loadFragment() {
		qqFragmentHome = new QQFragmentHome();
		loadFragment(qqFragmentHome);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Background and icons are rebuilt on every resume so that avatar changes made on other
		// screens reach the drawer.
		setBackground();
		setSlideIcon();
		ZApp.getInstance();
		// Cleared here and set again in onTrimMemory when the UI is hidden.
		ZApp.isHidden = false;
		ZApp.getInstance().currentIsHomeActivityQQ = true;
		// conferenceID stays "0" when no default talk group is configured. Only an active group
		// turns hands-free on while this screen is in front, and onPause turns it off again.
		if (!conferenceID.equals("0")) {
			MCUtils.openHandfree();
		}
		imUserInfo = ImDataManager.getInstance().getUserInfo();

	}

	/**
	 * Uses the user id when the user name is empty. It then recolours the three menu items and the
	 * drawer name using isWhite, which setBackground must already have updated.
	 */
	public void setSlideIcon() {
		String name = ImDataManager.getInstance().getUserInfo().getUserName();
		if (name.equals("")) {
			name = ImDataManager.getInstance().getUserInfo().getUserId();
		}
		if (isWhite) {
			itemHome.setIcon(R.drawable.icon_account_color);
			itemProfile.setIcon(R.drawable.icon_share_color);
			itemSettings.setIcon(R.drawable.icon_setting_color);
			itemHome.setTitleColor("#666666");
			itemProfile.setTitleColor("#666666");
			itemSettings.setTitleColor("#666666");
			resideMenu.setUser_name(name, "#666666");
		} else {
			itemHome.setIcon(R.drawable.icon_account);
			itemProfile.setIcon(R.drawable.icon_share);
			itemSettings.setIcon(R.drawable.icon_setting);
			itemHome.setTitleColor("#FFFFFF");
			itemProfile.setTitleColor("#FFFFFF");
			itemSettings.setTitleColor("#FFFFFF");
			resideMenu.setUser_name(name, "#FFFFFF");
		}
	}

	@Override
	protected void onPause() {
		if (!conferenceID.equals("0")) {
			MCUtils.closeHandfree();
		}
		// Broadcasts the same back event that onKeyDown sends while the top bar is hidden.
		Intent itent = new Intent("com.gx.fullScreen.backEvent");
		sendBroadcast(itent);
		ZApp.getInstance().currentIsHomeActivityQQ = false;
		super.onPause();
	}

	public LinearLayout topView;

	/**
	 * isWhite is reset to false first, then setBackground samples the background and may flip it;
	 * that result decides whether the coloured item set or the white one is built. All four items
	 * go on side 0, the side onClick opens.
	 */
	private void setUpMenu() {
		isWhite = false;
		title_bar_right_iv = (ImageView) findViewById(R.id.title_bar_right_iv);
		topView = (LinearLayout) findViewById(R.id.layout_top);
		resideMenu = new ResideMenu(this);
		setBackground();
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		resideMenu.setScaleValue(0.7f);

		// Turns off swiping for direction 1; side 0 holds every item added below.
		resideMenu.setSwipeDirectionDisable(1);

		if (isWhite) {
			setItemColor("#666666");
		} else {
			setItem();
		}
		// The quit item's inner button, not the item itself, carries the click that asks for
		// logout confirmation.
		itemQuit.findViewById(R.id.btn_loginout_quit).setOnClickListener(this);
		resideMenu.addMenuItem(itemHome, 0); // 我的账号
		resideMenu.addMenuItem(itemProfile, 0); // 视频共享
		resideMenu.addMenuItem(itemSettings, 0); // 设置
		resideMenu.addMenuItem(itemQuit, 0);// 退出
		fViewAddClick(R.id.title_bar_left_iv);
		fViewAddClick(R.id.title_bar_right_iv);
		fViewAddClick(R.id.top_rel);
		mTvTitle = (TextView) fView(R.id.title_bar_center_tv);
	}

	/**
	 * Maps the avatar id to a stored file path through shared preferences, then decodes and blurs
	 * that file to use as the drawer background. With no id, no stored path or a file that does
	 * not decode, a 720 by 1280 light grey bitmap is used instead. In both cases getColor updates
	 * isWhite from the bitmap actually shown.
	 */
	protected void setBackground() {
		String MD5 = ImDataManager.getInstance().getUserInfo().getAvatarID();
		String oldMD5 = "";
		if (MD5 != null && MD5.length() > 0) {
			try {
				// A failed preference lookup leaves oldMD5 empty, which selects the fallback
				// below.
				oldMD5 = ZApp.getInstance().mSp.getString(MD5, "");
			} catch (Exception e) {
			}
		}
		// Decoding an empty path yields null, so the fallback is taken whenever no path was found.
		Bitmap bitmap = BitmapFactory.decodeFile(oldMD5);
		resideMenu.findAvatar();
		if (oldMD5.length() > 0 && bitmap != null) {
			bitmap = UImage.blurBitmap(bitmap, this);
			resideMenu.setBitMapBackground(bitmap);
			getColor(bitmap);	//获取图片颜色是否为白色
		} else {
			// Every channel of 0xececec is 0xec, which is 236 and above getColor's cut-off of 210,
			// so this fallback is classed as light and gets the dark grey item colours.
			int[] perpixel = new int[720 * 1280];
			for (int i = 0; i < perpixel.length; i++) {
				perpixel[i] = 0xececec;
			}
			Bitmap mBitmap = Bitmap.createBitmap(perpixel, 720, 1280,
					Bitmap.Config.RGB_565);
			resideMenu.setBitMapBackground(mBitmap);
			getColor(mBitmap);	//获取图片颜色是否为白色
		}
	}

	/**
	 * Counts pixels whose average of red, green and blue exceeds 210 inside a window spanning
	 * column 0 to half the width and the middle half of the rows. isWhite is set when more than
	 * half the window is bright. For the 720 by 1280 fallback the window is 360 columns by rows
	 * 320 to 959, which is 230400 pixels, so more than 115200 bright pixels are needed.
	 */
	public void getColor(Bitmap bitmap) {
		int wide_num = bitmap.getWidth() / 2;
		int high_num_mpre = bitmap.getHeight() * 1 / 4;
		int high_num_last = bitmap.getHeight() * 3 / 4;
		int count = 0;
		int count_now = wide_num * (high_num_last - high_num_mpre);
		for (int i = 0; i < wide_num; i++) {
			for (int j = high_num_mpre; j < high_num_last; j++) {
				int pixel = bitmap.getPixel(i, j);
				// The top alpha byte is masked off, so only the three colour bytes enter the
				// average.
				int R = (0xff0000 & (pixel)) >> 16;
				int G = (0xff00 & (pixel)) >> 8;
				int B = (0xff & (pixel));

				int avg=(R+G+B)/3;
				if(avg>210){
					count++;
				}
			}
		}
		if (count > (count_now / 2)) {
			isWhite = true;
		} else {
			isWhite = false;
		}

	}

	/**
	 * Builds the white-icon item set. itemQuit has no icon or title, and setUpMenu attaches its
	 * click listener to its inner button.
	 */
	public void setItem() {
		itemHome = new ResideMenuItem(this, R.drawable.icon_account, "我的账号");
		itemProfile = new ResideMenuItem(this, R.drawable.icon_share, "视频共享");
		itemSettings = new ResideMenuItem(this, R.drawable.icon_setting, "设置");
		itemQuit = new ResideMenuItem(this);

		itemHome.setOnClickListener(this);
		itemProfile.setOnClickListener(this);
		itemSettings.setOnClickListener(this);
	}

	/**
	 * Builds the coloured-icon set with the given title colour and writes the user id into the
	 * drawer header. setSlideIcon later replaces that id with the user name when one exists.
	 */
	public void setItemColor(String color) {
		itemHome = new ResideMenuItem(this, R.drawable.icon_account_color,
				"我的账号", color);
		itemProfile = new ResideMenuItem(this, R.drawable.icon_share_color,
				"视频共享", color);
		itemSettings = new ResideMenuItem(this, R.drawable.icon_setting_color,
				"设置", color);
		itemQuit = new ResideMenuItem(this);

		itemHome.setOnClickListener(this);
		itemProfile.setOnClickListener(this);
		itemSettings.setOnClickListener(this);
		resideMenu.setUser_name(ImDataManager.getInstance().getUserInfo()
				.getUserId(), color);

	}

	/**
	 * Open and close notifications from the drawer are received but not acted on.
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
		}

		@Override
		public void closeMenu() {
		}
	};

	/**
	 * The activity delivers each event normally first, then returns the ResideMenu's own answer,
	 * so the drawer sees every gesture.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return resideMenu.dispatchTouchEvent(ev);
	}

	/**
	 * One handler serves the title bar, the add popup, the drawer items and both buttons of the
	 * logout confirmation. It tells views apart by id, or by object identity for the drawer items.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.top_rel || view.getId() == R.id.title_bar_left_iv) {
			resideMenu.openMenu(0);
		} else if (view.getId() == R.id.title_bar_right_iv) {
			// The popup is shown at the bottom of the window; its entries are handled by the
			// popadd branches below.
			if (mPopupWindowAdd != null) {
				mPopupWindowAdd.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		} else if (view.getId() == R.id.popaddfriend) {
			startActivity(new Intent(getApplicationContext(),
					AddFriendActivity.class));
			mPopupWindowAdd.dismiss();
		} else if (view.getId() == R.id.popadd2group) {
			startActivity(new Intent(getApplicationContext(),
					Add2GroupActivity.class));
			mPopupWindowAdd.dismiss();
		}

		else if (view.getId() == R.id.popaddgroup) {
			startActivity(new Intent(getApplicationContext(),
					CreateGroupActivity.class));
			mPopupWindowAdd.dismiss();
		} else if (view.getId() == R.id.btn_loginout_quit) {
			// MyPopupWindow sends both of its buttons back to this method, where they appear as
			// pop_ok and pop_cancel.
			myPopupWindow = new MyPopupWindow(this, this);
			myPopupWindow.showAtLocation(mTvTitle, Gravity.CENTER, 0, 0);
		} else if (view.getId() == R.id.pop_ok) {
			// Logout runs in this order: stop monitor broadcasts, leave the talk group so the
			// conference is quit and audio stopped, finish every tracked activity, then ask the
			// server to log out. onLogoutResult opens the login screen afterwards.
			myPopupWindow.dismiss();
			MonitorControlUtils.getInstance(this).unRegisterReceiver();
			talkGroupDestroy();  //离开对讲组
			Log.e(TAG, "new---1111logout ");
			ArrayList<Activity> mListActivities = ZApp.getInstance().getActivites();
			for (Activity activity : mListActivities) {
				activity.finish();
			}
			Log.e(TAG, "new---2222logout ");
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			Log.e(TAG, "new---3333logout ");
			ImManager.getInstance().logout();
			Log.e(TAG, "new---4444logout ");
		}

		else if (view.getId() == R.id.pop_cancel) {
			if (myPopupWindow != null) {
				myPopupWindow.dismiss();
			}
		} else if (view.getId() == R.id.talkback) {
			Intent intent = new Intent(this, AVConferenceActivity.class);
			intent.putExtra(UC.AV_TYPE, 31);
			startActivity(intent);
		} else if (view == itemHome) {
			if (UTime.avoidMoreTouch()) {
				startActivity(new Intent(this, AccountMeActivity.class));
			}
		} else if (view == itemProfile) {
			// The profile item opens the same conference screen as the talkback button, with AV
			// type 31.
			Intent intent = new Intent(this, AVConferenceActivity.class);
			intent.putExtra(UC.AV_TYPE, 31);
			startActivity(intent);
		} else if (view == itemSettings) {
			if (UTime.avoidMoreTouch()) {
				startActivity(new Intent(this, AccountSettingActivity.class));
			}
		} else if (view == title_bar_right_tx) {
			startActivity(new Intent(this, FriendPositionActivity.class));

		}
	}

	@Override
	public void onSearchResult(ImSearchResponse result) {
	}

	/**
	 * Versions are compared with String.compareTo, character by character. For example, local
	 * "2.1" against server "2.3" gives a negative result and takes the update branch. A null
	 * server version is treated as no update, and all UI work is posted to the main thread through
	 * ZApp.
	 */
	@Override
	public void onCheckVersion(final ImUpdateVersionInfo info) {
		
		String version = info.getClientVersion();
		String versionLocal = ZApp.getInstance().versionCode;
		int num = 0;
		if(version !=null){
			num = versionLocal.compareTo(version);
		}
		if (num < 0 && version != null) {
			ZApp.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Both update branches need VariableClass.isDialogDismiss to be true. When the
					// check was started from the settings page, the settings fragment handles the
					// update; otherwise UpdateManager checks the given URL and file length.
					if (VariableClass.isFromSettingPage && VariableClass.isDialogDismiss) {
						AccountSettingFragment.update(info);
					} else if (VariableClass.isDialogDismiss) {
						UpdateManager update = new UpdateManager(HomeActivityQQ.this);
						update.checkUpdate(info.getUrl(), info.getFile_length());
					}
				}
			});
		} else {
			ZApp.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The "already latest version" toast is shown only for checks started from
					// settings.
					if (VariableClass.isFromSettingPage) {
						showToast("当前已经是最新版本");
					}
				}
			});

		}
	}

	/**
	 * Replaces whatever is in main_fragment, under the tag "fragment", with a fade transition.
	 */
	@Override
	protected void loadFragment(Fragment targetFragment) {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.main_fragment, targetFragment, "fragment")
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
	}

	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	long exitTime = 0;
	/**
	 * Static, so every instance shares it; HideReceiver sets it to 1 and ShowReceiver sets it back
	 * to 0.
	 */
	public static int state = 0; //隐藏状态主页面为1，否则为0

	/**
	 * The back key never finishes this activity. It does nothing while a re-login popup is up,
	 * closes the drawer if it is open, and sends the back event while the top bar is hidden.
	 * Otherwise it needs two presses within 1500 ms to move to the home screen: presses at 0 and
	 * 1200 ms go home, while at 0 and 2000 ms the second press only shows the hint again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (offline_state == false) {
				if (resideMenu.isOpened()) {
					resideMenu.closeMenu();
					return true;
				} else {
					if (state == 1){
						Intent itent = new Intent("com.gx.fullScreen.backEvent");
						sendBroadcast(itent);
					}else {
						if ((System.currentTimeMillis() - exitTime) > 1500) {
							exitTime = System.currentTimeMillis();
							Toast.makeText(this, "再按一次回到桌面", Toast.LENGTH_SHORT).show();
							return true;
						} else {
							Intent home = new Intent(Intent.ACTION_MAIN);
							home.addCategory(Intent.CATEGORY_HOME);
							startActivity(home);
							// 直接返回到手机主界面，而不销毁当前activity
						}
					}
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// TRIM_MEMORY_UI_HIDDEN arrives when the app's UI leaves the screen; ZApp.isHidden records
		// that until the next onResume.
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			ZApp.getInstance();
			ZApp.isHidden = true;
		}
	}

	/**
	 * Page 0 is monitoring, 1 the map, 2 conversations and 3 contacts, and each sets its own title
	 * and title-bar icons. Only page 1 gives title_bar_right_tx text, which opens
	 * FriendPositionActivity, and only page 3 shows the add button. Any other value leaves the bar
	 * unchanged but is still stored and broadcast.
	 */
	@Override
	public void onFragmentChanged(Integer page) {
		if (page == 0) {
			mTvTitle.setText("监控");
			title_bar_right_tx.setText("");
			title_bar_right_iv.setVisibility(View.GONE);
			title_bar_talk_right.setVisibility(View.VISIBLE);
			title_bar_talk_txt_left.setVisibility(View.GONE);
			title_bar_talk_img_left.setVisibility(View.GONE);
		} else if (page == 1) {
			mTvTitle.setText("地图");
			title_bar_right_tx.setText("关注位置");
			title_bar_right_iv.setVisibility(View.GONE);
			title_bar_talk_right.setVisibility(View.GONE);
			title_bar_talk_txt_left.setVisibility(View.VISIBLE);
			title_bar_talk_img_left.setVisibility(View.GONE);
		} else if (page == 2) {
			mTvTitle.setText("会话");
			title_bar_right_tx.setText("");
			title_bar_right_iv.setVisibility(View.GONE);
			title_bar_talk_right.setVisibility(View.VISIBLE);
			title_bar_talk_txt_left.setVisibility(View.GONE);
			title_bar_talk_img_left.setVisibility(View.GONE);
		} else if (page == 3) {
			mTvTitle.setText("通讯录");
			title_bar_right_tx.setText("");
			title_bar_right_iv.setVisibility(View.VISIBLE);
			title_bar_talk_right.setVisibility(View.GONE);
			title_bar_talk_txt_left.setVisibility(View.GONE);
			title_bar_talk_img_left.setVisibility(View.VISIBLE);
		}
		// The page index is stored for CoverManager and broadcast application-wide under the extra
		// ID.
		CoverManager.currentPage = page;
		Intent intent = new Intent("com.mcc.columnchanged");
		intent.putExtra("ID", page);
		getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * After each login the position manager is reinitialised and any files left in the sending
	 * state are cleared.
	 */
	@Override
	public void onLoginResult(ImLoginResponse result) {
		MgrPositionInfo.getInstance().initPosition();
		DBFile.getInstance().clearSendingFile();
	}

	/**
	 * Stops connection callbacks and opens the login screen. It then finishes every tracked
	 * activity except instances of LoginActivity, which are matched by simple class name.
	 */
	@Override
	public void onLogoutResult(String result) {
		ImManager.getInstance().removeListener(IImListenerConnect.class, this);

		startActivity(LoginActivity.createIntent());

		for (Activity activity : ZApp.getInstance().getActivites()) {
			if (!activity.getClass().getSimpleName().equals(
					LoginActivity.class.getSimpleName()))
				activity.finish();
		}
	}

	@Override
	public void onRegisterResult(ImRegisterResponse result) {
	}

	/**
	 * Any state other than connected counts as offline. The result is rebroadcast as
	 * ACTION_NAME_OFFLINE, which mBroadcastReceiver turns into the banner, while isConnected gates
	 * location reporting.
	 */
	@Override
	public void onConnectionState(ConnectionState state) {
		try {
			if (state != ConnectionState.connected) {
				isConnected = false;
				Intent mIntent = new Intent(ACTION_NAME_OFFLINE);
				mIntent.putExtra("online", false);
				sendBroadcast(mIntent);
			} else {
				Intent mIntent = new Intent(ACTION_NAME_OFFLINE);
				mIntent.putExtra("online", true);
				sendBroadcast(mIntent);
				isConnected = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		// Undoes the registrations made in onCreate, joinTalkGroup and updateMcStatus: the
		// location listener, the four ImManager listener types and all seven receivers added by
		// initView and registerBroad.
		super.onDestroy();
		isConnected = false;
		MapManager.getInstance().removeLocationListener(this);
		ImManager.getInstance().removeListener(IImListenerConnect.class, this);
		ImManager.getInstance().removeListener(McListener.class, mcListener);
		ImManager.getInstance().removeListener(IImListenerAck.class, this);
		ImManager.getInstance().removeListener(IImListenerCommon.class, this);
		unregisterReceiver(mOfflineBroadcastReceiver);
		unregisterReceiver(mKickoutBroadcastReceiver);
		unregisterReceiver(receiver);
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(mPassWordAndClearDataBroadcastReceiver);
		unregisterReceiver(hide);
		unregisterReceiver(show);
	}
	/**
	 * Time and coordinates of the last report. Because the time starts at 0, the first fix after
	 * connecting is always more than 60000 ms past it and gets reported.
	 */
	private long locationTime = 0;
	double previousLongitude = 0;
	double previousLatitude = 0;

	/**
	 * The throttle runs on a background thread. A fix is reported only while connected, while
	 * sharing is on (default true), at least 1000 ms after the last report, and either more than 5
	 * m from the last reported point or 60000 ms or more after it. For example, a fix 3 s after a
	 * report and 2 m away is dropped, while one 61 s later is sent.
	 */
	@Override
	public void onReceiveLocation(final double longitude, final double latitude,
			double radius, String address, String city) {

		ZApp.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				if (isConnected) {
					boolean isChecked = UDataAccess.getSharePosition(getApplicationContext(), "share_position_choose", true);
					if (isChecked) {
						long currentTime = System.currentTimeMillis();
						long differenceTime = currentTime - locationTime;
						//两次上报间隔大于1s，并且满足（移动5米或者上报时间大于60s）
						if (differenceTime >= 1000 && (MapUtils.getDistanceWithoutUtil(latitude, longitude, previousLatitude, previousLongitude) > 5 || currentTime - locationTime >= 60000)) {
							ImManager.getInstance().reportPosition(longitude,latitude);
							previousLatitude = latitude;
							previousLongitude = longitude;
							locationTime = System.currentTimeMillis();
						}
					}
				}
			}
		});

	}

	private ImageView talkback;
	private McConferenceCreateResponse createResponse;
	private McChannelNumberInfo channelNumberInfo;
	/**
	 * Default talk group uuid as text, where "0" means no group; onResume, onPause, joinTalkGroup
	 * and talkGroupDestroy all branch on it.
	 */
	private String conferenceID = "0";
	/**
	 * Uuid of the latest join or online request; onAckMessage matches incoming acks against it.
	 */
	private String messageUuid = "";
	/**
	 * Becomes true when updateMcStatus reports status 0 and false again in talkGroupDestroy; while
	 * it is false, the talk button only shows grey.
	 */
	private boolean isJniOK = false;
	private DefaultTalk defaultTalk;
	/**
	 * Group list shown by DefaultTalk, refilled each time the picker is opened.
	 */
	private ArrayList<DbGroupInfo> listInfo;

	/**
	 * Must be given the talk button before joinTalkGroup runs for a configured group.
	 */
	public void setTalkBackBtn(ImageView talkback) {
		this.talkback = talkback;
	}

	/**
	 * Leaves any working conference first, clears the old create response, then reads the default
	 * group uuid. For a non-zero group it listens for conference events, sends the audio join
	 * request and wires the push-to-talk button; a zero uuid only logs.
	 */
	public void joinTalkGroup() {
		if (isJniOK)
			talkGroupDestroy();
		createResponse = null;
		conferenceID = ImDataManager.getInstance().getUserInfo().getTalkgroupUuid() + "";
		if (!conferenceID.equals("0")) {
			ImManager.getInstance().addListener(McListener.class, mcListener);
			messageUuid = ImManager.getInstance().mcJoinConference(conferenceID,
					ImDataManager.getInstance().getUserInfo().getUserUuid(),
					ImDataManager.getInstance().getSessionID() + "",
					McOption.ConferenceType.CONF_T_AUDIO);
			// Pressing starts sending voice and opens the animation dialog, and releasing or
			// cancelling stops both. Until the media path is ready, any touch just turns the
			// button grey and is consumed.
			talkback.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (!isJniOK) {
						talkback.setImageResource(R.drawable.bottom_center_grey);
						return true;
					}
					switch (event.getAction()) {
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP: {
						talkback.setImageResource(R.drawable.bottom_center_gold_01);
						AVNative.getInstance().StopSendMyVoice(channelNumberInfo.getConferenceId());
						// 停止动画
						if (tKImgUtils != null) {
							tKImgUtils.stopDialog();
						}
						break;
					}
					case MotionEvent.ACTION_DOWN: {
						talkback.setImageResource(R.drawable.bottom_center_talking);
						AVNative.getInstance().StartSendMyVoice(channelNumberInfo.getConferenceId());
						// 初始化对话框并显示动画
						tKImgUtils = new TalkBackImgUtils(HomeActivityQQ.this,
								channelNumberInfo.getConferenceId() + "");
						tKImgUtils.startDialog();
						break;
					}
					}
					return true;
				}
			});
		} else {
			UL.e("licong: talkGroup 0");
		}
	}

	/**
	 * The join completes in two steps: onConferenceCreate keeps a successful response for this
	 * session and conference, and onUserChannelNumber uses that response's key to start audio.
	 */
	private ImplMcListener mcListener = new ImplMcListener() {
		@Override
		public void onConferenceCreate(McConferenceCreateResponse ret) {
			UL.i("licong: 1." + ret.getToSessionUuid() + " 2."
					+ ImDataManager.getInstance().getSessionID() + " 3."
					+ ret.toString());
			// Responses for other sessions or conferences, and failed responses, are ignored, so
			// createResponse stays null.
			if (ret.getToSessionUuid().equals(
					ImDataManager.getInstance().getSessionID())
					&& conferenceID.equals(ret.getConferenceId())
					&& ret.getSuccess()) {
				UL.i("licong: " + ret.toString());
				createResponse = ret;
			}
		}

		@Override
		public void onUserChannelNumber(McChannelNumberInfo ret) {
			// The channel number may arrive before the create response. This polls once a second
			// for up to five tries, blocking the calling thread for about five seconds at most,
			// and shows a toast and gives up if the response is still null.
			int count = 0;
			while (createResponse == null && count < 5) {
				SystemClock.sleep(1000);
				count++;
			}
			if (createResponse == null) {
				UT.showOnUi("默认对讲加入失败，请稍后重试");
				return;
			}
			// Only channel info for this conference and this session is acknowledged and used.
			if (conferenceID.equals(ret.getConferenceId())
					&& ret.getToSessionUuid().equals(
							ImDataManager.getInstance().getSessionID())) {
				UL.i("licong: " + ret.toString());
				channelNumberInfo = ret;
				ImManager.getInstance().mcChannelInfoAck(ret.getMessageUuid());
				// Starts playback against the media server using the local port, the server port
				// parsed from text, the audio channel and the create response's key. This
				// activity, which implements IMcStatusCallback, is passed along; Integer.parseInt
				// throws on a non-numeric port.
				AVNative.getInstance().StartAudioPlay(ZApp.getInstance(),
						HomeActivityQQ.this, AVGlobal.local_aport,
						Integer.parseInt(ret.getMediaserverPort()),
						ret.getMediaserverIp(), ret.getConferenceId(),
						(short) ret.getUserChannelNumber().getAudioChannel(),
						createResponse.getKey());
				AVNative.getInstance().audioStartAllChannels(
						ret.getConferenceId());
			}
		}

		@Override
		public void onOnlineMembers(McOnlineMembers ret) {
		}

		@Override
		public void onUserOnline(McUserOnline ret) {
		}
	};

	/**
	 * Status 0 marks the media path ready: the talk button turns gold, ack listening starts, and
	 * the user is announced online with the channel number, keeping the request uuid for
	 * onAckMessage. Any other status only shows a failure toast and leaves isJniOK unchanged.
	 */
	@Override
	public void updateMcStatus(String cid, int status) {
		UL.i("licong: 媒体注册回复" + cid + "  " + status);
		if (status == 0) {
			isJniOK = true;
			ZApp.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					talkback.setImageResource(R.drawable.bottom_center_gold_01);
				}
			});
			ImManager.getInstance().addListener(IImListenerAck.class, this);
			UL.i("licong: 媒体注册回复" + channelNumberInfo.getConferenceId()
					+ "  " + channelNumberInfo.getUserChannelNumber());
			messageUuid = ImManager.getInstance().mcOnline(
					channelNumberInfo.getConferenceId(),
					channelNumberInfo.getUserChannelNumber(), 0L);

		} else {
			UT.showOnUi("媒体注册失败");
		}
	}

	/**
	 * Only the ack for the latest request stops ack listening; all other acks are ignored.
	 */
	@Override
	public void onAckMessage(ImAckMessage message) {

		if (messageUuid.equals(message.getMessageUuid())) {
			UL.i("licong:ImAckMessage" + message);
			ImManager.getInstance().removeListener(IImListenerAck.class, this);
		}
	}

	/**
	 * Always stops conference events. When a group is set it also quits the conference, stops
	 * audio, clears isJniOK and greys the button on the UI thread. conferenceID is kept, and
	 * joinTalkGroup reads it afresh.
	 */
	protected void talkGroupDestroy() {
		ImManager.getInstance().removeListener(McListener.class, mcListener);
		if (!conferenceID.equals("0")) {
			ImManager.getInstance().mcQuit(
					conferenceID,
					ImDataManager.getInstance().getUserInfo().getUserUuid(),
					ImDataManager.getInstance().getSessionID());
			AVNative.getInstance().StopAudioPlay(conferenceID);
			isJniOK = false;
			ZApp.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					talkback.setImageResource(R.drawable.bottom_center_grey);
				}
			});
		}
	}

	/**
	 * Registers the slide-image receiver and, through three helpers, the offline, kick-out,
	 * password, data-clearing and top-bar receivers; onDestroy unregisters each of them.
	 */
	private void registerBroad() {
		// 注册广播，receiver必须是全局变量
		IntentFilter counterActionFilter = new IntentFilter(SLIDE_IMG_UPDATE);
		receiver = new SlideBroadcastReceiver();
		registerReceiver(receiver, counterActionFilter);
		registerBoradcastReceiver();
		registerPassWordBoradcastReceiver();
		broadcastRegister();
	}

	// 注册监听被踢下线
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(OFF_LINE);
		// 注册广播
		registerReceiver(mOfflineBroadcastReceiver, myIntentFilter);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(KICK_OUT);
		registerReceiver(mKickoutBroadcastReceiver, intentFilter);
	}

	public void registerPassWordBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(CHANG_PASSWORD);
		myIntentFilter.addAction(CLEAR_ALL_DATA);
		registerReceiver(mPassWordAndClearDataBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Each forced re-login receiver starts this activity again, sets offline_state and shows an
	 * OfflinePopupWindow. The type string passed in picks the message, and the popup's button logs
	 * out.
	 */
	private BroadcastReceiver mOfflineBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(OFF_LINE)) {
				// 设置Intent
				Intent in = new Intent(HomeActivityQQ.this,
						HomeActivityQQ.class);
				startActivity(in);
				offline_state = true;
				offlinePopupWindow = new OfflinePopupWindow(
						HomeActivityQQ.this, "offLine");
				offlinePopupWindow.showAtLocation(mTvTitle, Gravity.CENTER,
						0, 0);
			}
		}
	};

	private BroadcastReceiver mKickoutBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(KICK_OUT)) {
				// 设置Intent
				Intent in = new Intent(HomeActivityQQ.this,
						HomeActivityQQ.class);
				startActivity(in);
				offline_state = true;
				offlinePopupWindow = new OfflinePopupWindow(
						HomeActivityQQ.this, "kickout");
				offlinePopupWindow.showAtLocation(mTvTitle, Gravity.CENTER,
						0, 0);
			}
		}
	};

	private BroadcastReceiver mPassWordAndClearDataBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(CHANG_PASSWORD)) {
				offline_state = true;
				// 设置Intent
				Intent in = new Intent(HomeActivityQQ.this,
						HomeActivityQQ.class);
				startActivity(in);
				offline_state = true;
				offlinePopupWindow = new OfflinePopupWindow(
						HomeActivityQQ.this, "changePassWord");
				offlinePopupWindow.showAtLocation(mTvTitle, Gravity.CENTER,
						0, 0);
			} else if (action.equals(CLEAR_ALL_DATA)) {
				offline_state = true;
				// 设置Intent
				Intent in = new Intent(HomeActivityQQ.this,
						HomeActivityQQ.class);
				startActivity(in);
				offline_state = true;
				offlinePopupWindow = new OfflinePopupWindow(
						HomeActivityQQ.this, "clearalldata");
				offlinePopupWindow.showAtLocation(mTvTitle, Gravity.CENTER,
						0, 0);
			}

		}
	};

	/**
	 * Full-screen notice with a single button. The type selects one of four messages, and any
	 * other type leaves the layout's own text. The button only calls logout; onLogoutResult then
	 * moves to the login screen.
	 */
	private class OfflinePopupWindow extends PopupWindow implements
			View.OnClickListener {
		private View mView;
		private TextView pop_tv_add;
		private TextView offline_conten;
		private Button pop_ok_offline;

		public OfflinePopupWindow(Context context, String type) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = mInflater.inflate(R.layout.popupwindow_offline, null);
			pop_tv_add = (TextView) mView.findViewById(R.id.pop_tv_add);
			offline_conten = (TextView) mView
					.findViewById(R.id.offline_conten);
			pop_ok_offline = (Button) mView.findViewById(R.id.pop_ok_offline);
			pop_ok_offline.setOnClickListener(this);
			pop_tv_add.setText("请重新登录");
			if ("changePassWord".equals(type)) {
				offline_conten.setText("密码修改成功, 请重新登录");
			} else if ("clearalldata".equals(type)) {
				offline_conten.setText("清空数据成功, 请重新登录");
			} else if ("offLine".equals(type)) {
				offline_conten.setText("其他终端登录, 您已被踢下线");
			} else if ("kickout".equals(type)) {
				offline_conten.setText("您已被系统踢下线，请于管理员联系");
			}
			// 设置SelectPicPopupWindow的View
			this.setContentView(mView);
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(LayoutParams.MATCH_PARENT);
			this.setBackgroundDrawable(null);
			// 设置SelectPicPopupWindow弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimBottom);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.pop_ok_offline) {
				ImManager.getInstance().logout();
			}
		}
	}

	/**
	 * Logout confirmation; both buttons report to the listener passed in, so the activity's
	 * onClick receives pop_ok or pop_cancel.
	 */
	private class MyPopupWindow extends PopupWindow {
		private View mView;
		private TextView pop_title;
		private Button pop_ok;
		private Button pop_cancel;

		public MyPopupWindow(Context context,
				android.view.View.OnClickListener listener) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = mInflater.inflate(R.layout.popupwindow_ok_cancel, null);
			pop_title = (TextView) mView.findViewById(R.id.pop_title);
			pop_cancel = (Button) mView.findViewById(R.id.pop_cancel);
			pop_ok = (Button) mView.findViewById(R.id.pop_ok);
			pop_title.setText("确定退出");
			pop_ok.setOnClickListener(listener);
			pop_cancel.setOnClickListener(listener);
			// 设置SelectPicPopupWindow的View
			this.setContentView(mView);
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(LayoutParams.MATCH_PARENT);
			// 设置SelectPicPopupWindow弹出窗体可点击
			this.setFocusable(true);
			// 设置SelectPicPopupWindow弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimBottom);

			// A release above pop_ll, or more than 100 dp below its top, dismisses the popup. With
			// pop_ll's top at 800 px and 100 dp equal to 300 px, releases at 500 or 1200 close it
			// and one at 900 does not.
			mView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int height = mView.findViewById(R.id.pop_ll).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						} else if (y > height + Utils.dpToPx(HomeActivityQQ.this, 100)) {
							dismiss();
						}
					}
					return true;
				}
			});

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		ZApp.getInstance().currentIsHomeActivityQQ = false;
	}

	/**
	 * Held in a field so onDestroy can unregister the same instance.
	 */
	SlideBroadcastReceiver receiver;

	public class SlideBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(SLIDE_IMG_UPDATE)) {
				setBackground();
				setSlideIcon();
			}
		}
	}

	/**
	 * Every click builds a fresh picker anchored on title_bar_right_tx, so the list reflects the
	 * current groups.
	 */
	class TalkGroupClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			defaultTalk = new DefaultTalk(HomeActivityQQ.this);
			defaultTalk.showAtLocation(title_bar_right_tx, Gravity.CENTER, 0, 0);
		}

	}

	/**
	 * Picker for the default talk group: a header row stands for no group (uuid 0) and each list
	 * row for one group. check holds the current choice and previousCheck the saved one.
	 * Confirming a changed choice saves it to the profile and broadcasts
	 * ACTION_NAME_JOIN_DEFAULT_GROUP, which rejoins through joinTalkGroup.
	 */
	private class DefaultTalk extends PopupWindow implements OnClickListener,
			OnItemClickListener {
		private View view;
		private View headView;
		private Button default_talk_btn001;
		private Button default_talk_btn002;
		private ListView default_talk_list;
		private DefaultTalkAdapter defaultTalkAdapter;
		private Long check;
		private Long previousCheck;

		public DefaultTalk(Context context) {
			super(context);
			view = LayoutInflater.from(context).inflate(
					R.layout.default_talk, null);
			mInitData();
			mInitView();
			setContentView(view);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setAnimationStyle(R.style.AnimBottom);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			setBackgroundDrawable(dw);
			// Releases on the root view outside default_talk_ll's left, right, top or bottom edge
			// dismiss the picker.
			view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int height = view.findViewById(R.id.default_talk_ll).getTop();
					int y = (int) event.getY();
					int x = (int) event.getX();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						} else if (y > height
								+ view.findViewById(R.id.default_talk_ll)
										.getHeight()) {
							dismiss();
						} else if (x < view
								.findViewById(R.id.default_talk_ll).getLeft()) {
							dismiss();
						} else if (x > view
								.findViewById(R.id.default_talk_ll).getRight()) {
							dismiss();
						}
					}
					return true;
				}
			});

		}

		/**
		 * Copies the group list and seeds both check and previousCheck from the cached profile, so
		 * imUserInfo must already have been loaded by onResume.
		 */
		private void mInitData() {
			listInfo = new ArrayList<DbGroupInfo>();
			listInfo.addAll(MgrGroupInfo.getInstance().getmDbGroupInfoList());
			if(imUserInfo.getTalkgroupUuid()==0){
				check=0l;
				previousCheck=check;
			}else{
				check=imUserInfo.getTalkgroupUuid();
				previousCheck=check;
			}
			defaultTalkAdapter = new DefaultTalkAdapter();
		}

		/**
		 * The header reuses the row layout with its avatar hidden and is marked when nothing is
		 * selected. A click on its default_ll reaches onClick and sets check to 0.
		 */
		private void mInitView() {
			headView = LayoutInflater.from(HomeActivityQQ.this).inflate(
					R.layout.default_item, null);
			headView.findViewById(R.id.default_ll).setOnClickListener(this);
			((ImageView)headView.findViewById(R.id.default_avatar)).setVisibility(View.INVISIBLE);
			if (check == 0) {
				headView.findViewById(R.id.default_check).setBackgroundResource(R.drawable.icon_time_pop_mgold);
			}
			defaultTalkAdapter = new DefaultTalkAdapter();
			default_talk_list = (ListView) view
					.findViewById(R.id.default_talk_list);
			default_talk_list.setAdapter(defaultTalkAdapter);
			default_talk_list.setOnItemClickListener(this);
			default_talk_list.addHeaderView(headView);
			
			default_talk_btn001 = (Button) view
					.findViewById(R.id.default_talk_btn001);
			default_talk_btn002 = (Button) view
					.findViewById(R.id.default_talk_btn002);
			default_talk_btn001.setOnClickListener(this);
			default_talk_btn002.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.default_ll:
				// Choosing the header row means no default talk group.
				check = 0l;
				defaultTalkAdapter.notifyDataSetChanged();
				break;
			// btn001 cancels, and btn002 confirms.
			case R.id.default_talk_btn001:
				dismiss();
				break;
			case R.id.default_talk_btn002:					
					// An unchanged choice just closes the picker, so no profile update or rejoin
					// is sent.
					if (check.equals(previousCheck)) {
						dismiss();
					} else {
						// The chosen uuid is written into the cached profile and sent to the
						// server; the join broadcast then reaches mBroadcastReceiver, which calls
						// joinTalkGroup.
						imUserInfo.setTalkgroupUuid(check);
						ImManager.getInstance().changeUserBasicInfo(imUserInfo);
						Intent intent = new Intent(ACTION_NAME_JOIN_DEFAULT_GROUP);
						sendBroadcast(intent);
						dismiss();
					}
				break;

			default:
				break;
			}
		}

		/**
		 * Because the list has a header, the parent's adapter shifts positions by one, and getItem
		 * returns the group of the tapped row.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			check = ((DbGroupInfo) parent.getAdapter().getItem(position))
					.getMGroupUuid();
			defaultTalkAdapter.notifyDataSetChanged();
		}

		/**
		 * Rows mirror listInfo, and item ids are simply positions.
		 */
		class DefaultTalkAdapter extends BaseAdapter {
			MViewHolder viewHolder = null;

			@Override
			public int getCount() {
				return listInfo.size();
			}

			@Override
			public DbGroupInfo getItem(int position) {
				return listInfo.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(HomeActivityQQ.this)
							.inflate(R.layout.default_item, null);
					viewHolder = new MViewHolder(convertView);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (MViewHolder) convertView.getTag();
				}

				viewHolder.default_group_name.setText(getItem(position)
						.getMGroupName());
				// When check is 0 the header is marked and the row cleared. When the row matches
				// check, the row is marked and the header cleared. Any other row is cleared.
				if (check == 0) {
					headView.findViewById(R.id.default_check)
					.setBackgroundResource(
							R.drawable.icon_time_pop_mgold);
					viewHolder.default_check
					.setBackgroundResource(
							R.drawable.icon_time_pop);
				} else if (check == getItem(position)
						.getMGroupUuid()) {
					headView.findViewById(R.id.default_check)
							.setBackgroundResource(
									R.drawable.icon_time_pop);
					viewHolder.default_check
							.setBackgroundResource(
									R.drawable.icon_time_pop_mgold);
				} else {
					viewHolder.default_check
							.setBackgroundResource(
									R.drawable.icon_time_pop);
				}
				// Group avatars are resolved through the same id-to-path preference map as the
				// drawer background; when no path is stored, the default group icon is shown.
				String MD5 = getItem(position).getMGroupAvatarId();
				String oldMD5 = "";
				if (MD5.length() > 0) {
					oldMD5 = ZApp.getInstance().mSp
							.getString(MD5, "");
				}
				if (oldMD5.length() != 0) {
					Bitmap bitmap = UImage.getCircleBitmap(oldMD5);
					viewHolder.default_avatar
							.setImageBitmap(bitmap);
				} else {
					viewHolder.default_avatar
							.setImageResource(R.drawable.avatar_iconfinder_group);
				}

				return convertView;
			}

			/**
			 * Caches a row's views on the convertView tag so recycled rows skip findViewById.
			 */
			class MViewHolder {
				ImageView default_avatar, default_check;
				TextView default_group_name;
				RelativeLayout default_ll;

				public MViewHolder(View view) {
					default_avatar = (ImageView) view.findViewById(R.id.default_avatar);
					default_check = (ImageView) view.findViewById(R.id.default_check);
					default_group_name = (TextView) view.findViewById(R.id.default_group_name);
					default_ll = (RelativeLayout) view.findViewById(R.id.default_ll);
				}
			}
		}
	}

	/**
	 * 显示顶部栏的广播接收器
	 */
	public class ShowReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Showing the bar resets state to 0, which restores the double-press exit in
			// onKeyDown.
			topView.setVisibility(View.VISIBLE);
			state = 0;
		}
	}

	/**
	 * 隐藏顶部栏的广播接收器
	 */
	public class HideReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Hiding the bar sets state to 1, so the back key sends the back event instead of
			// showing the exit hint.
			topView.setVisibility(View.GONE);
			state = 1;
		}
	}

	/**
	 * Kept in fields so onDestroy can unregister the same instances.
	 */
	private HideReceiver hide = new HideReceiver();
	private ShowReceiver show = new ShowReceiver();

	private void broadcastRegister() {
		// 初始化广播
		IntentFilter filter = new IntentFilter("com.gx.im.HideMenu");
		registerReceiver(hide, filter);

		IntentFilter sfilter = new IntentFilter("com.gx.im.ShowMenu");
		registerReceiver(show, sfilter);
	}

	/**
	 * An incoming intent only acts when it carries the MEDIA_TO_CLIENT extra. The flag is set to
	 * true first, so handleIntent always passes true from here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		ZApp.getInstance().currentIsHomeActivityQQ = true;
		if (intent.getStringExtra("com.alnonor.im.MEDIA_TO_CLIENT")!= null) {
			handleIntent(intent);
		}
	}

	/**
	 * Forwards the media id string to the home fragment, which loadFragment must already have
	 * created.
	 */
	public void handleIntent(Intent intent) {
		String ids = intent.getStringExtra("com.alnonor.im.MEDIA_TO_CLIENT");
		qqFragmentHome.pushMedia(ids, ZApp.getInstance().currentIsHomeActivityQQ);
	}
}
