/*
 * A ListView that stops intercepting touches while any row's SwipeLayout is open or mid-drag. The
 * decision is made on ACTION_DOWN, reset on UP or CANCEL, and checked again on every intercept.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

public class EnhancedListView extends ListView{

	private boolean enable = true;

	public EnhancedListView(Context context) {
		super(context);
	}

	public EnhancedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			enable = couldHandle();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			enable = true;
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (enable && couldHandle())
			return super.onInterceptTouchEvent(ev);
		else return false;
	}

	/**
	 * Every child is assumed to hold a SwipeLayout as its first child. Returns false at the first
	 * row in Middle, or at the first Open row after closing it, so a touch down on the list closes
	 * an open row instead of scrolling. Returns true when all rows are closed.
	 */
	public boolean couldHandle()
	{
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) 
		{
			SwipeLayout ss = (SwipeLayout)(((ViewGroup) getChildAt(i)).getChildAt(0));
			SwipeLayout.Status status = ss.getOpenStatus();
			if (status == SwipeLayout.Status.Middle) {
				return false;
			} else if (status == SwipeLayout.Status.Open){ 
				ss.close();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 保证共存
	 */
	public boolean careLargeValue()
	{
		// Like couldHandle, but queries missSmallValue() and never closes a row.
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) 
		{
			SwipeLayout ss = (SwipeLayout)(((ViewGroup) getChildAt(i)).getChildAt(0));
			SwipeLayout.Status status = ss.missSmallValue();
			if (status == SwipeLayout.Status.Middle) {
				return false;
			} 
			
		}
		return true;
	}

}
