/*
 * Turns system close-dialog broadcasts into home-key callbacks: onReceive reads the reason extra
 * and calls each registered listener's click or long-click method. Any other action or reason is
 * ignored.
 */
package com.alnonor.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS and tells its listeners when the reason is the home key
 * ("homekey") or the recent-apps key held down ("recentapps").
 */
public class HomeKeyBroadCastReceiver extends BroadcastReceiver {

	public interface OnHomeKeyClickListener {
		void onHomeKeyClick();

		void onHomeKeyLongClick();
	}

	private static final String SYSTEM_REASON = "reason";
	private static final String SYSTEM_HOME_KEY = "homekey";
	private static final String SYSTEM_HOME_KEY_LONG = "recentapps";

	/**
	 * Adding the same listener twice keeps one entry. The loops in onReceive walk a snapshot of
	 * this copy-on-write set, so a listener may remove itself during its callback.
	 */
	private final CopyOnWriteArraySet<OnHomeKeyClickListener> listeners = new CopyOnWriteArraySet<OnHomeKeyClickListener>();

	public void addOnHomeKeyClickListener(OnHomeKeyClickListener listener) {
		listeners.add(listener);
	}

	public void removeOnHomeKeyClickListener(OnHomeKeyClickListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()))
			return;
		// When the extra is missing this is null, which matches neither reason.
		String reason = intent.getStringExtra(SYSTEM_REASON);
		if (SYSTEM_HOME_KEY.equals(reason)) {
			for (OnHomeKeyClickListener l : listeners)
				l.onHomeKeyClick();
		} else if (SYSTEM_HOME_KEY_LONG.equals(reason)) {
			for (OnHomeKeyClickListener l : listeners)
				l.onHomeKeyLongClick();
		}
	}
}
