/*
 * Callback interface whose onResult method receives a CConnResponse, the same type
 * ConnectResponseListener receives.
 */
package com.gx.im.listener;

import com.gx.im.message.CConnResponse;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CConnResponse} Listener
 * 
 *
 */
public interface RC4SeedListener extends HighLayerCallback {
	public void onResult(CConnResponse response);
}
