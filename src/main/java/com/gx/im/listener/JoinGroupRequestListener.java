/*
 * Callback interface whose single onResult method receives a CJoinGroupRequest to join a group.
 */
package com.gx.im.listener;

import com.gx.im.message.CJoinGroupRequest;
import com.gx.im.net.HighLayerCallback;

/**
 * 加入群的邀请请求
 * 
 *
 */
public interface JoinGroupRequestListener extends HighLayerCallback {
	public void onResult(CJoinGroupRequest request);

}
