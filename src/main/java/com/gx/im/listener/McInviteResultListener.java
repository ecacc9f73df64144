/*
 * Callback interface whose onResult method receives the McInviteResult of a conference invitation.
 */
package com.gx.im.listener;

import com.gx.im.data.McInviteResult;
import com.gx.im.net.HighLayerCallback;

/**
 * 会议邀请结果回调函数
 * 
 *
 */
public interface McInviteResultListener extends HighLayerCallback {
	public void onResult(McInviteResult result);

}
