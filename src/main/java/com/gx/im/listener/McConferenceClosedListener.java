/*
 * Callback interface notified when a conference closes, receiving an ImConferenceNotice through
 * onResult.
 */
package com.gx.im.listener;

import com.gx.im.data.ImConferenceNotice;
import com.gx.im.net.HighLayerCallback;

/**
 * 会议关闭回调函数
 * 
 *
 */
public interface McConferenceClosedListener extends HighLayerCallback {
	public void onResult(ImConferenceNotice closed);

}
