package com.alnonor.greendao.entity;

import com.alnonor.greendao.dao.DaoSession;
import com.alnonor.greendao.dao.DbFriendContactsDao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * 联系人的联系方式信息
 */
public class DbFriendContacts implements Serializable {

    //联系方式 Phone,Email,Fln ...
    private String mContactName;
    //联系方式 13800000000,user@mail.example,someone@mail.example ...
    private String mContactAccount;
    //联系人ID“_”联系方式主键
    private String mUserUuid_ContactName;
    //用户ID
    private Long mAccountUuid;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DbFriendContactsDao myDao;

    public DbFriendContacts() {
    }

    /**
     * Sets only mUserUuid_ContactName, formed as friend id, "_" and contact name. For example,
     * friend 1001 with contact "Phone" gives "1001_Phone". All other fields stay null.
     */
    public DbFriendContacts(String mUserUuid_ContactName) {
        this.mUserUuid_ContactName = mUserUuid_ContactName;
    }

    /**
     * mAccountUuid is the signed-in user who owns this copy, not the friend. The friend id is
     * carried only inside the composite key.
     */
    public DbFriendContacts(String mContactName, String mContactAccount, String mUserUuid_ContactName, Long mAccountUuid) {
        this.mContactName = mContactName;
        this.mContactAccount = mContactAccount;
        this.mUserUuid_ContactName = mUserUuid_ContactName;
        this.mAccountUuid = mAccountUuid;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao, so the active operations below throw DaoException.
        myDao = daoSession != null ? daoSession.getDbFriendContactsDao() : null;
    }

    public String getMContactName() {
        return mContactName;
    }

    public void setMContactName(String mContactName) {
        this.mContactName = mContactName;
    }

    public String getMContactAccount() {
        return mContactAccount;
    }

    public void setMContactAccount(String mContactAccount) {
        this.mContactAccount = mContactAccount;
    }

    public String getMUserUuid_ContactName() {
        return mUserUuid_ContactName;
    }

    public void setMUserUuid_ContactName(String mUserUuid_ContactName) {
        this.mUserUuid_ContactName = mUserUuid_ContactName;
    }

    public Long getMAccountUuid() {
        return mAccountUuid;
    }

    public void setMAccountUuid(Long mAccountUuid) {
        this.mAccountUuid = mAccountUuid;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Requires an attached entity. update and refresh apply the same check before touching the
        // DAO.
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

}
