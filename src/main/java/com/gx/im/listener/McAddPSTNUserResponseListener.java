/*
 * Callback interface whose single onResult method receives the McAddPSTNUserResponse result of
 * adding a PSTN user.
 */
package com.gx.im.listener;

import com.gx.im.data.McAddPSTNUserResponse;
import com.gx.im.net.HighLayerCallback;

/**
 * 添加PSTN用户结果
 * 
 *
 */
public interface McAddPSTNUserResponseListener extends HighLayerCallback {
	public void onResult(McAddPSTNUserResponse addPSTNUserResponse);

}
