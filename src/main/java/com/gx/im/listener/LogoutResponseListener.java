/*
 * Callback interface extending HighLayerCallback whose single onResult method receives a
 * CLogoutRequestResponse after logout.
 */
package com.gx.im.listener;

import com.gx.im.message.CLogoutRequestResponse;
import com.gx.im.net.HighLayerCallback;

/**
 *{@link CLogoutRequestResponse} Listener
 *  
 */
public interface LogoutResponseListener extends HighLayerCallback {
	public void onResult(CLogoutRequestResponse response);
}
