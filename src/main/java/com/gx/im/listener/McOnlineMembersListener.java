/*
 * Callback interface whose onResult method receives the McOnlineMembers list of a conference.
 */
package com.gx.im.listener;

import com.gx.im.data.McOnlineMembers;
import com.gx.im.net.HighLayerCallback;

/**
 * 会议在线成员列表回调函数
 * 
 *
 */
public interface McOnlineMembersListener extends HighLayerCallback {
	public void onResult(McOnlineMembers members);

}
