/*
 * Callback interface whose single onResult method receives a CAckMessage acknowledging a message.
 */
package com.gx.im.listener;

import com.gx.im.message.CAckMessage;
import com.gx.im.net.HighLayerCallback;

/**
 * Message Ack Listener
 * 
 *
 */
public interface MessageAckListener extends HighLayerCallback {
	public void onResult(CAckMessage ack);
}
