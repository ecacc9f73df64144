/*
 * Callback interface whose onResult receives a friend's user UUID as a primitive long.
 */
package com.gx.im.listener;

import com.gx.im.net.HighLayerCallback;

/**
 * {@link Long} Listener
 * 
 *
 */
public interface DeleteFriendRequestListener extends HighLayerCallback {
	public void onResult(long friendUserUuid);
}
