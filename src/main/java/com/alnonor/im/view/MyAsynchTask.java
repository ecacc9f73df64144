/*
 * Wraps AsyncTask so that a progress dialog appears before the work starts and goes away when it
 * ends. onPreExecute shows the dialog and starts a ten-second timer that dismisses it if
 * onPostExecute has not already done so. onPostExecute cancels the timer and dismisses the dialog.
 * Subclasses supply the work by overriding doInBackground.
 */
package com.alnonor.im.view;

import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 封装对话框的AsynchTask
 * 
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 */

public class MyAsynchTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	FragmentManager manager;
	DProgressFragment mDProgressFragment;
	String tag, notifyMsg;
	Timer mTimer ;

	public MyAsynchTask(FragmentManager manager) {
		this(manager, null, null);
	}

	public MyAsynchTask(FragmentManager manager, String tag, String notifyMsg) {
		this.manager = manager;
		// A null tag or message falls back to a default.
		this.tag = tag == null ? "progress" : tag;
		this.notifyMsg = notifyMsg == null ? "请稍后..." : notifyMsg;
		mTimer = new Timer();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialogShow();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				dialogDismiss();
				mTimer.cancel();
				
			}
		}, 1000*10);
	}

	private void dialogShow() {
		// The guard means repeated calls show at most one dialog.
		if (mDProgressFragment == null) {
			mDProgressFragment = new DProgressFragment(notifyMsg);
			mDProgressFragment.show(manager, tag);
		}
	}

	@Override
	protected Result doInBackground(Params... arg0) {
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		mTimer.cancel();
		dialogDismiss();
	}

	/**
	 * Synchronized because both the timer thread and onPostExecute call it.
	 */
	private synchronized void dialogDismiss() {
		// Only an added dialog is dismissed and released; otherwise the reference is kept.
		if (mDProgressFragment != null && mDProgressFragment.isAdded()) {
			mDProgressFragment.dismiss();
			mDProgressFragment = null;
		}
	}
}
