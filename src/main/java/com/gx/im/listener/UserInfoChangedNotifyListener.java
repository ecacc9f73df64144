/*
 * Callback interface extending HighLayerCallback whose single onResult method receives a
 * CUserInfoChangedNotify notification.
 */
package com.gx.im.listener;

import com.gx.im.message.CUserInfoChangedNotify;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CUserInfoChangedNotify} Listener
 * 
 *
 */
public interface UserInfoChangedNotifyListener extends HighLayerCallback {
	public void onResult(CUserInfoChangedNotify response);
}
