/*
 * Declares two setters that hand an implementation its empty view.
 */
package com.alnonor.im.pulltorefresh;

import android.view.View;

/**
 * 将PullToRefreshBase对象中的setEmptyView方法公开出来。
 */
public interface EmptyViewMethodAccessor {

    void setEmptyView(View emptyView);
    void setEmptyViewInternal(View emptyView);
}
