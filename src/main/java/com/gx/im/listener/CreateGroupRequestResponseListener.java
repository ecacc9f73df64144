/*
 * Callback interface extending HighLayerCallback whose single onResult method receives a
 * CCreateGroupRequestResponse.
 */
package com.gx.im.listener;

import com.gx.im.message.CCreateGroupRequestResponse;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CCreateGroupRequestResponse} Listener
 * 
 *
 */
public interface CreateGroupRequestResponseListener extends HighLayerCallback {
	public void onResult(CCreateGroupRequestResponse response);
}
