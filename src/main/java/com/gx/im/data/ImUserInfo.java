/*
 * Serializable profile of one user: organisation, uuid, user ID, password, avatar, signature,
 * name, talk-group uuid, user type and a phone-to-user contact map. The seven-argument constructor
 * delegates to the eight-argument one, which turns a null uuid into 0. The no-argument constructor
 * keeps the empty-string and zero defaults. getUserDisplayName returns the name or, when it is
 * empty, the user ID.
 */
package com.gx.im.data;

import java.io.Serializable;
import java.util.HashMap;

/**
* 用户基本信息
*/
public class ImUserInfo implements Serializable {

	protected static final long serialVersionUID = 0L;

    protected String mUserOrg = "";
    protected long mUserUuid = 0l;
    protected String mUserId = "";
    protected String mPassword = "";
    protected String mAvatarID = "";
    protected String mSignature = "";
    protected String mUserName = "";
    protected long talkgroupUuid = 0l;
    /**
     * Keyed by phone; putting an existing phone again overwrites its user, so addContact and
     * updateContact act alike.
     */
    protected HashMap<String, String> contacts = new HashMap<String, String>();
    
    /**
     * @param userUuid   用户标识
     * @param userOrg    所属单位
     * @param userId     用户ID (警号)
     * @param avatarId   头像标识
     * @param signature  签名
     * @param userName   姓名
     * @param password   密码
     * @param talkgroupUuid 所在的TalkGroup的uuid
     */
    public ImUserInfo(Long userUuid, String userOrg, String userId, String avatarId, 
    		                            String signature, String userName, String password, long talkgroupUuid) {
        // The other arguments are stored as given, so a null string replaces the empty default.
        this.mUserUuid = userUuid != null ? userUuid : 0L;
        mAvatarID = avatarId;
        mSignature = signature;
        mUserId = userId;
        mUserName = userName;
        mUserOrg = userOrg;
        mPassword = password;
        this.talkgroupUuid = talkgroupUuid;
    }

    public ImUserInfo(String userOrg, String userId, String avatarId, String signature, 
    		                                      String userName, String password, long talkgroupUuid) {
        this(null, userOrg, userId, avatarId, signature, userName, password, talkgroupUuid);
    }

    public ImUserInfo() {
    }

	/**
	 * Left null by every constructor; only setUserType fills it.
	 */
	private ImUserType userType = null; // 用户类型
	
	public ImUserType getUserType() {
		return userType;
	}

	public void setUserType(ImUserType userType) {
		this.userType = userType;
	}

    public void setUserOrg(String value) {
        mUserOrg = value;
    }

    public void setUserUuid(long value) {
        mUserUuid = value;
    }

    public void setUserId(String value) {
        mUserId = value;
    }

    public void setPassword(String value) {
        mPassword = value;
    }

    public void setAvatarID(String value) {
        mAvatarID = value;
    }

    public void setSignature(String value) {
        mSignature = value;
    }

    public void setUserName(String value) {
        mUserName = value;
    }

    public String getUserOrg() {
        return mUserOrg;
    }

    public long getUserUuid() {
        return mUserUuid;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getAvatarID() {
        return mAvatarID;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getUserName() {
        return mUserName;
    }
    
    public void setTalkgroupUuid(long id) {
    	talkgroupUuid = id;
    }
    
    public long getTalkgroupUuid() {
    	return talkgroupUuid;
    }

	public HashMap<String, String> getContacts() {
		return contacts;
	}

	/**
	 * Stores the given map itself, not a copy, so later edits through either reference reach the
	 * same map.
	 */
	public void setContacts(HashMap<String, String> contacts) {
		this.contacts = contacts;
	}
	
	public void addContact(String phone, String user) {
		contacts.put(phone, user);
	}
	
	public void deleteContat(String phone) {
		contacts.remove(phone);
	}
	
	/**
	 * Looks the argument up as a key, that is, a phone number; an absent key leaves the map
	 * unchanged.
	 */
	public void deleteContact(String user) {
		if (contacts.containsKey(user)) {
		    contacts.remove(user);
		}
	}
	
	public void updateContact(String phone, String user) {
		addContact(phone, user);
	}
    
    public String getUserDisplayName() {
		// An empty name falls back to the ID, e.g. name "" and ID "1234" give "1234". With an
		// empty name and a null ID the result is the text "null", and a null name is returned as
		// is.
		return "".equals(mUserName) ? "" + mUserId : mUserName;
	}
}
