package com.gx.im.listener;

import com.gx.im.net.HighLayerCallback;

/**
 * 客户端自动应答消息回调接口
 * 
 *
 */
public interface ZMessageAckListener extends HighLayerCallback {
}
