/*
 * Callback interface that receives an incoming CAddFriendRequest through its single onResult
 * method.
 */
package com.gx.im.listener;

import com.gx.im.message.CAddFriendRequest;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CAddFriendRequest} Listener
 * 
 *
 */
public interface AddFriendRequestListener extends HighLayerCallback {
	public void onResult(CAddFriendRequest request);
}
