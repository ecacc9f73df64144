/*
 * Shows toasts through the application context, so callers need no Activity. Most methods cancel
 * the toast kept in the shared field before showing a new one, so rapid calls replace the current
 * message instead of queuing behind it. The isShow switch suppresses only those cancelling
 * methods.
 */
package com.alnonor.haikoupolice.utils;

import android.app.Activity;
import android.widget.Toast;

import com.alnonor.haikoupolice.ZApp;

/**
 * Toast统一管理类
 * 
 */
public class T {

	private T() {
		/* cannot be instantiated */
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	/**
	 * 是否显示Toast
	 */
	public static boolean isShow = true;
	
	/**
	 * Holds the last toast shown by a cancelling method; only those methods read or replace it.
	 */
	private static Toast toast;
	
	/**
	 * 短时间显示Toast
	 * 
	 * @param message
	 */
	public static void showShort(CharSequence message) {
		if (isShow) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(ZApp.getInstance(), message, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**
	 * 短时间显示Toast
	 * 
	 * @param message
	 */
	public static void showShort(int message) {
		if (isShow) {
			if (toast != null) {
				toast.cancel();
			}
			// The int is a string resource id; an id with no matching string throws
			// Resources.NotFoundException.
			toast = Toast.makeText(ZApp.getInstance(), ZApp.getInstance().getResources().getString(message),
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**
	 * 长时间显示Toast
	 * 
	 * @param message
	 */
	public static void showLong(CharSequence message) {
		if (isShow) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(ZApp.getInstance(), message, Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	/**
	 * 自定义显示Toast时间
	 * 
	 * @param message
	 * @param duration
	 */
	public static void show(CharSequence message, int duration) {
		if (isShow) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(ZApp.getInstance(), message, duration);
			toast.show();
		}
	}
	
	/**
	 * 短时间显示Toast
	 * 
	 * @param message
	 */
	public static void show(CharSequence message) {
		showShort(message);
	}
	
	/**
	 * 普通方式Toast
	 * 
	 * @param message
	 */
	public static void showNormal(CharSequence message) {
		// Neither cancels nor records the toast and ignores isShow, so several of these can queue
		// up.
		Toast.makeText(ZApp.getInstance(), message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 来自子线程的Toast
	 * 
	 * @param context
	 * @param message
	 */
	public static void showInThread(Activity context, final CharSequence message) {
		// The activity is used only to reach the UI thread; the toast itself still uses the
		// application context.
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(ZApp.getInstance(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}//  类结束
