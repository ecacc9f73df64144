/*
 * Callback interface whose onResult method receives a McInviteResponse replying to a conference
 * invitation.
 */
package com.gx.im.listener;

import com.gx.im.data.McInviteResponse;
import com.gx.im.net.HighLayerCallback;

/**
 * 会议邀请回复回调函数
 * 
 *
 */
public interface McInviteResponseListener extends HighLayerCallback {
	public void onResult(McInviteResponse response);

}
