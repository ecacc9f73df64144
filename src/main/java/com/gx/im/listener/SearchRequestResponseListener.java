/*
 * Callback interface extending HighLayerCallback whose single onResult method receives a
 * CSearchRequestResponse after a search.
 */
package com.gx.im.listener;

import com.gx.im.message.CSearchRequestResponse;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CSearchRequestResponse} Listener
 * 
 *
 */
public interface SearchRequestResponseListener extends HighLayerCallback {
	public void onResult(CSearchRequestResponse response);
}
