/*
 * Checks for a connected active network, and can tell the user by toast when there is none.
 */
package com.alnonor.im.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class UNet {

	private UNet() {
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	/** Same check; shows a toast when there is no connection. */
	public static boolean checkNetworkState(Context context) {
		boolean ok = isNetworkAvailable(context);
		if (!ok) {
			// UT.show needs a thread with a Looper, so call checkNetworkState from one, such as
			// the main thread.
			UT.show("网络不可用");
		}
		return ok;
	}
}
