/*
 * Converts dip to pixels by screen density, e.g. 3 dip at density 1.5 gives 5.
 */
package com.alnonor.haikoupolice.utils;

import android.content.Context;

public class DisplayUtil {

	/**
	 * dip to pixels, rounded.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
