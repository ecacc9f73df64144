package com.alnonor.haikoupolice.adapter;

/**
 * Simple interface for a pager adapter that is backed by an icon.
 */
public interface IconPagerAdapter {
    /**
     * Returns the icon for the page at <code>index</code>.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
