/*
 * Callback interface extending HighLayerCallback; its only method, onResult, receives a
 * CChangeUserStateRequest.
 */
package com.gx.im.listener;

import com.gx.im.message.CChangeUserStateRequest;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CChangeUserStateRequest} Listener
 * 
 *
 */
public interface ChangeUserStateRequestListener extends HighLayerCallback {
	public void onResult(CChangeUserStateRequest request);
}
