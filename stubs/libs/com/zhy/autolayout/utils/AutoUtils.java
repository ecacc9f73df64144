// Stand-in for com.zhy.autolayout's AutoUtils: scales a view's layout values (size, margins,
// padding) from the design size to the screen size, once per view.
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.config.AutoLayoutConifg;

/**
 * Scales only size, margins and padding, never text size as the library's auto also does. With no
 * design size set, the scale is 1 and it changes nothing.
 */
public class AutoUtils {
    private static final int TAG_KEY = 0x7f7f0001;

    public static void auto(View view) {
        if (view == null || view.getTag(TAG_KEY) != null) return;
        view.setTag(TAG_KEY, Boolean.TRUE);
        AutoLayoutConifg c = AutoLayoutConifg.getInstance();
        if (c.getDesignWidth() <= 0) c.init(view.getContext());
        float sx = c.getDesignWidth() > 0 ? (float) c.getScreenWidth() / c.getDesignWidth() : 1f;
        float sy = c.getDesignHeight() > 0 ? (float) c.getScreenHeight() / c.getDesignHeight() : 1f;
        if (sx == 1f && sy == 1f) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = Math.round(lp.width * sx);
            if (lp.height > 0) lp.height = Math.round(lp.height * sy);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                m.leftMargin = Math.round(m.leftMargin * sx);
                m.rightMargin = Math.round(m.rightMargin * sx);
                m.topMargin = Math.round(m.topMargin * sy);
                m.bottomMargin = Math.round(m.bottomMargin * sy);
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * sx), Math.round(view.getPaddingTop() * sy),
                Math.round(view.getPaddingRight() * sx), Math.round(view.getPaddingBottom() * sy));
    }
}
