/*
 * Callback interface extending HighLayerCallback; its only method, onResult, receives a
 * CGroupMemberInfoList result.
 */
package com.gx.im.listener;

import com.gx.im.message.CGroupMemberInfoList;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CGroupMemberInfoList} Listener
 * 
 *
 */
public interface GroupMemberInfoListListener extends HighLayerCallback {
	public void onResult(CGroupMemberInfoList listResult);

}
