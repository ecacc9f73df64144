/*
 * Activity base whose content sits inside a SwipeBackLayout. The helper creates the layout in
 * onCreate and attaches it in onPostCreate, after the subclass has set its content view. When a
 * swipe completes, the right edge calls toRight and any other edge calls toLeft. The activity then
 * finishes with no transition. The remaining methods forward to the layout.
 */
package com.alnonor.haikoupolice.library.swipebackactivity;

import android.os.Bundle;
import android.support.v4.widget.ViewDragHelper;

import com.alnonor.haikoupolice.photopop.ActivityPhtotoPop;

/**
 * 可滑动返回的Activity：从左边缘滑出回到上一步（toLeft），从右边缘滑出进入下一步（toRight），
 * 滑出后本页面关闭。默认只开启左边缘，子类用setEdgeTrackingEnabled开启右边缘。
 */
public class SwipeBackActivity extends ActivityPhtotoPop implements SwipeBackActivityBase {
    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        // The layout reports a completed swipe only once until its content is reset, so this runs
        // once per swipe.
        mHelper.getSwipeBackLayout().setSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onSwipeComplete(int edge) {
                if (edge == ViewDragHelper.EDGE_RIGHT) {
                    toRight();
                } else {
                    toLeft();
                }
                // A toLeft or toRight hook may already have finished the activity; the check
                // avoids finishing it twice.
                if (!isFinishing()) {
                    finish();
                    // The content has already slid off screen, so the default closing animation is
                    // turned off.
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // By now the subclass's onCreate has set the content, which attaching moves into the swipe
        // layout.
        mHelper.onPostCreate();
    }

    /**
     * @param edgeFlags 1 左边缘，2 右边缘，3 左右两边（ViewDragHelper.EDGE_*）
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        getSwipeBackLayout().setEdgeTrackingEnabled(edgeFlags);
    }

    /**
     * 从左边缘滑出（返回上一步）
     */
    public void toLeft() {
    }

    /**
     * 从右边缘滑出（进入下一步）
     */
    public void toRight() {
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Null until onCreate has run.
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
