package com.alnonor.haikoupolice.view;

import android.support.v4.view.ViewPager;

/**
 * An indicator is also the pager's page listener, so it can follow page changes itself.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    /**
     * Set a page change listener.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Set the current page of both the ViewPager and indicator.
     */
    void setCurrentItem(int item);

}
