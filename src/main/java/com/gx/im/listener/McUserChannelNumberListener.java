/*
 * Callback interface whose onResult receives McChannelNumberInfo after a user enters a
 * quick-conference channel number.
 */
package com.gx.im.listener;

import com.gx.im.data.McChannelNumberInfo;
import com.gx.im.net.HighLayerCallback;

/**
 * 用户输入快速会议的频道号之后的回调函数
 * 
 *
 */
public interface McUserChannelNumberListener extends HighLayerCallback {
	public void onResult(McChannelNumberInfo info);

}
