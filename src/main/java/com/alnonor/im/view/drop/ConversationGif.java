/*
 * Plays an explosion animation over each view in turn, one at a time. start() hides the view at
 * index current and runs a GifUpdateThread at its center on the drop cover's surface. done(), the
 * callback of each thread, moves to the next view on the UI thread. When none remain, including
 * for an empty list, it tells uiListener.
 */
package com.alnonor.im.view.drop;

import android.view.View;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.tool.Utils;

import java.util.List;

public class ConversationGif implements GifUpdateThread.IDone {
	private GifUpdateThread thread;
	private List<View> views;
	private int total;
	private int current = 0;
	private GifUpdateThread.IDone uiListener;

	public ConversationGif(List<View> vs, GifUpdateThread.IDone doneListener) {
		views = vs;
		total = views.size();
		this.uiListener = doneListener;
	}

	public void start() {
		if (current < total) {
			View v = views.get(current);
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Uses the screen center of the view, shifted up by the status bar height. For
			// example, top 400, height 60 and a 50 px bar give 380.
			int y = location[1] + v.getHeight() / 2 - Utils.getStatusHeight(ZApp.getInstance());
			thread = new GifUpdateThread(location[0] + v.getWidth() / 2, y, CoverManager.getInstance().getmDropCover().getHolder(),
					ZApp.getInstance(), R.drawable.explosion);
			thread.listener = this;
			v.setVisibility(View.GONE);

			thread.actionStart();
		} else {
			uiListener.done();
		}
		
	}

	@Override
	public void done() {

		ZApp.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The increment and the next start() run on the UI thread, because start() reads
				// view positions and changes visibility.
				current++;
				start();
			}
		});
		
	}
}
