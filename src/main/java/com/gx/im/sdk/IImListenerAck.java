package com.gx.im.sdk;

import com.gx.im.data.ImAckMessage;

/**
 * Acknowledgements arrive one at a time through onAckMessage.
 */
public interface IImListenerAck{
    /**
     * 接收到导游数据 回执
     * @param ack
     */
    void onAckMessage(ImAckMessage ack);

}
