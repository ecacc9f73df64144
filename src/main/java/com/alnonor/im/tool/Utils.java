/*
 * Static helpers for unit conversion, screen metrics, the soft keyboard, the current time and
 * closing streams. The keyboard calls take their service from the application instance, so they
 * need no activity.
 */
package com.alnonor.im.tool;

import android.content.Context;
import android.os.IBinder;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alnonor.haikoupolice.ZApp;

import java.io.Closeable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen, unit, keyboard and small I/O helpers.
 */
public class Utils {

	private Utils() {
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, 10
		// dp at density 1.375 is 13.75, which becomes 14 instead of 13.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** Height of the status bar in pixels, 0 when the system does not name one. */
	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when no such resource exists.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static void hideSoftInput(IBinder token) {
		// A view that is not attached to a window has no token, so nothing is done then.
		if (token == null)
			return;
		InputMethodManager im = (InputMethodManager) ZApp.getInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im != null)
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void showSoftInput(View view) {
		// The input method shows for the focused view, so focus is requested first.
		view.requestFocus();
		InputMethodManager im = (InputMethodManager) ZApp.getInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im != null)
			im.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** The current time as yyyy-MM-dd HH:mm:ss. */
	public static String getDate() {
		// A new formatter is made on each call because a shared SimpleDateFormat is not
		// thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** The text as a spannable, so a copy keeps it as styled text; null becomes "". */
	public static CharSequence getSpannable(String text) {
		return new SpannableString(text == null ? "" : text);
	}

	public static void closeQuietly(Closeable closeable) {
		// Null is allowed and close errors are swallowed, so this can run in finally blocks even
		// after a failed open.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}
}
