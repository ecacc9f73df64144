/*
 * Keeps group members in insertion order and skips any member whose user id is already listed,
 * using a Hashtable keyed by the id as text.
 */
package com.gx.im.data;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedList;

public class ImGroupMemberInfoList implements Serializable {

	private LinkedList<ImGroupMemberInfo> mList;
	private Hashtable<String, ImGroupMemberInfo> mUuidIndex;
	
	public ImGroupMemberInfoList() {
		mList = new LinkedList<ImGroupMemberInfo>();
		mUuidIndex = new Hashtable<String, ImGroupMemberInfo>();
	}
	
	public LinkedList<ImGroupMemberInfo> getGroupMemberInfoList() {
		return mList;
	}
	
	public void appendGroupMemberInfo(ImGroupMemberInfo info) {
		// A null info throws NullPointerException here, before anything is stored.
		if (!mUuidIndex.containsKey(String.valueOf(info.getUserUuid()))) {
			mUuidIndex.put(String.valueOf(info.getUserUuid()), info);
			mList.add(info);
		}
	}
}
