/*
 * Callback interface whose onResult method receives a McInvitedAckMessage reporting the result of
 * sending an invitation.
 */
package com.gx.im.listener;

import com.gx.im.data.McInvitedAckMessage;
import com.gx.im.net.HighLayerCallback;

/**
 * 会议发送邀请操作结果通知回调函数
 * 
 *
 */
public interface McInvitedAckListener extends HighLayerCallback {
	public void onResult(McInvitedAckMessage ack);

}
