/*
 * Describes one group: its id, name, organization, creator id, creation date as text, whether it
 * is a default group, an avatar id and the creator's user details. Fields are public and also
 * reachable through setters and getters, so code may change them either way.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImGroupInfo implements Serializable{

	public long mGroupUuid;
	public String mGroupName;
	public String mGroupOrg;
	public long mGroupCreaterID;
	public String mGroupCreateDate;
	/**
	 * These initial values apply under every constructor; only the six-argument one overrides
	 * mDefaultGroup, and none sets mGroupAvatarId or createrInfo.
	 */
	public boolean mDefaultGroup = false;
	public String mGroupAvatarId = "";
	public ImUserInfo createrInfo;

	
	/**
	 * Leaves the id at 0 and the text fields and createrInfo null.
	 */
	public ImGroupInfo(){}
	
	public ImGroupInfo(
			final long groupID,
			final String groupName,
			final String groupOrg,
			final long groupCreaterID,
			final String groupCreateDate,
			final boolean defaultGroup){
		this.mGroupUuid = groupID;
		this.mGroupName = groupName;
		this.mGroupOrg = groupOrg;
		this.mGroupCreaterID = groupCreaterID;
		this.mGroupCreateDate = groupCreateDate;
		this.mDefaultGroup = defaultGroup;
	}
	
	/**
	 * Sets only the id, e.g. new ImGroupInfo(42) gives id 42 with name, organization and date
	 * still null.
	 */
	public ImGroupInfo(final long groupID){
		mGroupUuid = groupID;
	}
	
	public void setGroupUuid(long uuid) {
		mGroupUuid = uuid;
	}
	
	public long getGroupUuid() {
		return mGroupUuid;
	}

	public void setGroupName(String name) {
		mGroupName = name;
	}
	
	public String getGroupName() {
		return mGroupName;
	}
	
	public void setGroupOrg(String org) {
		mGroupOrg = org;
	}
	
	public String getGroupOrg() {
		return mGroupOrg;
	}
	
	public void setGroupCreaterId(long uuid) {
		mGroupCreaterID = uuid;
	}
	
	public long getGroupCreaterId() {
		return mGroupCreaterID;
	}
	
	public void setGroupCreateDate(String date) {
		mGroupCreateDate = date;
	}
	
	public String getGroupCreateDate() {
		return mGroupCreateDate;
	}
	
	public void setGroupDefault(boolean b) {
		mDefaultGroup = b;
	}
	
	public boolean getGroupDefault() {
		return mDefaultGroup;
	}

	public String getmGroupAvatarId() {
		return mGroupAvatarId;
	}

	public void setmGroupAvatarId(String mGroupAvatarId) {
		this.mGroupAvatarId = mGroupAvatarId;
	}

	public ImUserInfo getCreaterInfo() {
		return createrInfo;
	}

	public void setCreaterInfo(ImUserInfo creater_info) {
		this.createrInfo = creater_info;
	}
	
	
	
}
