package com.alnonor.haikoupolice.utils;

import android.app.Activity;
import android.app.Dialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Blocking dialogs built from a layout (e.g. a progress layout), one per activity and layout.
 */
public class DialogUtils {

	private static final Map<String, Dialog> dialogs = new HashMap<>();

	private static String key(Activity activity, int layoutId) {
		return System.identityHashCode(activity) + ":" + layoutId;
	}

	/**
	 * Shows the dialog unless the activity is finishing or it is already showing.
	 */
	public static void showDialogSafe(Activity activity, int layoutId) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		String key = key(activity, layoutId);
		Dialog dialog = dialogs.get(key);
		if (dialog == null) {
			dialog = new Dialog(activity);
			dialog.setContentView(layoutId);
			dialog.setCancelable(false);
			dialogs.put(key, dialog);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Dismisses the dialog shown by showDialogSafe and forgets it.
	 */
	public static void removeDialogData(Activity activity, int layoutId) {
		Dialog dialog = dialogs.remove(key(activity, layoutId));
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window is already gone
			}
		}
	}
}
