/*
 * Callback interface whose onResult method receives an ImConferenceNoticeList of conferences
 * monitored by friends.
 */
package com.gx.im.listener;

import com.gx.im.data.ImConferenceNoticeList;
import com.gx.im.net.HighLayerCallback;

/**
 * 好友监控会议回调函数
 * 
 *
 */
public interface McFriendMonitorConferenceListListener extends HighLayerCallback {
	public void onResult(ImConferenceNoticeList list);

}
