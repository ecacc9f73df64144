package com.alnonor.haikoupolice.library.swipebackactivity;

/**
 * SwipeBackActivity基类
 *
 */
public interface SwipeBackActivityBase{
	/*
	 * 返回当前Activity的SwipeBackLayout
	 */	
	public SwipeBackLayout getSwipeBackLayout();
	
	/**
	 * 是否允许滑动返回
	 * @param enable
	 */
	public void setSwipeBackEnable(boolean enable);
	
	/**
	 * 通过滑动返回关闭Activity
	 */
	public void scrollToFinishActivity();
}
