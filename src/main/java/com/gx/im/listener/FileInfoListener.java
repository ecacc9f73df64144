/*
 * Callback interface whose single onResult method receives an ImFileInfo as its result.
 */
package com.gx.im.listener;

import com.gx.im.data.ImFileInfo;
import com.gx.im.net.HighLayerCallback;

/**
 * 结果为{@link ImFileInfo} Listener
 * 
 *
 */
public interface FileInfoListener extends HighLayerCallback {
	public void onResult(ImFileInfo fileInfo);

}
