package com.alnonor.im.listener;

/**
 * 设置进度条及其显示文字
 */
public interface WaitingUI {
    /**
     * 显示进度条
     */
    void show();
    /**
     * 隐藏进度条
     */
    void dismiss();
    /**
     * 设置进度条显示文字
     * @param text 显示文字
     */
    void setMessage(CharSequence text);
}
