/*
 * Builds a SwipeBackLayout for one Activity and attaches it later. onActivityCreate must run
 * before onPostCreate and before getSwipeBackLayout, which returns null until then.
 */
package com.alnonor.haikoupolice.library.swipebackactivity;

import android.app.Activity;

/**
 * 为Activity创建SwipeBackLayout，并在onPostCreate时把它挂到窗口上
 */
public class SwipeBackActivityHelper {
    private Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 在Activity的onCreate中调用
     */
    public void onActivityCreate() {
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    /**
     * 在Activity的onPostCreate中调用，此时内容布局已设置好
     */
    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
