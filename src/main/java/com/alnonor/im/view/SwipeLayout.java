package com.alnonor.im.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alnonor.im.tool.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that slides open to the left: the first child is the bottom view (the action buttons,
 * right-aligned), the last child the surface that is dragged over it. The row is open when the
 * surface has moved by the bottom view's width, closed when it rests at 0, and in the middle
 * otherwise. Listeners (the swipe item manager) hear when a row starts to open, opens and closes.
 */
public class SwipeLayout extends FrameLayout {

	public enum Status {
		Middle, Open, Close
	}

	public interface SwipeListener {
		void onStartOpen(SwipeLayout layout);

		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	/** Offsets below this many pixels count as closed for missSmallValue. */
	private final int smallValue;
	private final ViewDragHelper dragHelper;
	private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
	private long disabledUntil = 0;
	private Status lastStatus = Status.Close;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		smallValue = Utils.dpToPx(context, 8);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == getSurfaceView() && SystemClock.uptimeMillis() >= disabledUntil;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return dragDistance();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				return Math.max(-dragDistance(), Math.min(0, left));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				dispatchStatus();
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				int left = releasedChild.getLeft();
				boolean open = xvel < 0 || (xvel == 0 && -left > dragDistance() / 2);
				dragHelper.settleCapturedViewAt(open ? -dragDistance() : 0, 0);
				ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
			}
		});
	}

	private View getSurfaceView() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildCount() < 2 ? null : getChildAt(0);
	}

	private int dragDistance() {
		View bottom = getBottomView();
		return bottom == null ? 0 : bottom.getMeasuredWidth();
	}

	public void addSwipeListener(SwipeListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removeSwipeListener(SwipeListener l) {
		listeners.remove(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View surface = getSurfaceView();
		int offset = surface == null ? 0 : surface.getLeft();
		super.onLayout(changed, l, t, r, b);
		View bottom = getBottomView();
		if (bottom != null) {
			int w = bottom.getMeasuredWidth();
			bottom.layout(r - l - w, 0, r - l, b - t);
		}
		if (surface != null && offset != 0) {
			surface.offsetLeftAndRight(Math.max(-dragDistance(), offset));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (SystemClock.uptimeMillis() < disabledUntil)
			return false;
		boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
		if (intercept && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (SystemClock.uptimeMillis() < disabledUntil)
			return super.onTouchEvent(ev);
		dragHelper.processTouchEvent(ev);
		return dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE || super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public Status getOpenStatus() {
		View surface = getSurfaceView();
		if (surface == null)
			return Status.Close;
		int left = surface.getLeft();
		if (left == 0)
			return Status.Close;
		if (left == -dragDistance())
			return Status.Open;
		return Status.Middle;
	}

	/** Like getOpenStatus, but an offset of a few pixels still counts as closed. */
	public Status missSmallValue() {
		View surface = getSurfaceView();
		if (surface == null)
			return Status.Close;
		int left = surface.getLeft();
		if (-left < smallValue)
			return Status.Close;
		if (left == -dragDistance())
			return Status.Open;
		return Status.Middle;
	}

	public void open() {
		moveSurfaceTo(-dragDistance());
	}

	public void close() {
		moveSurfaceTo(0);
	}

	/** Ignores drags for half a second, e.g. right after a tap opened the row's chat. */
	public void shortTimeDisable() {
		disabledUntil = SystemClock.uptimeMillis() + 500;
	}

	private void moveSurfaceTo(int left) {
		View surface = getSurfaceView();
		if (surface == null)
			return;
		surface.offsetLeftAndRight(left - surface.getLeft());
		invalidate();
		dispatchStatus();
	}

	private void dispatchStatus() {
		Status status = getOpenStatus();
		if (status == lastStatus)
			return;
		Status old = lastStatus;
		lastStatus = status;
		for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
			if (status == Status.Open) {
				l.onOpen(this);
			} else if (status == Status.Close) {
				l.onClose(this);
			} else if (old == Status.Close) {
				l.onStartOpen(this);
			}
		}
	}
}
