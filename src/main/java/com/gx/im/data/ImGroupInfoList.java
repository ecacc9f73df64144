/*
 * Collects group descriptions in insertion order, dropping any whose group id is already present.
 */
package com.gx.im.data;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedList;

public class ImGroupInfoList implements Serializable{

	private LinkedList<ImGroupInfo> mList;
	private Hashtable<String, ImGroupInfo> mUuidIndex;
	
	public ImGroupInfoList() {
		mList = new LinkedList<ImGroupInfo>();
		mUuidIndex = new Hashtable<String, ImGroupInfo>();
	}
	
	/**
	 * Returns the live list itself, so items added to it directly skip the duplicate check.
	 */
	public LinkedList<ImGroupInfo> getGroupInfoList() {
		return mList;
	}
	
	public void appendGroupInfo(ImGroupInfo info) {
		// The index key is the id as text, so id 7 maps to "7"; a second group with id 7 is
		// ignored and the first one stays.
		if (!mUuidIndex.containsKey(String.valueOf(info.getGroupUuid()))) {
			mUuidIndex.put(String.valueOf(info.getGroupUuid()), info);
			mList.add(info);
		}
	}
}
