package com.alnonor.im.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.tool.UImage;
import com.alnonor.im.tool.Utils;
import com.gx.im.sdk.ImDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu of the home screen. attachToActivity puts it between the window's decor and the
 * activity's content: a background picture, a menu column on the left (avatar, user name, menu
 * items) and the content on top. Opening shrinks the content by the scale value and slides it to
 * the right; a tap on the shrunk content or a swipe to the left closes the menu, a swipe to the
 * right from a non-ignored view opens it.
 */
public class ResideMenu extends FrameLayout {

	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private final Activity activity;
	private final ImageView iv_background;
	private final LinearLayout layout_menu;
	private final LinearLayout layout_items;
	private final ImageView iv_avatar;
	private final TextView tv_user_name;
	private ViewGroup viewDecor;
	private View viewActivity;
	private float scaleValue = 0.5f;
	private boolean isOpened = false;
	private OnMenuListener menuListener;
	private final List<Integer> disabledSwipeDirection = new ArrayList<Integer>();
	private final List<View> ignoredViews = new ArrayList<View>();
	private final List<ResideMenuItem> leftItems = new ArrayList<ResideMenuItem>();

	private float downX, downY;
	private boolean swiping = false;
	private MotionEvent lastEvent;
	private int lastAction = -1;
	private long lastTime = -1;

	public ResideMenu(Activity activity) {
		super(activity);
		this.activity = activity;
		iv_background = new ImageView(activity);
		iv_background.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(iv_background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		layout_menu = new LinearLayout(activity);
		layout_menu.setOrientation(LinearLayout.VERTICAL);
		int pad = Utils.dpToPx(activity, 24);
		layout_menu.setPadding(pad, pad * 3, pad, pad);
		iv_avatar = new ImageView(activity);
		int avatar = Utils.dpToPx(activity, 64);
		layout_menu.addView(iv_avatar, new LinearLayout.LayoutParams(avatar, avatar));
		tv_user_name = new TextView(activity);
		tv_user_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_user_name.setPadding(0, Utils.dpToPx(activity, 8), 0, Utils.dpToPx(activity, 24));
		layout_menu.addView(tv_user_name);
		layout_items = new LinearLayout(activity);
		layout_items.setOrientation(LinearLayout.VERTICAL);
		layout_menu.addView(layout_items);
		layout_menu.setVisibility(GONE);
		addView(layout_menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	/** Moves the activity's content into this menu and this menu into the window's decor. */
	public void attachToActivity(Activity activity) {
		viewDecor = (ViewGroup) activity.getWindow().getDecorView();
		viewActivity = viewDecor.getChildAt(0);
		viewDecor.removeViewAt(0);
		addView(viewActivity, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewDecor.addView(this, 0);
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	/** The size of the content while the menu is open, e.g. 0.7 for 70 %. */
	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	/** Swipes towards this direction (DIRECTION_LEFT or DIRECTION_RIGHT) no longer open a menu. */
	public void setSwipeDirectionDisable(int direction) {
		disabledSwipeDirection.add(direction);
	}

	public void addMenuItem(ResideMenuItem item, int direction) {
		if (direction == DIRECTION_LEFT) {
			leftItems.add(item);
			layout_items.addView(item);
		}
	}

	public void setUser_name(String name, String color) {
		tv_user_name.setText(name);
		tv_user_name.setTextColor(Color.parseColor(color));
	}

	/** Shows the signed-in user's avatar, or the default one if it is not stored yet. */
	public void findAvatar() {
		Bitmap bitmap = null;
		try {
			String md5 = ImDataManager.getInstance().getUserInfo().getAvatarID();
			if (md5 != null && md5.length() > 0) {
				bitmap = UImage.getCircleBitmap(ZApp.getInstance().mSp.getString(md5, ""));
			}
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap != null) {
			iv_avatar.setImageBitmap(bitmap);
		} else {
			iv_avatar.setImageResource(R.drawable.avatar_iconfinder_default);
		}
	}

	public void setBitMapBackground(Bitmap bitmap) {
		iv_background.setImageBitmap(bitmap);
	}

	public void addIgnoredView(View v) {
		if (v != null && !ignoredViews.contains(v))
			ignoredViews.add(v);
	}

	public void removeIgnoredView(View v) {
		ignoredViews.remove(v);
	}

	public boolean isOpened() {
		return isOpened;
	}

	public void openMenu(int direction) {
		if (isOpened || viewActivity == null)
			return;
		isOpened = true;
		layout_menu.setVisibility(VISIBLE);
		int width = getWidth() > 0 ? getWidth() : Utils.getScreenWidth(activity);
		viewActivity.setPivotX(0);
		viewActivity.setPivotY((getHeight() > 0 ? getHeight() : Utils.getScreenHeight(activity)) / 2f);
		viewActivity.animate().scaleX(scaleValue).scaleY(scaleValue).translationX(width * 0.6f).setDuration(250).start();
		if (menuListener != null)
			menuListener.openMenu();
	}

	public void closeMenu() {
		if (!isOpened || viewActivity == null)
			return;
		isOpened = false;
		viewActivity.animate().scaleX(1f).scaleY(1f).translationX(0).setDuration(250).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!isOpened)
					layout_menu.setVisibility(GONE);
			}
		}).start();
		if (menuListener != null)
			menuListener.closeMenu();
	}

	private boolean isInIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		for (View v : ignoredViews) {
			if (v.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY()))
				return true;
		}
		return false;
	}

	/**
	 * The home activity passes every event here after its own dispatch, and the same event also
	 * reaches this view through the decor; the second delivery of one event is not dispatched
	 * again.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev == lastEvent && ev.getAction() == lastAction && ev.getEventTime() == lastTime) {
			return true;
		}
		lastEvent = ev;
		lastAction = ev.getAction();
		lastTime = ev.getEventTime();

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			swiping = !isInIgnoredView(ev) || isOpened;
			if (isOpened && viewActivity != null && ev.getRawX() >= viewActivity.getX()) {
				// a tap on the shrunk content closes the menu and goes no further
				closeMenu();
				swiping = false;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				float dx = ev.getRawX() - downX, dy = ev.getRawY() - downY;
				int slop = Utils.dpToPx(activity, 60);
				if (Math.abs(dx) > slop && Math.abs(dx) > 2 * Math.abs(dy)) {
					if (dx > 0 && !isOpened && !disabledSwipeDirection.contains(DIRECTION_LEFT)) {
						openMenu(DIRECTION_LEFT);
					} else if (dx < 0 && isOpened) {
						closeMenu();
					}
				}
			}
			swiping = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
