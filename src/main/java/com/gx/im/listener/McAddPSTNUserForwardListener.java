/*
 * Callback interface whose onResult method receives the McAddPSTNUserForward forwarding
 * information for adding a PSTN user.
 */
package com.gx.im.listener;

import com.gx.im.data.McAddPSTNUserForward;
import com.gx.im.net.HighLayerCallback;

/**
 * 添加PSTN用户的相关转发信息结果
 * 
 *
 */
public interface McAddPSTNUserForwardListener extends HighLayerCallback {
	public void onResult(McAddPSTNUserForward addPSTNUserForward);

}
