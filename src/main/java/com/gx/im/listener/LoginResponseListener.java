/*
 * Callback interface extending HighLayerCallback whose single onResult method receives a
 * CLoginRequestResponse.
 */
package com.gx.im.listener;

import com.gx.im.message.CLoginRequestResponse;
import com.gx.im.net.HighLayerCallback;

/**
 *{@link CLoginRequestResponse} Listener
 *  
 */
public interface LoginResponseListener extends HighLayerCallback {
	public void onResult(CLoginRequestResponse response);

}
