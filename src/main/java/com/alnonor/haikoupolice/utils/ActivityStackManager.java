package com.alnonor.haikoupolice.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 * The open activities, held weakly. Entries are matched by the activity they refer to, so a
 * new WeakReference to the same activity removes it.
 */
public class ActivityStackManager {

	private static ActivityStackManager instance;
	private final Stack<WeakReference<Activity>> activityStack = new Stack<>();

	public static synchronized ActivityStackManager getInstance() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

	public synchronized void addActivity(WeakReference<Activity> activity) {
		activityStack.add(activity);
	}

	/**
	 * Removes the entries of that activity, and any whose activity is already collected.
	 */
	public synchronized void removeActivity(WeakReference<Activity> activity) {
		Activity target = activity.get();
		Iterator<WeakReference<Activity>> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null || a == target) {
				it.remove();
			}
		}
	}
}
