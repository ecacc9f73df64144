/*
 * FrameLayout that takes the activity's content out of the DecorView and lets a ViewDragHelper
 * drag it sideways from an enabled edge. onEdgeTouched records the edge a gesture starts from.
 * tryCaptureView accepts only the content, and only from an enabled edge while not finished, and
 * clamping keeps the motion to one direction. On release, the content settles fully off screen or
 * back to 0, moved frame by frame by mSettleRunnable. When the helper goes idle with the content
 * fully off, mFinished is set and the listener gets the edge once; resetContent clears that state.
 */
package com.alnonor.haikoupolice.library.swipebackactivity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 滑动返回布局：包住Activity的内容，从开启的边缘拖动内容，
 * 拖过三分之一宽度（或快速滑动）松手后内容滑出屏幕，并通知监听者是从哪一边滑出的。
 */
public class SwipeBackLayout extends FrameLayout {
    /** 拖过内容宽度的这个比例才算完成滑动 */
    private static final float SCROLL_THRESHOLD = 0.3f;

    /**
     * Bound to this layout and driven by the inner DragCallback.
     */
    private final ViewDragHelper mDragHelper;
    /**
     * Null until attachToActivity; capture and scrollToFinishActivity need it.
     */
    private View mContentView;
    /**
     * When false, both touch methods return false, so touches pass to the content and are not
     * consumed here.
     */
    private boolean mEnable = true;
    /** 开启的边缘 */
    private int mEdgeFlags;
    /** 本次拖动开始的边缘 */
    private int mTrackingEdge;
    /**
     * Set once a swipe completes; it blocks new captures and repeated notices until resetContent.
     */
    private boolean mFinished;
    private SwipeListener mSwipeListener;

    public interface SwipeListener {
        /**
         * 内容已从屏幕滑出
         *
         * @param edge 拖动开始的边缘，ViewDragHelper.EDGE_LEFT 或 EDGE_RIGHT
         */
        void onSwipeComplete(int edge);
    }

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        // 400dp/s 以上的快速滑动直接算完成
        float density = getResources().getDisplayMetrics().density;
        // Slower releases are reported with a velocity of 0, so only the distance decides; for
        // example, at density 2.0 the limit is 800 px/s.
        mDragHelper.setMinVelocity(400 * density);
        // Only the left edge is enabled by default.
        setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * @param edgeFlags ViewDragHelper.EDGE_LEFT、EDGE_RIGHT 的组合
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    /**
     * 把Activity原来的内容（DecorView的第一个子View）移入本布局，再把本布局放回DecorView
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // A view can have only one parent, so the content is removed before it is added here.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        // The content now shows inside this layout, which sits in the DecorView in its place.
        decor.addView(this);
    }

    /**
     * 不经拖动，直接把内容向右滑出
     */
    public void scrollToFinishActivity() {
        if (mContentView == null) {
            return;
        }
        // Recording the left edge makes the completion notice report EDGE_LEFT, as for a back
        // swipe.
        mTrackingEdge = ViewDragHelper.EDGE_LEFT;
        // Returns true while motion remains; the settle runnable then moves it one frame at a
        // time.
        if (mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0)) {
            ViewCompat.postOnAnimation(this, mSettleRunnable);
        }
    }

    /**
     * 把滑出的内容放回原位，可再次滑动
     */
    protected void resetContent() {
        mFinished = false;
        if (mContentView != null) {
            // Shifts by minus the current left, for example by -1080 when the content sits at
            // 1080, to bring it back to 0.
            mContentView.offsetLeftAndRight(-mContentView.getLeft());
        }
    }

    /**
     * 是否允许从该边缘开始拖动，子类可按页面状态拦下
     */
    protected boolean canSwipe(int edge) {
        return true;
    }

    /**
     * 内容滑出后调用
     */
    protected void onSwipeComplete(int edge) {
        if (mSwipeListener != null) {
            mSwipeListener.onSwipeComplete(edge);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        try {
            // The helper decides whether a gesture starting at an edge is taken away from the
            // children.
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            // 多指触摸时ViewDragHelper可能越界，忽略这一事件
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        // Returning true keeps the rest of the gesture coming here.
        mDragHelper.processTouchEvent(event);
        return true;
    }

    /** 松手后每一帧推进滑动动画，直到停下 */
    private final Runnable mSettleRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns true while the view is still moving; once it stops, the helper goes idle and
            // onViewDragStateChanged runs.
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            // 按下时记下边缘（只报开启了的边缘），拖动时据此限制方向
            if ((edgeFlags & ViewDragHelper.EDGE_LEFT) != 0) {
                // The left edge is checked first, so it wins if both edges are reported together.
                mTrackingEdge = ViewDragHelper.EDGE_LEFT;
            } else if ((edgeFlags & ViewDragHelper.EDGE_RIGHT) != 0) {
                mTrackingEdge = ViewDragHelper.EDGE_RIGHT;
            }
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content can be dragged, and not after a swipe has completed.
            if (child != mContentView || mFinished) {
                return false;
            }
            // If the recorded edge is not enabled, the mask is 0 and isEdgeTouched returns false.
            if (!mDragHelper.isEdgeTouched(mTrackingEdge & mEdgeFlags, pointerId)) {
                return false;
            }
            return canSwipe(mTrackingEdge);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat horizontal motion past touch slop as a drag.
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // 左边缘只能向右拖，右边缘只能向左拖
            if (mTrackingEdge == ViewDragHelper.EDGE_LEFT) {
                // Keeps left within [0, width]; with a width of 1080, -20 becomes 0 and 1200
                // becomes 1080.
                return Math.min(child.getWidth(), Math.max(left, 0));
            }
            // Right-edge drags are kept within [-width, 0]; for example, 50 becomes 0.
            return Math.min(0, Math.max(left, -child.getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int left = releasedChild.getLeft();
            int finalLeft = 0;
            if (mTrackingEdge == ViewDragHelper.EDGE_LEFT) {
                // With a width of 1080 the threshold is 324 px: left 400 settles at 1080, while
                // left 200 with no fling returns to 0.
                if (xvel > 0 || left > width * SCROLL_THRESHOLD) {
                    finalLeft = width;
                }
            } else if (xvel < 0 || -left > width * SCROLL_THRESHOLD) {
                finalLeft = -width;
            }
            // Returns false when the content is already at the target, and nothing is posted then.
            if (mDragHelper.settleCapturedViewAt(finalLeft, 0)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, mSettleRunnable);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // 内容完全滑出后才通知，只通知一次
            if (state == ViewDragHelper.STATE_IDLE && mContentView != null && !mFinished
                    && mContentView.getWidth() > 0
                    && Math.abs(mContentView.getLeft()) >= mContentView.getWidth()) {
                // The width check keeps content of width 0 from counting as off screen, since
                // there |0| >= 0 would hold.
                mFinished = true;
                onSwipeComplete(mTrackingEdge);
            }
        }
    }
}
