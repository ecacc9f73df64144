/*
 * Wraps a BaseSwipeLayout for an activity and forwards its page-drag events to a single
 * ScrollNextListener. onActivityCreate must run first, because it inflates the layout that every
 * setter and onPostCreate use. onPostCreate then attaches that layout to the activity.
 */
package com.alnonor.haikoupolice.controller;

import android.app.Activity;
import android.view.LayoutInflater;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.view.BaseSwipeLayout;

public class SwipeHelper {

    private BaseSwipeLayout mBaseSwipeLayout;

    private Activity mActivity;
    private ScrollNextListener scrollNextListener;

    public SwipeHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        mBaseSwipeLayout = (BaseSwipeLayout) LayoutInflater.from(mActivity).inflate(R.layout.swipe_layout,null);
        // Each event is dropped while no listener is set, so the listener can be registered before
        // or after this call.
        mBaseSwipeLayout.setOnFinishScroll(new BaseSwipeLayout.OnFinishScroll() {
            @Override
            public void onLastPageDrag() {
                if (scrollNextListener != null)
                    scrollNextListener.onLastPageDrag();
            }

            @Override
            public void onCompletePrevel() {
                if (scrollNextListener != null)
                    scrollNextListener.scrollPrevel();
            }

            @Override
            public void onCompleteNext() {
                if (scrollNextListener != null)
                    scrollNextListener.scrollNext();
            }

            @Override
            public void notAllowDrag() {
                if (scrollNextListener != null)
                    scrollNextListener.notAllowScroll();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null silences the forwarded events.
     */
    public void setScrollNextListener(ScrollNextListener s) {
        scrollNextListener = s;
    }


    /**
     * This setter and the ones below throw a NullPointerException if called before
     * onActivityCreate, since mBaseSwipeLayout is still null.
     */
    public void setCurrentPageId(int pageId) {
        mBaseSwipeLayout.setCurrentPageId(pageId);
    }

    public void setMaxPageId(int maxPageId) {
        mBaseSwipeLayout.setMaxPageId(maxPageId);
    }

    public void onPostCreate() {
        mBaseSwipeLayout.attachToActivity(mActivity);
    }

    public void setSwipeEdge(int edgeFlag) {
        mBaseSwipeLayout.setSwipeEdge(edgeFlag);
    }

    public void setIsAllowDrag(boolean isAllowDrag) {
        mBaseSwipeLayout.setAllowDrag(isAllowDrag);
    }

    public interface ScrollNextListener {
        void scrollNext();

        void onLastPageDrag();

        void scrollPrevel();

        void notAllowScroll();


    }
}
