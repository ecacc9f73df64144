/*
 * Callback interface whose onResult method receives McMonitorCreateInfo about a monitored
 * conference creation.
 */
package com.gx.im.listener;

import com.gx.im.data.McMonitorCreateInfo;
import com.gx.im.net.HighLayerCallback;

/**
 * 监控创建会议回调函数
 * 
 *
 */
public interface McMonitorCreateInfoListener extends HighLayerCallback {
	public void onResult(McMonitorCreateInfo createInfo);

}
