/*
 * Callback interface with two methods: onResult receives a CConnResponse, and onConnectionState
 * receives a ConnectionState value.
 */
package com.gx.im.listener;

import com.gx.im.data.ConnectionState;
import com.gx.im.message.CConnResponse;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CConnResponse} Listener
 * 
 *
 */
public interface ConnectResponseListener extends HighLayerCallback {
	public void onResult(CConnResponse response);

	public void onConnectionState(ConnectionState state);
}
