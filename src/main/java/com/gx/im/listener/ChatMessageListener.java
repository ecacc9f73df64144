/*
 * Callback interface whose one onResult method receives an ImChatMessage as its result.
 */
package com.gx.im.listener;

import com.gx.im.data.ImChatMessage;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link ImChatMessage} Listener
 * 
 *
 */
public interface ChatMessageListener extends HighLayerCallback {
	public void onResult(ImChatMessage result);

}
