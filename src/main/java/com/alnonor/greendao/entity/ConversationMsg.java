/*
 * Holds one conversation row for greenDAO: the latest message's sender, receiver, content, message
 * id, time and type, together with the owning account, a group flag, send state and an unread
 * count. Once __setDaoSession supplies a session, delete, update and refresh forward to
 * ConversationMsgDao; before that they throw DaoException. The two updateInfo methods overwrite
 * the latest-message fields from an incoming IM message or a stored MsgItem. isSame decides
 * whether an IM message belongs to this conversation for the logged-in user.
 */
package com.alnonor.greendao.entity;

import com.alnonor.greendao.dao.ConversationMsgDao;
import com.alnonor.greendao.dao.DaoSession;
import com.gx.im.data.ImChatMessage;
import com.gx.im.sdk.ImDataManager;

import de.greenrobot.dao.DaoException;

public class ConversationMsg {

    /**
     * Nullable key; the one-argument constructor sets only this field and leaves every other field
     * at its Java default.
     */
    private Long id;
    private Long mFromUserUuid;
    private Long mToUserUuid;
    private String mMsgContent;
    private String mMessageUuid;
    private long mTimeStamp;
    private int mMessageType;
    /**
     * 所属账号
     */
    private long account;
    /**
     * 是否群组
     */
    private boolean isGroup;
    /**
     * 所属
     */
    private long mGroupUserUuid;
    private boolean isSent;
    private boolean isSentError;
    /**
     * Changed only through the constructor and setter shown here; neither updateInfo method
     * touches it.
     */
    private int countNotRead;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ConversationMsgDao myDao;

    public ConversationMsg() {
    }

    public ConversationMsg(Long id) {
        this.id = id;
    }

    /**
     * Sets every persisted field; daoSession and myDao stay null until __setDaoSession is called.
     */
    public ConversationMsg(Long id, Long mFromUserUuid, Long mToUserUuid, String mMsgContent, String mMessageUuid, long mTimeStamp, int mMessageType, long account, boolean isGroup, long mGroupUserUuid, boolean isSent, boolean isSentError, int countNotRead) {
        this.id = id;
        this.mFromUserUuid = mFromUserUuid;
        this.mToUserUuid = mToUserUuid;
        this.mMsgContent = mMsgContent;
        this.mMessageUuid = mMessageUuid;
        this.mTimeStamp = mTimeStamp;
        this.mMessageType = mMessageType;
        this.account = account;
        this.isGroup = isGroup;
        this.mGroupUserUuid = mGroupUserUuid;
        this.isSent = isSent;
        this.isSentError = isSentError;
        this.countNotRead = countNotRead;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity by clearing myDao, after which delete, update and
        // refresh throw DaoException.
        myDao = daoSession != null ? daoSession.getConversationMsgDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getMMsgContent() {
        return mMsgContent;
    }

    public void setMMsgContent(String mMsgContent) {
        this.mMsgContent = mMsgContent;
    }

    public String getMMessageUuid() {
        return mMessageUuid;
    }

    public void setMMessageUuid(String mMessageUuid) {
        this.mMessageUuid = mMessageUuid;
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

    public long getAccount() {
        return account;
    }

    public void setAccount(long account) {
        this.account = account;
    }

    public boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public long getMGroupUserUuid() {
        return mGroupUserUuid;
    }

    public void setMGroupUserUuid(long mGroupUserUuid) {
        this.mGroupUserUuid = mGroupUserUuid;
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

    public int getCountNotRead() {
        return countNotRead;
    }

    public void setCountNotRead(int countNotRead) {
        this.countNotRead = countNotRead;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is non-null only after __setDaoSession has received a session, so a call on a
        // detached entity raises DaoException instead of a NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    public void updateInfo(ImChatMessage message) {
        // Replaces sender, receiver, content, message id and time, while account, isGroup,
        // mGroupUserUuid, the send flags and countNotRead keep their values. The type is copied
        // only when the message carries one, so a null type leaves the previous value in place.
        this.mFromUserUuid = message.getFromUserUuid();
        this.mToUserUuid = message.getToUserUuid();
        this.mMsgContent = message.getMessageConent();
        this.mMessageUuid = message.getMessageUuid();
        this.mTimeStamp = message.getTimeStamp();
        if (message.getMessageType() != null) {
            this.mMessageType = message.getMessageType().getValue();
        }
    }

    /**
     * Copies content, message id, time, type and both send flags from a stored MsgItem, but not
     * sender or receiver. Because mGroupUserUuid is a primitive long, a null group id in the item
     * leaves the old value instead of unboxing null.
     */
    public void updateInfo(MsgItem message) {
        this.mMsgContent = message.getMMsgContent();
        this.mMessageUuid = message.getMMessageUuid();
        this.mTimeStamp = message.getMTimeStamp();
        this.mMessageType = message.getMMessageType();
        this.isSent = message.getIsSent();
        this.isSentError = message.getIsSentError();
        if (message.getMGroupUserUuid() != null) {
            this.mGroupUserUuid = message.getMGroupUserUuid();
        }
    }

    /**
     * Returns true only when this conversation's account equals the logged-in user's uuid and the
     * message's sender and receiver match this pair in either direction. With stored from 5 and to
     * 9, a message from 5 to 9 or from 9 to 5 matches, but one from 5 to 7 does not. mFromUserUuid
     * and mToUserUuid must be non-null here, because longValue is called on both.
     */
    public boolean isSame(ImChatMessage message) {
        if (this.account == ImDataManager.getInstance().getUserInfo().getUserUuid() && (this.mFromUserUuid.longValue() == message.getFromUserUuid() && this.mToUserUuid.longValue() == message.getToUserUuid() || this.mToUserUuid.longValue() == message.getFromUserUuid() && this.mFromUserUuid.longValue() == message.getToUserUuid()))
            return true;
        return false;
    }
    // KEEP METHODS END
}
