/*
 * Callbacks a camera screen implements: pan-tilt motion, touch handling, reacting to a new window
 * layout, and playok with a window number, which MonitorControl answers by hiding that window's
 * progress bar.
 */
package com.alnonor.im.control;

import android.view.MotionEvent;

public interface ICameraListener {

	/**
	 * 执行云台控制
	 * 
	 * @param motionType
	 *            移动方向
	 */
	public abstract void executeMotion(
			com.alnonor.im.control.PtzControl.PtzMotionType motionType);

	public abstract boolean dispatchTouchEvent(MotionEvent ev);

	/**
	 * 窗口状态发生改变触发的动作，如当前窗口摄像头的播放和停止
	 * 
	 * @param fragType
	 *            新的窗口布局类型
	 */
	public abstract void playOrStopAfterRadioChanged(MonitorControlUtils.FragType fragType);

	public void playok(int windowno);

}
