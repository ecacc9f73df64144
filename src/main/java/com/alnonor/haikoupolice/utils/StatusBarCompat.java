package com.alnonor.haikoupolice.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

/**
 * Colours the status bar (API 21 and up; older systems keep theirs).
 */
public class StatusBarCompat {

	/**
	 * colorRes is a colour resource id.
	 */
	public static void compat(Activity activity, int colorRes) {
		setColor(activity, colorRes);
	}

	public static void setColor(Activity activity, int colorRes) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
		}
	}
}
