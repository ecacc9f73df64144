/*
 * Callback interface that delivers incoming one-to-one and group chat messages to the application.
 */
package com.gx.im.sdk;

import com.gx.im.data.ImChatMessage;
import com.gx.im.data.ImGroupChatMessage;

public interface IImListenerCommunicate{


    /**
     * 单聊信息
     * @param msg
     */
    void onChatMessage(ImChatMessage msg);

    /**
     * 群聊消息
     * @param msg
     */
    void onGroupChatMessage(ImGroupChatMessage msg);

}
