/*
 * Holds the reply to a nearby-users request: a message id, a list of position entries grown one at
 * a time through appendImUserPositionMessage, and a count that is set separately rather than taken
 * from the list.
 */
package com.gx.im.message;

import com.gx.im.data.ImUserPositionMessage;

import java.util.LinkedList;

/**
 * 获取 附近的人 的返回
 *
 *
 */
public class CUsersNearbyResponse extends CMessageHeader {
    private String mMessageUuid;
    private LinkedList<ImUserPositionMessage> mImUserPositionMessage = new LinkedList<ImUserPositionMessage>();
    private int userPositionsCount;

    public int getUserPositionsCount() {
        return userPositionsCount;
    }

    public void setUserPositionsCount(int userPositionsCount) {
        this.userPositionsCount = userPositionsCount;
    }

    public String getmMessageUuid() {
        return mMessageUuid;
    }

    public void setmMessageUuid(String mMessageUuid) {
        this.mMessageUuid = mMessageUuid;
    }

    /**
     * Returns the live list itself, so changes a caller makes to it show here.
     */
    public LinkedList<ImUserPositionMessage> getmImUserPositionMessage() {
        return mImUserPositionMessage;
    }

    public void appendImUserPositionMessage(ImUserPositionMessage msg) {
        mImUserPositionMessage.add(msg);
    }

}
