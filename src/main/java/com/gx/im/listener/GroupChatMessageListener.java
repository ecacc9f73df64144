/*
 * Callback interface whose single onResult method receives an ImGroupChatMessage as its result.
 */
package com.gx.im.listener;

import com.gx.im.data.ImGroupChatMessage;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link ImGroupChatMessage} Listener
 * 
 *
 */
public interface GroupChatMessageListener extends HighLayerCallback {
	public void onResult(ImGroupChatMessage result);
}
