/*
 * Carries the answer to a join request: the requesting user's id, a manager's id, the answered
 * message id, a request/response type, the group description and one more user's details held in
 * mSomeOne.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImJoinGroupRequestResponse implements Serializable {

	private long mUserUuid;
	private long mManagerUuid;
	private String mMessageUuid;
	private ImRequestResponseType mReqRsp;
	private ImGroupInfo mGroupInfo;
	
	/**
	 * Written through setSomeOne but read through getmSomeOne; the two names differ, so search for
	 * both when tracing it.
	 */
	private ImUserInfo mSomeOne;
	
	public void setSomeOne(ImUserInfo someOne) {
		this.mSomeOne = someOne;
	}
	
	public ImUserInfo getmSomeOne() {
		return mSomeOne;
	}
	
	public void setUserUuid(long userUuid) {
		mUserUuid = userUuid;
	}
	
	public long getUserUuid() {
		return mUserUuid;
	}
	
	public void setManagerUuid(long managerUuid) {
		mManagerUuid = managerUuid;
	}
	
	public long getManagerUuid() {
		return mManagerUuid;
	}
	
	public void setGroupInfo(ImGroupInfo groupInfo) {
		mGroupInfo = groupInfo;
	}
	
	public ImGroupInfo getGroupInfo() {
		return mGroupInfo;
	}
	
	public void setMessageUuid(String uuid) {
		mMessageUuid = uuid;
	}
	
	public String getMessageUuid() {
		return mMessageUuid;
	}
	
	public void setRequestResponse(ImRequestResponseType reqRsp) {
		mReqRsp = reqRsp;
	}
	
	public ImRequestResponseType getRequestResponse() {
		return mReqRsp;
	}
}
