/*
 * Callback interface whose one onResult method receives a McOption.ErrorInfo value.
 */
package com.gx.im.listener;

import com.gx.im.data.McOption;
import com.gx.im.net.HighLayerCallback;

/**
 * {@link McOption.ErrorInfo} Listener
 * 
 *
 */
public interface ErrorInfoListener extends HighLayerCallback{
	public void onResult(McOption.ErrorInfo errorInfo);
}
