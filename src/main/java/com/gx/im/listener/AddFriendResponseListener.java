/*
 * Callback interface extending HighLayerCallback whose single onResult method is handed a
 * CAddFriendRequestResponse.
 */
package com.gx.im.listener;

import com.gx.im.message.CAddFriendRequestResponse;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CAddFriendRequestResponse} Listener
 * 
 *
 */
public interface AddFriendResponseListener extends HighLayerCallback {
	public void onResult(CAddFriendRequestResponse response);

}
