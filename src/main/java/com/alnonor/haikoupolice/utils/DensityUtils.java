package com.alnonor.haikoupolice.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

	/**
	 * dp to pixels, truncated like TypedValue does; negative values stay negative.
	 */
	public static int dp2px(Context context, float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				context.getResources().getDisplayMetrics());
	}
}
