package com.alnonor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-to-refresh ListView for API 9 and up, where lists have their own over-scroll glow;
 * over-scrolling is turned off so the pull gesture is not taken by it.
 */
public class InternalListViewSDK9 extends InternalListView {

	public InternalListViewSDK9(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
}
