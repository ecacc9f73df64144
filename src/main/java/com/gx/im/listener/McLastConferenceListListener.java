/*
 * Callback interface whose onResult method receives an ImConferenceNoticeList describing the last
 * conference.
 */
package com.gx.im.listener;

import com.gx.im.data.ImConferenceNoticeList;
import com.gx.im.net.HighLayerCallback;

/**
 * 最后一次会议回调函数
 * 
 *
 */
public interface McLastConferenceListListener extends HighLayerCallback {
	public void onResult(ImConferenceNoticeList list );

}
