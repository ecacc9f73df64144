/*
 * Edge-swipe layout for paging through a form, built on SwipeBackLayout's canSwipe and
 * onSwipeComplete hooks. canSwipe gates each drag on three things: a listener being set,
 * allowDrag, and, for the right edge, the page limit. When it refuses a drag, it tells the
 * listener why, once per touch. onSwipeComplete reports the direction, then puts the content back
 * unless the activity is finishing.
 */
package com.alnonor.haikoupolice.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackLayout;

/**
 * 分页表单的滑动布局：从左边缘滑出到上一页，从右边缘滑出到下一页。
 * 不允许拖动时（如本页有未保存的修改）通知notAllowDrag；当前页已到允许查看的最后一页时通知onLastPageDrag。
 */
public class BaseSwipeLayout extends SwipeBackLayout {
    private OnFinishScroll onFinishScroll;
    private int currentPageId;
    /**
     * Both ids start at 0 and the check uses >=, so forward swipes are blocked until setMaxPageId
     * raises the limit above the current page.
     */
    private int maxPageId;
    private boolean allowDrag = true;
    /** 一次触摸只提示一次 */
    private boolean notified;

    public interface OnFinishScroll {
        /** 已在最后一页还向后拖 */
        void onLastPageDrag();

        /** 滑到上一页 */
        void onCompletePrevel();

        /** 滑到下一页 */
        void onCompleteNext();

        /** 当前不允许拖动 */
        void notAllowDrag();
    }

    public BaseSwipeLayout(Context context) {
        super(context);
    }

    public BaseSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishScroll(OnFinishScroll onFinishScroll) {
        this.onFinishScroll = onFinishScroll;
    }

    public void setCurrentPageId(int pageId) {
        currentPageId = pageId;
    }

    /**
     * @param maxPageId 允许查看的最后一页
     */
    public void setMaxPageId(int maxPageId) {
        this.maxPageId = maxPageId;
    }

    public void setAllowDrag(boolean allowDrag) {
        this.allowDrag = allowDrag;
    }

    /**
     * @param edgeFlag ViewDragHelper.EDGE_* 的组合
     */
    public void setSwipeEdge(int edgeFlag) {
        setEdgeTrackingEnabled(edgeFlag);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts with ACTION_DOWN, so the once-per-touch flag is cleared here
            // before the parent decides whether to intercept.
            notified = false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected boolean canSwipe(int edge) {
        if (onFinishScroll == null) {
            // With no listener, every swipe is refused silently.
            return false;
        }
        if (!allowDrag) {
            if (!notified) {
                notified = true;
                onFinishScroll.notAllowDrag();
            }
            return false;
        }
        // Only the right edge is limited; left swipes back to earlier pages pass whenever dragging
        // is allowed.
        if (edge == ViewDragHelper.EDGE_RIGHT && currentPageId >= maxPageId) {
            if (!notified) {
                notified = true;
                onFinishScroll.onLastPageDrag();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onSwipeComplete(int edge) {
        if (edge == ViewDragHelper.EDGE_RIGHT) {
            onFinishScroll.onCompleteNext();
        } else {
            onFinishScroll.onCompletePrevel();
        }
        // 监听者没有关闭页面时，内容放回原位
        if (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing()) {
            resetContent();
        }
    }
}
