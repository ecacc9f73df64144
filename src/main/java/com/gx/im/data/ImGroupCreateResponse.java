/*
 * Carries the reply to a group creation: the group id, a request/response type, the id of the
 * message being answered and the group's details, all set and read through plain accessors.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImGroupCreateResponse implements Serializable {

	/**
	 * Stored separately from the id inside mImGroupInfo, and nothing keeps the two equal.
	 */
	private long mGroupUuid;
	private ImRequestResponseType mReqRsp;
	private String mMessageUuid;
	private ImGroupInfo mImGroupInfo;
	
	public void setGroupUuid(long uuid) {
		this.mGroupUuid = uuid;
	}
	
	public long getGroupUuid() {
		return mGroupUuid;
	}

	public ImGroupInfo getmImGroupInfo() {
		return mImGroupInfo;
	}

	public void setmImGroupInfo(ImGroupInfo mImGroupInfo) {
		this.mImGroupInfo = mImGroupInfo;
	}

	public void setRequestResponse(ImRequestResponseType reqRsp) {
		mReqRsp = reqRsp;
	}
	
	public ImRequestResponseType getRequestResponse() {
		return mReqRsp;
	}
	
	public void setMessageUuid(String uuid) {
		mMessageUuid = uuid;
	}
	
	public String getMessageUuid() {
		return mMessageUuid;
	}
}
