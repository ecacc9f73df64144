/*
 * Turns touch gestures on a full-screen task view into pan-tilt-zoom commands. dispatchTouchEvent
 * passes events in only when fragType is TASK and MonitorViewInit's shared instance is full
 * screen. There, myOnTouch detects two-finger pinches and the GestureDetector handles flings, each
 * reporting a PtzMotionType to the listener given to setExecuteListener. detectMotion limits
 * commands to one per three seconds through a delayed handler message.
 */
package com.alnonor.im.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

@SuppressLint("FloatMath")
public class PtzControl implements ICameraListener {

	private boolean shouldWait;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 50) {

				shouldWait = false;
			}
		};
	};
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	float oldDist;

	public static enum PtzMotionType {
		UP, DOWN, LEFT, RIGHT, ZOOMIN, ZOOMOUT
	}

	protected ICameraListener motionListener;
	protected GestureDetector mGestureDetector;
	protected Activity context;

	public PtzControl(Activity activity) {
		this.context = activity;
		mGestureDetector = new GestureDetector(new MyGestureListener());
	}

	/**
	 * Always returns false so events still reach normal dispatch; the fling detector sees an event
	 * only when myOnTouch did not use it for a pinch.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (MonitorControlUtils.fragType == MonitorControlUtils.FragType.TASK && MonitorViewInit.getInstance().isFullScreen) {

			if (!myOnTouch(ev)) {
				mGestureDetector.onTouchEvent(ev);
			}

		}

		return false;
	}

	public boolean myOnTouch(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 主点按下
		case MotionEvent.ACTION_DOWN:
			break;
		// 副点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch starts when the two pointers are more than 10 px apart. Later moves compare
			// distances: scale above 1.2 sends ZOOMIN and below 0.8 sends ZOOMOUT, e.g. 100 to 130
			// px gives 1.3, zoom in. Resetting mode limits each pinch to one command.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					float scale = (newDist / oldDist);
					if (scale > 1.2) {
						// 放大操作
						if (detectMotion()) {
							if (motionListener != null) {
								motionListener.executeMotion(PtzMotionType.ZOOMIN);
							}
							mode = NONE;
							return true;
						}
					} else if (scale < 0.8) {

						// 缩小操作
						if (detectMotion()) {

							if (motionListener != null) {
								motionListener.executeMotion(PtzMotionType.ZOOMOUT);
							}
							mode = NONE;
							return true;

						}
					}
				}
			}

			break;
		// 主点抬起
		case MotionEvent.ACTION_UP:
			// 副点抬起
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		}

		return false;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		// 用户按下触摸屏、快速移动后松开，由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE, 1个ACTION_UP触发
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// A fling must cover more than 200 raw pixels, and the command is the opposite of the
			// swipe: up sends DOWN, left sends RIGHT. detectMotion is called only after the
			// distance test passes.
			if (e1.getRawY() - e2.getRawY() > 200 && detectMotion()) { // 向上滑动
				if (motionListener != null) {
					motionListener.executeMotion(PtzMotionType.DOWN);
				}
			} else if (e2.getRawY() - e1.getRawY() > 200 && detectMotion()) { // 向下滑动
				if (motionListener != null) {
					motionListener.executeMotion(PtzMotionType.UP);
				}
			} else if (e1.getRawX() - e2.getRawX() > 200 && detectMotion()) { // 向左滑动
				if (motionListener != null) {
					motionListener.executeMotion(PtzMotionType.RIGHT);
				}

			} else if (e2.getRawX() - e1.getRawX() > 200 && detectMotion()) { // 向右滑动
				if (motionListener != null) {
					motionListener.executeMotion(PtzMotionType.LEFT);
				}

			} else {
				return super.onFling(e1, e2, velocityX, velocityY);
			}
			return true;
		}
	}

	@Override
	public void playOrStopAfterRadioChanged(MonitorControlUtils.FragType choice) {

	}

	@Override
	public void playok(int windowno) {

	}

	public void setExecuteListener(ICameraListener executeListener) {
		this.motionListener = executeListener;
	}

	@Override
	public void executeMotion(PtzMotionType ptzMotionType) {
	}

	/**
	 * The first call returns true and sets shouldWait, then message 50 clears it 3000 ms later.
	 * Calls made in between return false and do not extend the wait.
	 */
	public boolean detectMotion() {
		boolean result = true;
		if (shouldWait) {
			result = false;
		} else {
			shouldWait = true;
			handler.sendEmptyMessageDelayed(50, 3000);
		}
		return result;
	}

}
