/*
 * Callback interface whose onResult method receives a McUserOffline event for a conference user.
 */
package com.gx.im.listener;

import com.gx.im.data.McUserOffline;
import com.gx.im.net.HighLayerCallback;

/**
 * 会议用户离线事件回调函数
 * 
 *
 */
public interface McUserOfflineListener extends HighLayerCallback {
	public void onResult(McUserOffline offline);

}
