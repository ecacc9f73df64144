/*
 * Declares a one-method callback with no arguments and no return value.
 */
package com.alnonor.haikoupolice.bean.listener;

/**
 * 新消息监听
 */
public interface NewMessage {

    void handleNewMessage();
}
