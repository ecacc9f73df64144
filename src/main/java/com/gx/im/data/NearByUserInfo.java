/*
 * Holds one nearby user's data in the fields inherited from ImUserInfo and adds a user type of its
 * own, which the overridden getUserType and setUserType read and write.
 */
package com.gx.im.data;

import java.io.Serializable;

/**
 * 附近用户信息
 * 
 *
 */
public class NearByUserInfo extends ImUserInfo implements Serializable {

	/**
	 * Starts null, so getUserType returns null until setUserType is called.
	 */
	private ImUserType userType = null;

	public NearByUserInfo() {
		super();
	}

	public NearByUserInfo(Long userUuid, String userOrg, String userId,
			String userHeadUuid, String userSign, String userName,
			String userPwd, long dgroupUuid) {
		this.mUserUuid = userUuid;
		this.mAvatarID = userHeadUuid;
		this.mSignature = userSign;
		this.mUserId = userId;
		this.mUserName = userName;
		this.mUserOrg = userOrg;
		this.mPassword = userPwd;
		this.talkgroupUuid = dgroupUuid;
	}

	public NearByUserInfo(String userOrg, String userId, String userHeadUuid,
			String userSign, String userName, String userPwd, long talkgroupUuid) {
		// Passes null for the user UUID, so mUserUuid stays null.
		this(null, userOrg, userId, userHeadUuid, userSign, userName, userPwd,
				talkgroupUuid);
	}

	@Override
	public ImUserType getUserType() {
		return this.userType;
	}

	@Override
	public void setUserType(ImUserType userType) {
		this.userType = userType;
	}
}
