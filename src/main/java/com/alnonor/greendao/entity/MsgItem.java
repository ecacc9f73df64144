/*
 * Holds one chat message row for greenDAO persistence, plus profile and display state for it. The
 * two static init methods turn a private or group message into a row whose key is the account
 * followed by the message UUID, and updateMsgItem refreshes a row from a newer private message.
 * Rows attach to storage through __setDaoSession, and delete, update and refresh work only after
 * that. computeViewSize uses TYPE to check filePath on disk and set isError, plus width for
 * images.
 */
package com.alnonor.greendao.entity;

import com.alnonor.greendao.dao.DaoSession;
import com.alnonor.greendao.dao.MsgItemDao;
import com.alnonor.im.entity.IMConstants;
import com.gx.im.data.ImChatMessage;
import com.gx.im.data.ImGroupChatMessage;
import com.gx.im.data.ImMessageType;

import de.greenrobot.dao.DaoException;

/**
 * 待处理的回话消息是{@link ImChatMessage} 和 {@link ImGroupChatMessage}。
 *
 */
public class MsgItem {
	/**
	 * Built by concatenation, so account 42 with UUID "ab12" gives "42ab12"; updateMsgItem does
	 * not rebuild it.
	 */
	private String msgKey;	// 用户的account+mMessageUuid
	private String mMessageUuid;
	private long account; 
	private Long mFromUserUuid;
	private Long mToUserUuid;
	/**
	 * For group rows this holds the sending member's id, while the from/to pair holds the group
	 * and the account.
	 */
	private Long mGroupUserUuid;	// 只有在群聊时才存在此字段
	private String mMsgContent;
	private long mTimeStamp;
	private int mMessageType;
	
	/**
	 * These six profile fields are filled only by the group init, for member-change types and for
	 * type values of 20 or more.
	 */
	private Long userUuid;
	private String userId;
	private String userOrg;	// 组织机构代码
	private String userName;
	private String userAvatarId;
	private String userSignature;
	
	public MsgItem() {
	    
	}
	public MsgItem(String msgKey) {
	    this.msgKey = msgKey;
	}
	
	
	
	
	/**
	 * TYPE selects the branch in computeViewSize and, in the three-argument constructor, 0 decides
	 * whether the string is content or a path.
	 */
	private boolean inComing;
	private int TYPE;
	private String filePath;
	
	private boolean isSent;
	private boolean isSentError;
	private int sendPercent;
	
	private boolean isError; // the original file does not exist
	
	// for image
	private int width;
	
	///////////////////////////////////////////////////////////////////////	
	// 文件MD5
	private  String fileMD5;

	//获取MD5
	public String getFileMD5()
	{return fileMD5;}
	//设置MD5
	public void setFileMD5(String fileMD5)
	{this.fileMD5=fileMD5;}

	
	
	/** Used internally for DAO stuff. */
	transient private DaoSession daoSession;

	/** Used for active entity operations. */
	transient private MsgItemDao myDao;	
	
	//////////////////////////////////////////////////////////////////////
	
	public MsgItem(String msgKey, String mMessageUuid, long account, Long mFromUserUuid, Long mToUserUuid, Long mGroupUserUuid,
			String mMsgContent, long mTimeStamp, int mMessageType, Long userUuid, String userId, String userOrg,
			String userName, String userAvatarId, String userSignature, boolean inComing, boolean isSent,
			boolean isSentError, int sendPercent, int TYPE, boolean isError, String filePath, int width , String fileMD5) {
		// Copies every stored column with no checks, so null Longs and strings stay null.
		this.msgKey = msgKey;
		this.mMessageUuid = mMessageUuid;
		this.account = account;
		this.mFromUserUuid = mFromUserUuid;
		this.mToUserUuid = mToUserUuid;
		this.mGroupUserUuid = mGroupUserUuid;
		this.mMsgContent = mMsgContent;
		this.mTimeStamp = mTimeStamp;
		this.mMessageType = mMessageType;
		this.userUuid = userUuid;
		this.userId = userId;
		this.userOrg = userOrg;
		this.userName = userName;
		this.userAvatarId = userAvatarId;
		this.userSignature = userSignature;
		
		this.inComing = inComing;
		this.isSent = isSent;
		this.isSentError = isSentError;
		this.sendPercent = sendPercent;
		this.TYPE = TYPE;
		this.isError = isError;
		this.filePath = filePath;
		this.width = width;
		this.fileMD5=fileMD5;
	}
	
	
	
	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// A null session also clears myDao, which makes later delete, update and refresh throw
		// DaoException.
		myDao = daoSession != null ? daoSession.getMsgItemDao() : null;
	}
	


	public String getMsgKey() {
		return msgKey;
	}



	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}



	public String getMMessageUuid() {
		return mMessageUuid;
	}



	public void setMMessageUuid(String mMessageUuid) {
		this.mMessageUuid = mMessageUuid;
	}



	public long getAccount() {
		return account;
	}



	public void setAccount(long account) {
		this.account = account;
	}




	public Long getMFromUserUuid() {
		return mFromUserUuid;
	}



	public void setMFromUserUuid(Long mFromUserUuid) {
		this.mFromUserUuid = mFromUserUuid;
	}



	public Long getMToUserUuid() {
		return mToUserUuid;
	}



	public void setMToUserUuid(Long mToUserUuid) {
		this.mToUserUuid = mToUserUuid;
	}



	public Long getMGroupUserUuid() {
		return mGroupUserUuid;
	}



	public void setMGroupUserUuid(Long mGroupUserUuid) {
		this.mGroupUserUuid = mGroupUserUuid;
	}



	public String getMMsgContent() {
		return mMsgContent;
	}



	public void setMMsgContent(String mMsgContent) {
		this.mMsgContent = mMsgContent;
	}



	public long getMTimeStamp() {
		return mTimeStamp;
	}



	public void setMTimeStamp(long mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}



	public int getMMessageType() {
		return mMessageType;
	}



	public void setMMessageType(int mMessageType) {
		this.mMessageType = mMessageType;
	}



	public Long getUserUuid() {
		return userUuid;
	}



	public void setUserUuid(Long userUuid) {
		this.userUuid = userUuid;
	}



	public String getUserId() {
		return userId;
	}



	public void setUserId(String userId) {
		this.userId = userId;
	}



	public String getUserOrg() {
		return userOrg;
	}



	public void setUserOrg(String userOrg) {
		this.userOrg = userOrg;
	}



	public String getUserName() {
		return userName;
	}



	public void setUserName(String userName) {
		this.userName = userName;
	}



	public String getUserAvatarId() {
		return userAvatarId;
	}



	public void setUserAvatarId(String userAvatarId) {
		this.userAvatarId = userAvatarId;
	}



	public String getUserSignature() {
		return userSignature;
	}



	public void setUserSignature(String userSignature) {
		this.userSignature = userSignature;
	}



	public boolean getInComing() {
		return inComing;
	}



	public void setInComing(boolean inComing) {
		this.inComing = inComing;
	}



	public boolean getIsSent() {
		return isSent;
	}



	public void setIsSent(boolean isSent) {
		this.isSent = isSent;
	}



	public boolean getIsSentError() {
		return isSentError;
	}



	public void setIsSentError(boolean isSentError) {
		this.isSentError = isSentError;
	}



	public int getSendPercent() {
		return sendPercent;
	}



	public void setSendPercent(int sendPercent) {
		this.sendPercent = sendPercent;
	}



	public int getTYPE() {
		return TYPE;
	}



	public void setTYPE(int tYPE) {
		TYPE = tYPE;
	}



	public boolean getIsError() {
		return isError;
	}



	public void setIsError(boolean isError) {
		this.isError = isError;
	}



	public String getFilePath() {
		return filePath;
	}



	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}



	public int getWidth() {
		return width;
	}



	public void setWidth(int width) {
		this.width = width;
	}



	/**
	 * account and mTimeStamp are boxed here but stored in long fields, so passing null for either
	 * throws NullPointerException on unboxing; group id and profile fields are left null.
	 */
	public MsgItem(String msgKey, String mMessageUuid, Long account, Long mFromUserUuid, Long mToUserUuid,
			String mMsgContent, Long mTimeStamp, int mMessageType) {
		this.msgKey = msgKey;
		this.mMessageUuid = mMessageUuid;
		this.account = account;
		this.mFromUserUuid = mFromUserUuid;
		this.mToUserUuid = mToUserUuid;
		this.mMsgContent = mMsgContent;
		this.mTimeStamp = mTimeStamp;
		this.mMessageType = mMessageType;
	}
	
	/**
	 * A null message type falls back to COMMON_MESSAGE before its value is stored. For a message
	 * the account sent itself, the row goes from the account to the group; otherwise it goes from
	 * the group to the account. Example: account 7, group 100, sender 9 gives from 100, to 7,
	 * group user 9.
	 */
	public static MsgItem init(ImGroupChatMessage msg, long account) {
		ImMessageType messageType = msg.getMessageType();
		if(messageType == null) messageType = ImMessageType.COMMON_MESSAGE;
		long mFromUserUuid = 0;
		long mToUserUuid = 0;
		if(msg.getFromUserId() == account) {
			mFromUserUuid = account;
			mToUserUuid = msg.getGroupUuid();
		}else {
			mFromUserUuid = msg.getGroupUuid();
			mToUserUuid = account;
		}
		MsgItem mi = new MsgItem(account + msg.getMessageUuid(), msg.getMessageUuid(), account, mFromUserUuid, mToUserUuid,
				msg.getMessageConent(), msg.getTimeStamp(), messageType.getValue());
		mi.setMGroupUserUuid(msg.getFromUserId());
		// Member join, removal and exit rows copy the affected user's profile from getmUser(),
		// which must then be non-null.
		if(ImMessageType.NEW_GROUP_MEMBER.equals(messageType) || ImMessageType.DELETE_GROUP_MEMBER.equals(messageType)
				|| ImMessageType.EXIT_GROUP.equals(messageType)) {
			mi.setUserUuid(msg.getmUser().getUserUuid());
			mi.setUserId(msg.getmUser().getUserId());
			mi.setUserOrg(msg.getmUser().getUserOrg());
			mi.setUserName(msg.getmUser().getUserName());
			mi.setUserAvatarId(msg.getmUser().getAvatarID());
			mi.setUserSignature(msg.getmUser().getSignature());
		}
		// Types valued 20 or more copy the same profile fields and set the type again from the
		// message.
		if(messageType.getValue() >= 20) {
			mi.setUserUuid(msg.getmUser().getUserUuid());
			mi.setUserId(msg.getmUser().getUserId());
			mi.setUserOrg(msg.getmUser().getUserOrg());
			mi.setUserName(msg.getmUser().getUserName());
			mi.setUserAvatarId(msg.getmUser().getAvatarID());
			mi.setUserSignature(msg.getmUser().getSignature());
			mi.setMMessageType(msg.getMessageType().getValue());
		}
		
		return mi;
	}
	
	/**
	 * Sender and receiver come straight from the message and the group id stays null, which
	 * separates private rows from group rows.
	 */
	public static MsgItem init(ImChatMessage msg, long account) {
		ImMessageType messageType = msg.getMessageType();
		if(messageType == null) messageType = ImMessageType.COMMON_MESSAGE;
		MsgItem mi = new MsgItem(account + msg.getMessageUuid(), msg.getMessageUuid(), account, msg.getFromUserUuid(), msg.getToUserUuid(),
				msg.getMessageConent(), msg.getTimeStamp(), messageType.getValue());
		return mi;
	}
	

	/**
	 * 计算 在显示图片时的预加载属性值
	 */
public void computeViewSize() {
        // 1、4：图片类消息；2：视频消息
        switch (TYPE) {
        // Any TYPE other than 1, 2 or 4, including text type 0, matches no case and leaves isError
        // and width unchanged.
        case 1:
		case 4:
        	this.computeImage();
			break;
		case 2:
			this.computeVideo();
			break;
		}
    }
    
    public void computeImage() {
        // On a missing file only isError is set to true; width keeps its old value.
        if(IMConstants.detectPath(filePath)) {
        	this.isError = false;
    		this.width = IMConstants.computeImage(this.filePath);
        } else {
        	this.isError = true;
        }
    }
    
    public void computeVideo() {
        // Video only records whether the file exists; width is not touched.
        if(IMConstants.detectPath(filePath)) {
        	this.isError = false;
    		
        } else {
        	this.isError = true;
        }
    }
	
	// TYPE为0时保存文本内容，否则保存文件路径
	public MsgItem(boolean inComing, int TYPE, String txtOrFilePath) {
		// Assigned before computeViewSize runs, since that call reads TYPE and filePath.
		this.inComing = inComing;
		this.TYPE = TYPE;
		
		
		if(TYPE == 0)
			this.mMsgContent = txtOrFilePath;
		else
			this.filePath = txtOrFilePath;
		
		// For TYPE 0, filePath is still null here, and no switch case matches.
		this.computeViewSize();
	}

	/**
	 * 创建一条收到的文件消息
	 * @param TYPE
	 * @param filePath 文件的路径
	 */
	public MsgItem(int TYPE, String filePath) {
		// Unlike the three-argument constructor, this one does not call computeViewSize, so
		// isError and width stay false and 0 until a caller runs it.
		this.inComing = true;		
		this.TYPE = TYPE;
		this.filePath = filePath;
	}

	
	
	public MsgItem(boolean inComing, int TYPE) {
		this.inComing = inComing;
		this.TYPE = TYPE;
	}

	
	
	
	
	/**
	 * Overwrites the message fields in memory only; msgKey and account are kept, and a null
	 * message type keeps the previous type value. Call update() to save the changes.
	 */
	public void updateMsgItem(ImChatMessage imChatMessage) {
		mFromUserUuid = imChatMessage.getFromUserUuid();
		mToUserUuid = imChatMessage.getToUserUuid();
		mMsgContent = imChatMessage.getMessageConent();
		mMessageUuid = imChatMessage.getMessageUuid();
		mTimeStamp = imChatMessage.getTimeStamp();
		if(imChatMessage.getMessageType() != null)
			mMessageType = imChatMessage.getMessageType().getValue();
	}

/** Convenient call for {@link AbstractDao#delete(Object)} (entity)}. */
public void delete() {
    // myDao is non-null only after __setDaoSession received a session, as when a row is loaded or
    // inserted through the DAO.
    if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
    }    
    myDao.delete(this);
}

/** Convenient call for {@link AbstractDao#update(Object)} (entity)}. */
public void update() {
    // Same attachment rule as delete; the row's current field values are written by its key.
    if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
    }    
    myDao.update(this);
}

/** Convenient call for {@link AbstractDao#refresh(Object)} (entity)}. */
public void refresh() {
    // Reloads fields from storage, overwriting any unsaved changes made with setters or
    // updateMsgItem.
    if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
    }    
    myDao.refresh(this);
}

	
}
