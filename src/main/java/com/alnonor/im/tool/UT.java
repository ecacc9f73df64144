package com.alnonor.im.tool;

import android.os.Looper;
import android.widget.Toast;

import com.alnonor.haikoupolice.ZApp;

/**
 * Toasts on the application context. show, showLong and showNormal must run on a thread with a
 * Looper; showOnUi may be called from any thread and posts to the main thread.
 */
public class UT {

	private UT() {
	}

	public static void show(String msg) {
		Toast.makeText(ZApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(String msg) {
		Toast.makeText(ZApp.getInstance(), msg, Toast.LENGTH_LONG).show();
	}

	public static void showNormal(CharSequence msg) {
		Toast.makeText(ZApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showOnUi(final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(msg);
			return;
		}
		ZApp.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show(msg);
			}
		});
	}
}
