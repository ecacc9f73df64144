/*
 * Callback interface whose onResult method receives a McOnlinePSTNUser describing an online PSTN
 * user.
 */
package com.gx.im.listener;

import com.gx.im.data.McOnlinePSTNUser;
import com.gx.im.net.HighLayerCallback;

/**
 * 在线PSTN用户回调函数
 * 
 *
 */
public interface McOnlinePSTNUserListener extends HighLayerCallback {
	public void onResult(McOnlinePSTNUser pstnUser);

}
