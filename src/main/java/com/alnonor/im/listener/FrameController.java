package com.alnonor.im.listener;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alnonor.im.control.IntentParam;

/**
 * Each operation exists in a Context overload and an Activity overload.
 */
public interface FrameController {
	
	/**
	 * 请实现该接口
	 * @param context
	 * @param activity  activity 类名
	 */
	 Intent activity(Context context, String activity, String action , IntentParam intentParams);
	 /**
	  * Activity variant of the Context method above, with the same parameters.
	  */
	 Intent activity(Activity act, String activity, String action , IntentParam intentParams);
	
	/**
	 * 请实现该接口
	 * @param context
	 * @param layoutId 显示数据源布局
	 * @param contentView 需要显示的数据
	 */
	boolean dialog(Context context, int layoutId, View contentView, DialogInterface.OnClickListener listener, String button_txt);
	boolean dialog(Activity act, int layoutId, View contentView, DialogInterface.OnClickListener listener, String button_txt);
	
	/**
	 * 请实现该接口
	 * @param context
	 * @param text 弹出内容
	 * @param duration LENGTH_LONG or LENGTH_SHORT
	 */
	void toast(Context context, String text, int duration);
	/**
	 * duration takes the Toast LENGTH_LONG or LENGTH_SHORT constants.
	 */
	void toast(Activity act, String text, int duration);
}
