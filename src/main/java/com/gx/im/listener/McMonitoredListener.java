/*
 * Callback interface whose onResult method receives a McMonitoredRequest when a conference is
 * monitored.
 */
package com.gx.im.listener;

import com.gx.im.data.McMonitoredRequest;
import com.gx.im.net.HighLayerCallback;

/**
 * 会议被监控回调函数
 * 
 *
 */
public interface McMonitoredListener extends HighLayerCallback {
	public void onResult(McMonitoredRequest request);

}
