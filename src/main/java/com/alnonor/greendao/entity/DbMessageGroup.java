/*
 * Holds one persisted group row for greenDAO, together with the id of the account that stored it,
 * and DbSystemMessage.getDbMessageGroup loads it by mMessageUuid. Data comes in through the full
 * constructor, the setters, or init, which copies an ImGroupInfo and stamps the current account.
 * After __setDaoSession attaches a session, delete, update and refresh forward to that session's
 * DbMessageGroupDao. The session fields are transient, so a deserialized copy stays detached until
 * a session is set again.
 */
package com.alnonor.greendao.entity;

import com.alnonor.greendao.dao.DaoSession;
import com.alnonor.greendao.dao.DbMessageGroupDao;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.sdk.ImDataManager;

import de.greenrobot.dao.DaoException;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
public class DbMessageGroup implements java.io.Serializable {

    /** Not-null value. */
    private long mGroupUuid;
    private String mGroupName;
    private String mGroupOrg;
    private Long mGroupCreaterID;
    private String mGroupCreateDate;
    private String mMessageUuid;
    private long mAccountUuid;
    private String mGroupAvatarId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DbMessageGroupDao myDao;

    public DbMessageGroup() {
    }

    /**
     * Sets only mMessageUuid. mGroupUuid and mAccountUuid stay 0 and every other field stays null.
     */
    public DbMessageGroup(String mMessageUuid) {
        this.mMessageUuid = mMessageUuid;
    }

    /**
     * Fills every column. The two long ids are primitives and cannot be null, while
     * mGroupCreaterID is a nullable Long.
     */
    public DbMessageGroup(long mGroupUuid, String mGroupName, String mGroupOrg, Long mGroupCreaterID, String mGroupCreateDate, String mMessageUuid, long mAccountUuid, String mGroupAvatarId) {
        this.mGroupUuid = mGroupUuid;
        this.mGroupName = mGroupName;
        this.mGroupOrg = mGroupOrg;
        this.mGroupCreaterID = mGroupCreaterID;
        this.mGroupCreateDate = mGroupCreateDate;
        this.mMessageUuid = mMessageUuid;
        this.mAccountUuid = mAccountUuid;
        this.mGroupAvatarId = mGroupAvatarId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh throw DaoException until
        // a session is set again.
        myDao = daoSession != null ? daoSession.getDbMessageGroupDao() : null;
    }

    public long getMGroupUuid() {
        return mGroupUuid;
    }

    public void setMGroupUuid(long mGroupUuid) {
        this.mGroupUuid = mGroupUuid;
    }

    public String getMGroupName() {
        return mGroupName;
    }

    public void setMGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    public String getMGroupOrg() {
        return mGroupOrg;
    }

    public void setMGroupOrg(String mGroupOrg) {
        this.mGroupOrg = mGroupOrg;
    }

    public Long getMGroupCreaterID() {
        return mGroupCreaterID;
    }

    public void setMGroupCreaterID(Long mGroupCreaterID) {
        this.mGroupCreaterID = mGroupCreaterID;
    }

    public String getMGroupCreateDate() {
        return mGroupCreateDate;
    }

    public void setMGroupCreateDate(String mGroupCreateDate) {
        this.mGroupCreateDate = mGroupCreateDate;
    }

    public String getMMessageUuid() {
        return mMessageUuid;
    }

    public void setMMessageUuid(String mMessageUuid) {
        this.mMessageUuid = mMessageUuid;
    }

    public long getMAccountUuid() {
        return mAccountUuid;
    }

    public void setMAccountUuid(long mAccountUuid) {
        this.mAccountUuid = mAccountUuid;
    }

    public String getMGroupAvatarId() {
        return mGroupAvatarId;
    }

    public void setMGroupAvatarId(String mGroupAvatarId) {
        this.mGroupAvatarId = mGroupAvatarId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // update and refresh use the same guard. It runs first so that a detached entity fails
        // with DaoException rather than a NullPointerException on myDao.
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


    public void init(ImGroupInfo group) {
        // getUserInfo() is dereferenced without a check, so ImDataManager must already hold a user
        // when init runs. mAccountUuid ties the row to that account.
        mAccountUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();

        // The remaining group fields are copied one to one. mMessageUuid is not touched and keeps
        // whatever the constructor or setter put there.
        mGroupUuid = group.getGroupUuid();
        mGroupName = group.getGroupName();
        mGroupOrg = group.getGroupOrg();
        mGroupCreaterID = group.getGroupCreaterId();
        mGroupCreateDate = group.getGroupCreateDate();
        mGroupAvatarId = group.getmGroupAvatarId();

    }


    // KEEP METHODS END

}
