/*
 * Callback interface whose onResult method receives a McUserOnline event for a conference user.
 */
package com.gx.im.listener;

import com.gx.im.data.McUserOnline;
import com.gx.im.net.HighLayerCallback;

/**
 * 会议用户上线事件回调函数
 * 
 *
 */
public interface McUserOnlineListener extends HighLayerCallback {
	public void onResult(McUserOnline online);

}
