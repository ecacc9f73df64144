/*
 * A ViewPager whose swiping can be switched off at runtime through setTouchEnabled.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EnhancedViewPager extends ViewPager
{
	public EnhancedViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EnhancedViewPager(Context context)
	{
		this(context, null);
	}

	@Override
	public void setAdapter(PagerAdapter adapter)
	{
		super.setAdapter(adapter);
	}

	// 用于控制是否滑动
	private boolean mTouchEnabled = true;

	/**
	 * 用于控制ViewPager是否允许左右滑动
	 * @param enabled 值为false的时候禁止滑动
	 */
	public void setTouchEnabled(boolean enabled)
	{
		mTouchEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// When disabled, both hooks return false, so the pager neither takes touches from its
		// pages nor scrolls; an event it leaves unconsumed goes back up to the parent.
		return mTouchEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mTouchEnabled ? super.onTouchEvent(event) : false;
	}

}
