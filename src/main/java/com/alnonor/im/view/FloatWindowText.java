/*
 * Shows a given view as a full-screen system-alert overlay through the application WindowManager.
 * The constructor gets the WindowManager and builds the LayoutParams. show and hide add or remove
 * the view and check isShowing so neither runs twice. updataView applies the same params again.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatWindowText
{
	
	private View view;
	
	private WindowManager mWindowManager;

	private WindowManager.LayoutParams mLayoutParams;

	private Context context;

	private DisplayMetrics mDisplayMetrics;
	
	/**
	 * Tracks only what show and hide did; setShowing changes it without touching the window.
	 */
	private boolean isShowing = false;
	

	public FloatWindowText(Context context,View view)
	{
		this.context = context;
		this.view = view;
		initWindowManager();
		initLayoutParams();
	}

	public Context getContext()
	{
		return context;
	}

	
	public View getView()
	{
		return view;
	}

	public boolean isShowing()
	{
		return isShowing;
	}

	public void setShowing(boolean isShowing)
	{
		this.isShowing = isShowing;
	}

	public WindowManager getmWindowManager()
	{
		return mWindowManager;
	}

	@SuppressWarnings("deprecation")
	private void initWindowManager()
	{
		// 获取应用的上下文，生命周期是整个应用，当应用摧毁的他才摧毁
		mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mDisplayMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
	}
	
	private WindowManager.LayoutParams getLayoutParams(){
		// The first call creates the params and enters initLayoutParams once more. That nested
		// call sees non-null params and goes straight on, so every field is set twice with the
		// same values.
		if(mLayoutParams == null){
			mLayoutParams = new WindowManager.LayoutParams();
			initLayoutParams();
		}
		return mLayoutParams;
	}
	
	/**
	 * 初始化LayoutParams
	 */
	private void initLayoutParams()
	{	
		// Touches outside the window go to windows behind it, with an ACTION_OUTSIDE notice sent
		// here, and the overlay never takes key focus.
		getLayoutParams().flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
							   WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
							   WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		getLayoutParams().dimAmount = 0.2f;
		// This window type needs the SYSTEM_ALERT_WINDOW permission.
		getLayoutParams().type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		getLayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
		getLayoutParams().width = WindowManager.LayoutParams.MATCH_PARENT;
		getLayoutParams().gravity = Gravity.CENTER;
		getLayoutParams().format = PixelFormat.RGBA_8888;
		getLayoutParams().alpha = 1.0f;
	}
	
	public void show(){
		if (getView() != null && !isShowing()) {
			getmWindowManager().addView(getView(), getLayoutParams());
			setShowing(true);
		}
	}
	
	public void hide(){
		if (getView() != null && isShowing()) {
			getmWindowManager().removeView(getView());
			setShowing(false);
		}
	}
	
	/**
	 * The view must already be attached to this WindowManager; it receives this object's params,
	 * not its own.
	 */
	public void updataView(View view){
		getmWindowManager().updateViewLayout(view, getLayoutParams());
	}
}
