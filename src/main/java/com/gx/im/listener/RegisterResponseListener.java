/*
 * Callback interface extending HighLayerCallback whose single onResult method receives a
 * CRegisterRequestResponse after registration.
 */
package com.gx.im.listener;

import com.gx.im.message.CRegisterRequestResponse;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CRegisterRequestResponse} Listener
 * 
 *
 */
public interface RegisterResponseListener extends HighLayerCallback {
	public void onResult(CRegisterRequestResponse response);
}
