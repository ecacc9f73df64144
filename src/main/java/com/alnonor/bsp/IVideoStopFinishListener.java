package com.alnonor.bsp;

/**
 * 视频停止监听器
 *
 */
public interface IVideoStopFinishListener {
    /**
     * 视频停止完成回调
     */
    public void videoFinish();
}
