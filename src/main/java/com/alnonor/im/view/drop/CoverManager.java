package com.alnonor.im.view.drop;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Owns the transparent surface laid over the home screen, on which the badge explosion
 * (GifUpdateThread) is drawn. isAllow is false while such an animation runs, and the conversation
 * list then leaves touches alone; currentPage is the home pager's page.
 */
public class CoverManager {

	public static boolean isAllow = true;
	public static int currentPage = 0;

	private static final CoverManager instance = new CoverManager();

	private SurfaceView mDropCover;

	private CoverManager() {
	}

	public static CoverManager getInstance() {
		return instance;
	}

	/** Lays a new cover over the activity's window content. */
	public void init(Activity activity) {
		SurfaceView cover = new SurfaceView(activity);
		cover.setZOrderOnTop(true);
		cover.getHolder().setFormat(PixelFormat.TRANSPARENT);
		cover.setClickable(false);
		cover.setFocusable(false);
		ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		root.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mDropCover = cover;
	}

	public SurfaceView getmDropCover() {
		return mDropCover;
	}
}
