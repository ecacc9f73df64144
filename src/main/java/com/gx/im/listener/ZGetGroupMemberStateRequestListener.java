package com.gx.im.listener;

import com.gx.im.net.HighLayerCallback;

/**
 * 内部的消息回调接口， 获取组成员状态请求
 *
 */
public interface ZGetGroupMemberStateRequestListener extends HighLayerCallback {
}
