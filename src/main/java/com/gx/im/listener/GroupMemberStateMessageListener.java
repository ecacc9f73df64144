/*
 * Callback interface for group member state messages, each delivered to onResult as a
 * CGroupMemberStateMessage.
 */
package com.gx.im.listener;

import com.gx.im.message.CGroupMemberStateMessage;
import com.gx.im.net.HighLayerCallback;

/**
 * 群成员状态消息监听器
 * 
 *
 */
public interface GroupMemberStateMessageListener extends HighLayerCallback {
	public void onResult(CGroupMemberStateMessage message);

}
