/*
 * Callback interface whose onResult method receives the changed group as an ImGroupInfo.
 */
package com.gx.im.listener;

import com.gx.im.data.ImGroupInfo;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link ImGroupInfo} Listener
 * 
 *
 */
public interface GroupInfoChangedNotifyListener extends HighLayerCallback {
	public void onResult(ImGroupInfo groupInfo);
}
