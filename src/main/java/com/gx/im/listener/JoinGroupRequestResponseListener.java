/*
 * Callback interface extending HighLayerCallback whose single onResult method receives a
 * CJoinGroupRequestResponse.
 */
package com.gx.im.listener;

import com.gx.im.message.CJoinGroupRequestResponse;
import com.gx.im.net.HighLayerCallback;

/**
 * 加入群的邀请响应
 * 
 *
 */
public interface JoinGroupRequestResponseListener extends HighLayerCallback {
	public void onResult(CJoinGroupRequestResponse request);

}
