/*
 * Runs on its own thread: actionStart clears CoverManager.isAllow and starts it, and run draws the
 * frames to the holder's canvas in turn, then a blank frame. The finally block restores isAllow
 * and calls the listener, still on this worker thread.
 */
package com.alnonor.im.view.drop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.SurfaceHolder;

/**
 * Plays the frames of an animation-list drawable once, centred on (x, y) of the cover surface,
 * clears the surface and then tells the listener. Touches on the conversation list are held back
 * (CoverManager.isAllow) while it runs.
 */
public class GifUpdateThread extends Thread {

	public interface IDone {
		void done();
	}

	/**
	 * run reads this field, so set it before actionStart.
	 */
	public IDone listener;

	private final int x, y;
	private final SurfaceHolder holder;
	private final Drawable drawable;

	public GifUpdateThread(int x, int y, SurfaceHolder holder, Context context, int drawableId) {
		this.x = x;
		this.y = y;
		this.holder = holder;
		this.drawable = context.getResources().getDrawable(drawableId);
	}

	public void actionStart() {
		CoverManager.isAllow = false;
		start();
	}

	@Override
	public void run() {
		try {
			if (drawable instanceof AnimationDrawable) {
				AnimationDrawable anim = (AnimationDrawable) drawable;
				for (int i = 0; i < anim.getNumberOfFrames(); i++) {
					draw(anim.getFrame(i));
					// Each frame stays for its own duration from the animation list, but at least
					// 16 ms; a 0 ms frame still shows for 16.
					SystemClock.sleep(Math.max(anim.getDuration(i), 16));
				}
			} else if (drawable != null) {
				draw(drawable);
				SystemClock.sleep(300);
			}
			draw(null);
		} finally {
			CoverManager.isAllow = true;
			if (listener != null) {
				listener.done();
			}
		}
	}

	private void draw(Drawable frame) {
		Canvas canvas = holder.lockCanvas();
		// lockCanvas returns null while the surface is not ready; that frame is skipped, but the
		// sleep after it still runs.
		if (canvas == null)
			return;
		try {
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			if (frame != null) {
				// A drawable without an intrinsic size (-1) is drawn 100 by 100 pixels, centred on
				// (x, y): with w 100 and x 300 it spans 250 to 350.
				int w = frame.getIntrinsicWidth() > 0 ? frame.getIntrinsicWidth() : 100;
				int h = frame.getIntrinsicHeight() > 0 ? frame.getIntrinsicHeight() : 100;
				frame.setBounds(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
				frame.draw(canvas);
			}
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}
}
