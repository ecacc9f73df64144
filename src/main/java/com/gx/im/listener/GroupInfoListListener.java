/*
 * Callback interface extending HighLayerCallback whose onResult method receives a CGroupInfoList
 * result.
 */
package com.gx.im.listener;

import com.gx.im.message.CGroupInfoList;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CGroupInfoList} Listener
 * 
 *
 */
public interface GroupInfoListListener extends HighLayerCallback {
	public void onResult(CGroupInfoList listResult);
}
