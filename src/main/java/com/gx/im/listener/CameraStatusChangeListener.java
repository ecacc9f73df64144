/*
 * Callback interface whose onResult method receives a single McCameraInformation for a camera
 * status change.
 */
package com.gx.im.listener;

import com.gx.im.data.McCameraInformation;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link McCameraInformation} Listener
 * 
 *
 */
public interface CameraStatusChangeListener extends HighLayerCallback {
	public void onResult(McCameraInformation cameraInfo);
}
