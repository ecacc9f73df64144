/*
 * Debounces clicks by forwarding them to onNoDoubleClick only once the delay has passed.
 */
package com.alnonor.haikoupolice.controller;

import android.view.View;

/**
 * 防连击的点击监听：距上次有效点击不足1秒的点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Kept per instance; starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Strict check: with the last click at 5000 ms, a click at 6000 is dropped and one at 6001
        // is accepted; dropped clicks don't move lastClickTime.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View view);
}
