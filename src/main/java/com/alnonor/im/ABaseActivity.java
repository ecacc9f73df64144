/*
 * Base activity for the IM screens. On create it adds itself to the app-wide activity list, sets a
 * single fragment container layout and caches the shared preferences and launch intent; on destroy
 * it removes itself. Subclasses swap content with loadFragment and wire the optional top bar with
 * initTopBar, whose views all send clicks to onClick. A progress dialog from dialogShow is closed
 * either by dialogDismiss or, after 20 seconds, by a timer that also shows a network toast. Touch
 * dispatch hides the soft keyboard when a press or move falls outside every collected text input.
 */
package com.alnonor.im;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.im.tool.UL;
import com.alnonor.im.tool.UT;
import com.alnonor.im.view.CameraSearchView;
import com.alnonor.im.view.DProgressFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ABaseActivity extends FragmentActivity implements View.OnClickListener {
	public Intent mIntent;
	public SharedPreferences mSp;
	protected TextView mTopbar_title, mTopbar_left_text;
	protected LinearLayout mTopbar_center_ll, mTopbar_left_ll, mTopbar_right_ll;
	protected Button mTopbar_left_bt, mTopbar_right_btn;
	protected ImageView mTopbar_right_more, mTopbar_right_search;
	protected DProgressFragment mDProgressFragment;
	/**
	 * Created on the first dialogShow and reused for every later timeout task.
	 */
	Timer mTimer = null;

	/**
	 * Extra keys shared by subclasses and their createIntent helpers, so the sender and the
	 * receiver of an intent use the same names.
	 */
	public interface INTENT {
		String SER_OBJ = "SER_OBJ", USER = "user", FROM_PAGE = "FROM_PAGE",
				TYPE = "type", USERS_NEARBY = "users_nearby",
				USERS_NEARBY_INFO = "users_nearby_info",
				USERS_TYPE = "police_near_type";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A zero flag on the app object relaunches the app's launcher activity; onCreate still
		// runs to the end afterwards.
		if (ZApp.isAppAliveFlag == 0) {
			restartApplication();
		}

		// Paired with the removal in onDestroy, so the app's list holds only activities that have
		// not been destroyed.
		ZApp.getInstance().getActivites().add(this);
		// loadFragment(Fragment) relies on this layout providing base_frag_container; a subclass
		// may set its own layout afterwards, but that layout must then contain the same id.
		setContentView(R.layout.base_frag_container);
		mSp = ZApp.getInstance().mSp;
		mIntent = this.getIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	// 重启应用
	protected void restartApplication() {
		Intent intent = getPackageManager().getLaunchIntentForPackage(
				getPackageName());
		// CLEAR_TOP closes the activities above the launcher activity when it is already in the
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@TargetApi(21)
	@Override
	protected void onStart() {
		super.onStart();
	}

	public void initTopBar() {
		// A missing view makes the click wiring throw, so screens without a top bar end up in the
		// catch; fields assigned before the failing lookup stay set.
		try {
			mTopbar_left_ll = (LinearLayout) fViewAddClick(R.id.topbar_left_ll);
			mTopbar_right_ll = (LinearLayout) fViewAddClick(R.id.topbar_right_ll);
			mTopbar_center_ll = (LinearLayout) fViewAddClick(R.id.topbar_center_ll);

			mTopbar_title = (TextView) fViewAddClick(R.id.topbar_center_title);
			mTopbar_left_text = (TextView) fViewAddClick(R.id.topbar_left_txt);

			mTopbar_left_bt = (Button) fViewAddClick(R.id.topbar_left_bt);
			mTopbar_right_btn = (Button) fViewAddClick(R.id.topbar_right_btn);

			mTopbar_right_search = (ImageView) fViewAddClick(R.id.topbar_right_search);
			mTopbar_right_more = (ImageView) fViewAddClick(R.id.topbar_right_more);
		} catch (Exception e) {
			UL.i(this.getClass().getSimpleName() + "-> no topbar !");
		}
	}

	@Override
	protected void onDestroy() {

		ZApp.getInstance().getActivites().remove(this);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T fView(int rid) {
		View v = findViewById(rid);
		return (T) v;
	}

	public <T extends View> T fViewAddClick(int rid) {
		View v = fView(rid);
		// Every view fetched this way sends clicks to onClick, which subclasses can override and
		// extend.
		v.setOnClickListener(this);
		return (T) v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top-bar left button closes the screen; other ids are left to subclass overrides.
		case R.id.topbar_left_bt:
			finish();
			break;
		default:
			break;

		}
	}

	public interface CallInFragment<T> {
		void onFragmentChanged(T val);
	}

	protected void loadFragment(Fragment fragment) {
		// Replaces whatever is in base_frag_container under the tag "fragment"; commit only
		// schedules the change, so the fragment is not attached yet when this returns.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_frag_container, fragment, "fragment")
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
	}

	protected void loadFragment(int restId, Fragment targetFragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(restId, targetFragment, "fragment")
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
	}

	public void showToast(final CharSequence notifyMsg) {
		// 要保证在主线程Toast

		ZApp.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UT.showNormal(notifyMsg);
			}
		});
	}

	/**
	 * Set when a dialog is shown and reset by dialogDismiss; the timer task reads it before
	 * dismissing.
	 */
	boolean timeout;

	protected void dialogShow(String notifyMsg) {
		// Only one dialog at a time: while one is showing, further calls are ignored, and so is
		// their message.
		if (mDProgressFragment == null) {
			mDProgressFragment = new DProgressFragment(notifyMsg);
			mDProgressFragment.setCancelable(false);
			mDProgressFragment.show(getSupportFragmentManager(),
					"DProgressFragmentTag");
			if (mTimer == null)
				mTimer = new Timer();

			// Example: dialogShow at 0 s followed by dialogDismiss at 5 s sets the field to null,
			// so at 20 s the task sees shown != mDProgressFragment and returns without a toast.
			// Without a dismiss, the task closes the dialog and shows the network toast.
			timeout = true;
			final DProgressFragment shown = mDProgressFragment;
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the check and the dismissal are
					// moved to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only the dialog this task was scheduled for is handled here.
							if (shown != mDProgressFragment)
								return;
							// Captured first because dialogDismiss resets timeout to false.
							boolean isTimeOut = timeout;
							dialogDismiss();
							if (isTimeOut) {
								showToast("无法连接服务器，请检查网络设置");
							}
						}
					});
				}
			}, 20 * 1000);

		}
	}

	protected void dialogDismiss() {
		try {
			timeout = false;
			if (mDProgressFragment != null) {
				// Allowing state loss lets this run after the activity's state was saved, for
				// example when the timer fires in the background. On failure the field is still
				// set to null, so a later dialogShow can show a new dialog.
				mDProgressFragment.dismissAllowingStateLoss();
				mDProgressFragment = null;
			}
		} catch (Exception e) {
			mDProgressFragment = null;
			UL.i(this.getClass().getSimpleName() + "-> dialog dismiss failed: " + e);
		}
	}

	// 隐藏键盘
	private boolean flag;
	/**
	 * Text inputs collected from the window's view tree; a touch inside any of them keeps the
	 * keyboard open.
	 */
	private List<View> list = new ArrayList<View>();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The scan runs only on the first touch: findETorACTV sets flag at its start, so an empty
		// result is not scanned again, and inputs added to the layout later never join the list.
		if (list.size() == 0 && !flag)
			findETorACTV((ViewGroup) getWindow().getDecorView());
		// Only ACTION_DOWN and ACTION_MOVE can hide the keyboard; every event is still passed on
		// to the normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Lets subclasses skip the keyboard hiding by calling the FragmentActivity dispatch directly,
	 * as ChatPageActivity does.
	 */
	public boolean superDispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	private void findETorACTV(ViewGroup fdgview) {
		flag = true;
		if (fdgview != null) {
			for (int i = 0, l = fdgview.getChildCount(); i < l; ++i) {
				View v = fdgview.getChildAt(i);
				// A matching view is added and not searched further; any other ViewGroup is
				// searched recursively.
				if (v instanceof EditText || v instanceof AutoCompleteTextView || v instanceof CameraSearchView) {
					list.add(v);
				} else if (v instanceof ViewGroup) {
					findETorACTV((ViewGroup) v);
				}
			}
		}
	}

	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Example: an input placed at window position (40,300) with size 600x80 spans x 40 to 640
		// and y 300 to 380. A touch at (100,350) keeps the keyboard and one at (100,500) hides it.
		// Points on the edges count as outside because the comparisons are strict.
		if (v != null && (v instanceof EditText || v instanceof AutoCompleteTextView)) {
			for (View et : list) {
				int[] leftTop = { 0, 0 };
				et.getLocationInWindow(leftTop);
				int left = leftTop[0],
				top = leftTop[1],
				bottom = top + et.getHeight(),
				right = left + et.getWidth();
				if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	private void hideSoftInput(IBinder token) {
		// A view that is not attached has a null token, and then nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onTrimMemory(int level) {
		// 记录内存回收级别
		super.onTrimMemory(level);
		// Only the four listed levels are logged; every level still reaches the super call.
		switch (level) {
		case TRIM_MEMORY_COMPLETE:

			MyLog.e("fc", "TRIM_MEMORY_COMPLETE-----------1");
			break;
		case TRIM_MEMORY_MODERATE:

			MyLog.e("fc", "TRIM_MEMORY_MODERATE-------------2");
			break;
		case TRIM_MEMORY_BACKGROUND:

			MyLog.e("fc", "TRIM_MEMORY_BACKGROUND-----------3");
			break;
		case TRIM_MEMORY_UI_HIDDEN:

			MyLog.e("fc", "TRIM_MEMORY_UI_HIDDEN-------------4");
			break;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		MyLog.e("fc", "onLowMemory--------------------");
	}

}
