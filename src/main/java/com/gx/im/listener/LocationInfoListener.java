/*
 * Callback interface extending HighLayerCallback whose single onResult method receives an
 * ImLocationInfo.
 */
package com.gx.im.listener;

import com.gx.im.data.ImLocationInfo;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link ImLocationInfo} Listener
 * 
 *
 */
public interface LocationInfoListener extends HighLayerCallback {
	public void onResult(ImLocationInfo locationInfo);

}
