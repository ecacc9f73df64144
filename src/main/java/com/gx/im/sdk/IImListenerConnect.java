package com.gx.im.sdk;

import com.gx.im.data.ConnectionState;
import com.gx.im.data.ImLoginResponse;
import com.gx.im.data.ImRegisterResponse;

/**
 * Extends IImListener so it can be held as that type; covers connection state and register, login
 * and logout replies.
 */
public interface IImListenerConnect extends IImListener{

    /**
     * 连接状态发生变化
     * @param state
     */
    void onConnectionState(ConnectionState state);

    /**
     * 注册回复
     * @param response
     */
    void onRegisterResult(ImRegisterResponse response);


    /**
     * 登录回复
     * @param response
     */
    void onLoginResult(ImLoginResponse response);

    /**
     * 退出登录反馈
     * @param result
     */
    void onLogoutResult(String result);

}
