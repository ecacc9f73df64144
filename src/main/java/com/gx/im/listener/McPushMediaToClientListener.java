/*
 * Callback interface whose onResult method receives a McPushMediaToClient pushing conference media
 * information downstream.
 */
package com.gx.im.listener;

import com.gx.im.data.McPushMediaToClient;
import com.gx.im.net.HighLayerCallback;

/**
 * 推送会议的多媒体信息到下级回调函数
 * 
 *
 */
public interface McPushMediaToClientListener extends HighLayerCallback {
	public void onResult(McPushMediaToClient push);

}
