package com.alnonor.haikoupolice.utils;

import android.util.Log;

/**
 * Log wrapper. A null message is logged as "null" (Log refuses null messages on a device).
 */
public class MyLog {

	private static final String TAG = "MyLog";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
