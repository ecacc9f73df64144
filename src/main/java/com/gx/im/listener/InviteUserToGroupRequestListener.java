/*
 * Callback interface whose single onResult method receives a CInviteUserToGroupRequest inviting a
 * user into a group.
 */
package com.gx.im.listener;

import com.gx.im.message.CInviteUserToGroupRequest;
import com.gx.im.net.HighLayerCallback;

/**
 * 邀请加入组的邀请请求
 * 
 *
 */
public interface InviteUserToGroupRequestListener extends HighLayerCallback {
	public void onResult(CInviteUserToGroupRequest request);

}
