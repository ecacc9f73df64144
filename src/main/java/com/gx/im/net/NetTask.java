/*
 * Holds one pending request that awaits a reply: its message type, optional UUID and protobuf
 * message, plus a remaining-time budget in milliseconds that the task manager counts down until
 * the request is matched or expires.
 */
package com.gx.im.net;

import com.google.protobuf.GeneratedMessage;
import com.gx.im.util.ShowLog;

public class NetTask {
    private long maxtime = -1;
    private long msgType;
    private String msgUuid = null;
    private GeneratedMessage mMessage = null;

    protected NetTask(long msgType, String msgUuid) {
        // Every new task starts with 3000 ms remaining.
        maxtime = 3000;
        this.msgType = msgType;
        this.msgUuid = msgUuid;
        mMessage = null;
    }

    protected NetTask(long msgType, String msgUuid, GeneratedMessage msg) {
        maxtime = 3000;
        this.msgType = msgType;
        this.msgUuid = msgUuid;
        mMessage = msg;
    }

    protected void setMaxTime(long max) {
        maxtime = max;
    }

    protected long getMaxTime() {
        return maxtime;
    }

    protected void setMsgType(long msgType) {
        this.msgType = msgType;
    }

    protected long getMsgType() {
        return msgType;
    }

    protected void setMsgId(String msgId) {
        this.msgUuid = msgId;
    }

    protected String getMsgUuid() {
        return msgUuid;
    }

    protected void setMsg(GeneratedMessage msg) {
        mMessage = msg;
    }

    protected GeneratedMessage getMsg() {
        return mMessage;
    }

    protected void decrease(long mills) {
        // Called with the timer step. For example, 3000 becomes 2500 after one 500 ms tick and
        // reaches 0 after six ticks; the value can go below zero.
        maxtime -= mills;
    }

    protected boolean equal(GeneratedMessage msg) {
        ShowLog.out("TcpTask equal msgType=" + msgType);
        // Returns true for any argument, so a match by type and message reduces to a match by type
        // alone.
        return true;
    }
}
