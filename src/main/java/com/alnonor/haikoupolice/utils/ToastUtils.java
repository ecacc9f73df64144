package com.alnonor.haikoupolice.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alnonor.haikoupolice.ZApp;

/**
 * Toasts shown with the application context, so they outlive the screen that shows them.
 */
public class ToastUtils {

	/** Callers also toast from timer threads: there the toast is handed to the main thread. */
	public static void showShortToast(final String msg) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showShortToast(msg);
				}
			});
			return;
		}
		Toast.makeText(ZApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, String msg) {
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A long toast for an error the user has to act on.
	 */
	public static void longToastTxtError(Context context, String msg) {
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
}
