/*
 * Logs through Android Log: out at info level under tag ImSdk, e at error level under the caller's
 * tag.
 */
package com.gx.im.util;

import android.util.Log;

/**
 * SDK log output.
 */
public class ShowLog {
	private static final String TAG = "ImSdk";

	public static void out(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
