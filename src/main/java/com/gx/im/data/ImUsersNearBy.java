/*
 * Serializable list of nearby users' position reports tagged with a message uuid.
 */
package com.gx.im.data;

import java.io.Serializable;
import java.util.LinkedList;

public class ImUsersNearBy implements Serializable {

	/**
	 * Set independently of the list; nothing here keeps it equal to the list's size.
	 */
	private int userPositionsCount;

    private String mMessageUuid;

    /**
     * Starts empty, but the setter replaces it with whatever list is passed, including null.
     */
    private LinkedList<ImUserPositionMessage> mImUserPositionMessage = new LinkedList<ImUserPositionMessage>();

	public String getmMessageUuid() {
		return mMessageUuid;
	}

	public void setmMessageUuid(String mMessageUuid) {
		this.mMessageUuid = mMessageUuid;
	}

	public int getUserPositionsCount() {
		return userPositionsCount;
	}

	public void setUserPositionsCount(int userPositionsCount) {
		this.userPositionsCount = userPositionsCount;
	}

	public LinkedList<ImUserPositionMessage> getmImUserPositionMessage() {
		return mImUserPositionMessage;
	}

	public void setmImUserPositionMessage(
			LinkedList<ImUserPositionMessage> mImUserPositionMessage) {
		this.mImUserPositionMessage = mImUserPositionMessage;
	}

}
