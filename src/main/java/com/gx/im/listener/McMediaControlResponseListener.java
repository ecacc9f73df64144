/*
 * Callback interface whose onResult method receives a McMediaControlResponse replying to
 * conference media control.
 */
package com.gx.im.listener;

import com.gx.im.data.McMediaControlResponse;
import com.gx.im.net.HighLayerCallback;

/**
 * 会议多媒体控制回复回调函数
 * 
 *
 */
public interface McMediaControlResponseListener extends HighLayerCallback {
	public void onResult(McMediaControlResponse response);

}
