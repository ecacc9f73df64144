// Stand-in for com.zhy.autolayout's AutoLayoutConifg (sic): the design size that layout values
// are written for, and the screen size they are scaled to.
package com.zhy.autolayout.config;

import android.content.Context;
import android.util.DisplayMetrics;

public class AutoLayoutConifg {
    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    private boolean useDeviceSize;
    private int screenWidth, screenHeight;
    private int designWidth, designHeight;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /** Screen size without subtracting the system bars. */
    public AutoLayoutConifg useDeviceSize() {
        useDeviceSize = true;
        return this;
    }

    /** Reads the screen size; the design size is the screen size unless given with setDesignSize. */
    public void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (designWidth <= 0 || designHeight <= 0) {
            designWidth = screenWidth;
            designHeight = screenHeight;
        }
    }

    public void setDesignSize(int width, int height) {
        designWidth = width;
        designHeight = height;
    }

    public boolean isUseDeviceSize() {
        return useDeviceSize;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public int getDesignHeight() {
        return designHeight;
    }
}
