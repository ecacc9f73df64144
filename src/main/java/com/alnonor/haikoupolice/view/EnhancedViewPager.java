/*
 * Subclasses the IM module's EnhancedViewPager without adding behaviour; both constructors pass
 * straight to the parent, which does all swipe handling.
 */
package com.alnonor.haikoupolice.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可禁止左右滑动的ViewPager，与IM部分的同名控件相同
 */
public class EnhancedViewPager extends com.alnonor.im.view.EnhancedViewPager {

    public EnhancedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedViewPager(Context context) {
        super(context);
    }
}
