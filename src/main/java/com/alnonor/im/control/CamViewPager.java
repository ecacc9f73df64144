package com.alnonor.im.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager that pages through the camera monitor windows.
 */
public class CamViewPager extends ViewPager {

	public CamViewPager(Context context) {
		super(context);
	}

	public CamViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
