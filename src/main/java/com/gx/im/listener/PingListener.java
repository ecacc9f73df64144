/*
 * Callback interface whose onPing method receives a ping result in milliseconds.
 */
package com.gx.im.listener;

import com.gx.im.net.HighLayerCallback;

/**
 *   结果为{@link Long} Listener
 * 
 *
 */
public interface PingListener extends HighLayerCallback {
	public void onPing(long millis);
}
