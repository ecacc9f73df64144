/*
 * Callback interface extending HighLayerCallback whose single onResult method receives a
 * CUpdateVersionInfo.
 */
package com.gx.im.listener;

import com.gx.im.message.CUpdateVersionInfo;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CUpdateVersionInfo} Listener
 * 
 *
 */
public interface UpdateVersionListener extends HighLayerCallback {
	public void onResult(CUpdateVersionInfo versionInfo);
}
