/*
 * Callback interface whose onResult method receives an incoming McInvited conference invitation.
 */
package com.gx.im.listener;

import com.gx.im.data.McInvited;
import com.gx.im.net.HighLayerCallback;

/**
 * 会议邀请回调函数
 * 
 *
 */
public interface McInvitedListener extends HighLayerCallback {
	public void onResult(McInvited invited);

}
