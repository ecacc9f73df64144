/*
 * Callback interface extending HighLayerCallback whose one onResult method receives a
 * McCameraInformationList.
 */
package com.gx.im.listener;

import com.gx.im.data.McCameraInformationList;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link McCameraInformationList} Listener
 * 
 *
 */
public interface CameraInfoListListener extends HighLayerCallback {
	public void onResult(McCameraInformationList cameraInfoList);
}
