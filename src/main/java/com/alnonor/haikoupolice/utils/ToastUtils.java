package com.alnonor.haikoupolice.utils;

import android.content.Context;
import android.widget.Toast;

import com.alnonor.haikoupolice.ZApp;

/**
 * Toasts shown with the application context, so they outlive the screen that shows them.
 */
public class ToastUtils {

	public static void showShortToast(String msg) {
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
