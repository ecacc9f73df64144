package com.gx.im.listener;

import com.gx.im.data.McCameraDefaultSchemeList;
import com.gx.im.net.HighLayerCallback;

/**
 * 
 * {@link McCameraDefaultSchemeList } Listener
 *
 */
public interface CameraDefaultSchemeListListener extends HighLayerCallback {
	
	/**摄像头预设场景消息回调
	 * @param schemeList
	 */
	public void onResult(McCameraDefaultSchemeList schemeList);
}
