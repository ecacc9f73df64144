/*
 * Holds one persisted user profile row for greenDAO: a nullable Long mUserUuid plus name,
 * organisation, avatar, signature, password and a talkgroupUuid. The two static init factories
 * build a new, detached instance from either an ImUserInfo or a NearByUserInfo by passing each
 * getter straight into the full constructor. delete, update and refresh work only after
 * __setDaoSession has attached a DbUserInfoDao. The session fields are transient, so serialized
 * copies come back detached.
 */
package com.alnonor.greendao.entity;

import com.alnonor.greendao.dao.DaoSession;
import com.alnonor.greendao.dao.DbUserInfoDao;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.NearByUserInfo;

import de.greenrobot.dao.DaoException;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
public class DbUserInfo implements java.io.Serializable {

    private Long mUserUuid;
    private String mUserId;
    private String mUserName;
    private String mUserOrg;
    private String mAvatarID;
    private String mSignature;
    private String mPassword;
    /**
     * Primitive, so an instance built through the default or key constructor holds 0 here rather
     * than null.
     */
    private long talkgroupUuid;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DbUserInfoDao myDao;

    public DbUserInfo() {
    }

    /**
     * Sets only mUserUuid. talkgroupUuid stays 0 and the string fields stay null.
     */
    public DbUserInfo(Long mUserUuid) {
        this.mUserUuid = mUserUuid;
    }

    /**
     * The argument order must match the order both init factories pass values in, because they
     * pass them by position. Swapping two String parameters would still compile but would put data
     * in the wrong fields.
     */
    public DbUserInfo(Long mUserUuid, String mUserId, String mUserName, String mUserOrg, String mAvatarID, String mSignature, String mPassword, long talkgroupUuid) {
        this.mUserUuid = mUserUuid;
        this.mUserId = mUserId;
        this.mUserName = mUserName;
        this.mUserOrg = mUserOrg;
        this.mAvatarID = mAvatarID;
        this.mSignature = mSignature;
        this.mPassword = mPassword;
        this.talkgroupUuid = talkgroupUuid;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves both fields null, so the DAO shortcuts below throw DaoException.
        myDao = daoSession != null ? daoSession.getDbUserInfoDao() : null;
    }

    public Long getMUserUuid() {
        return mUserUuid;
    }

    public void setMUserUuid(Long mUserUuid) {
        this.mUserUuid = mUserUuid;
    }

    public String getMUserId() {
        return mUserId;
    }

    public void setMUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getMUserName() {
        return mUserName;
    }

    public void setMUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getMUserOrg() {
        return mUserOrg;
    }

    public void setMUserOrg(String mUserOrg) {
        this.mUserOrg = mUserOrg;
    }

    public String getMAvatarID() {
        return mAvatarID;
    }

    public void setMAvatarID(String mAvatarID) {
        this.mAvatarID = mAvatarID;
    }

    public String getMSignature() {
        return mSignature;
    }

    public void setMSignature(String mSignature) {
        this.mSignature = mSignature;
    }

    public String getMPassword() {
        return mPassword;
    }

    public void setMPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public long getTalkgroupUuid() {
        return talkgroupUuid;
    }

    public void setTalkgroupUuid(long talkgroupUuid) {
        this.talkgroupUuid = talkgroupUuid;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Fails fast with DaoException when no session is attached, including after
        // deserialization.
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


    public static DbUserInfo init(ImUserInfo mUserInfo) {
        // mUserInfo must be non-null, and each getter result, the password included, goes into the
        // constructor unchanged. The new instance has no session, so delete, update and refresh
        // throw until one is attached.
        DbUserInfo dbUserInfo = new DbUserInfo(mUserInfo.getUserUuid(),
                mUserInfo.getUserId(),
                mUserInfo.getUserName(),
                mUserInfo.getUserOrg(),
                mUserInfo.getAvatarID(),
                mUserInfo.getSignature(),
                mUserInfo.getPassword(),
                mUserInfo.getTalkgroupUuid());

        return dbUserInfo;
    }

    public static DbUserInfo init(NearByUserInfo mUserInfo) {
        // Same mapping as the ImUserInfo overload, field for field in the constructor's order.
        // Only the source type differs, so any change to one overload's columns has to be mirrored
        // in the other.
        DbUserInfo dbUserInfo = new DbUserInfo(mUserInfo.getUserUuid(),
                mUserInfo.getUserId(),
                mUserInfo.getUserName(),
                mUserInfo.getUserOrg(),
                mUserInfo.getAvatarID(),
                mUserInfo.getSignature(),
                mUserInfo.getPassword(),
                mUserInfo.getTalkgroupUuid());

        return dbUserInfo;
    }
    // KEEP METHODS END

}
