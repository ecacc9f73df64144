/*
 * Callback interface extending HighLayerCallback whose single onResult method receives a
 * CInviteUserToGroupRequestResponse.
 */
package com.gx.im.listener;

import com.gx.im.message.CInviteUserToGroupRequestResponse;
import com.gx.im.net.HighLayerCallback;

/**
 * 邀请加入组请求响应
 * 
 *
 */
public interface InviteUserToGroupRequestResponseListener extends HighLayerCallback {
	public void onResult(CInviteUserToGroupRequestResponse request);

}
