/*
 * Declares setters for a pull-to-refresh loading view: its drawable, the labels shown while
 * pulling, on release and while refreshing, the text typeface, and a last-updated label.
 */
package com.alnonor.im.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * PullToRefresh上的view布局接口
 */
public interface ILoadingLayout {

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setTextTypeface(Typeface tf);
    /**
     * 设置最后一次更新的描述
     * @param lastUpdatedLabel 最后一次更新的描述
     */
    void setLastUpdatedLabel(CharSequence lastUpdatedLabel);
}
