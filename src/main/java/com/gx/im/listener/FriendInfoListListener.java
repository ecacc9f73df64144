/*
 * Callback interface extending HighLayerCallback whose onResult method receives a CFriendInfoList.
 */
package com.gx.im.listener;

import com.gx.im.message.CFriendInfoList;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CFriendInfoList} Listener
 * 
 *
 */
public interface FriendInfoListListener extends HighLayerCallback {
	public void onResult(CFriendInfoList friendInfoList);
}
