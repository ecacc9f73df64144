/*
 * Callback interface extending HighLayerCallback whose single onResult method receives a
 * CUsersNearbyResponse listing nearby users.
 */
package com.gx.im.listener;

import com.gx.im.message.CUsersNearbyResponse;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CUsersNearbyResponse} Listner
 * 
 *
 */
public interface UsersNearbyResponseListener extends HighLayerCallback {
	public void onResult(CUsersNearbyResponse response);
}
