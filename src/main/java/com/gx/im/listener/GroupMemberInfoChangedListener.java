/*
 * Callback interface extending HighLayerCallback; its only method, onResult, receives a
 * CGroupMemberInfoChanged message.
 */
package com.gx.im.listener;

import com.gx.im.message.CGroupMemberInfoChanged;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link CGroupMemberInfoChanged} Listener
 * 
 *
 */
public interface GroupMemberInfoChangedListener extends HighLayerCallback {
	public void onResult(CGroupMemberInfoChanged message);
}
