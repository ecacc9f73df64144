/*
 * Callback interface extending HighLayerCallback whose single onResult method receives a
 * McConferenceCreateResponse.
 */
package com.gx.im.listener;

import com.gx.im.data.McConferenceCreateResponse;
import com.gx.im.net.HighLayerCallback;

/**
 * 结果为{@link McConferenceCreateResponse} Listener
 * 
 *
 */
public interface McCreateListener extends HighLayerCallback {
	public void onResult(McConferenceCreateResponse response);

}
