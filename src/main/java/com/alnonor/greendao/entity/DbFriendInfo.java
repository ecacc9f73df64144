/*
 * Stores one friend of the signed-in account, linked by mUser_uuid to a DbUserInfo row, and
 * carries the friend's contact methods as DbFriendContacts. init copies an ImFriendInfo from the
 * IM SDK and writes the friend's user record and contact rows through the application's
 * DaoSession. It also pre-fills the user cache, so getDbUserInfo needs no query afterwards.
 * Otherwise getDbUserInfo loads the user lazily through an attached session, and the delete,
 * update and refresh shortcuts also need one. In init and initContact the owning account id is
 * read from the IM SDK's current user at call time.
 */
package com.alnonor.greendao.entity;

import com.alnonor.greendao.dao.DaoSession;
import com.alnonor.greendao.dao.DbFriendContactsDao;
import com.alnonor.greendao.dao.DbFriendInfoDao;
import com.alnonor.greendao.dao.DbUserInfoDao;
import com.alnonor.haikoupolice.ZApp;
import com.gx.im.data.ImFriendInfo;
import com.gx.im.data.ImUserInfo;
import com.gx.im.sdk.ImDataManager;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 用户的好友信息类
 * <p/>
 * 持有好友的联系方式{@link DbFriendContacts}列表，关联好友的{@link DbUserInfo}。
 */
public class DbFriendInfo implements Serializable {
    /**
     * mAccountUuid 代表 当前用户id
     * mUser_uuid 代表 好友id
     */
    private Long mAccountUuid;
    private String mTeamName;
    private Integer mRelationship;
    private String mDisplayName;
    /*好友id*/
    private long mUser_uuid;

    /**
     * Filled only by init and initContact; until one of them runs, the getter returns null.
     */
    private LinkedList<DbFriendContacts> dbFriendContactsList;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient DbFriendInfoDao myDao;

    private DbUserInfo dbUserInfo;
    /**
     * The user id that dbUserInfo was loaded or set for; null means nothing is cached yet.
     */
    private Long dbUserInfo__resolvedKey;


    public DbFriendInfo() {
    }

    /**
     * Sets only the friend id; the account, team, relationship and name fields stay null.
     */
    public DbFriendInfo(long mUser_uuid) {
        this.mUser_uuid = mUser_uuid;
    }

    public DbFriendInfo(Long mAccountUuid, String mTeamName, Integer mRelationship, String mDisplayName, long mUser_uuid) {
        this.mAccountUuid = mAccountUuid;
        this.mTeamName = mTeamName;
        this.mRelationship = mRelationship;
        this.mDisplayName = mDisplayName;
        this.mUser_uuid = mUser_uuid;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDbFriendInfoDao() : null;
    }

    public Long getMAccountUuid() {
        return mAccountUuid;
    }

    public void setMAccountUuid(Long mAccountUuid) {
        this.mAccountUuid = mAccountUuid;
    }

    public String getMTeamName() {
        return mTeamName;
    }

    public void setMTeamName(String mTeamName) {
        this.mTeamName = mTeamName;
    }

    public Integer getMRelationship() {
        return mRelationship;
    }

    public void setMRelationship(Integer mRelationship) {
        this.mRelationship = mRelationship;
    }

    public String getMDisplayName() {
        return mDisplayName;
    }

    public void setMDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public long getMUser_uuid() {
        return mUser_uuid;
    }

    public void setMUser_uuid(long mUser_uuid) {
        this.mUser_uuid = mUser_uuid;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public DbUserInfo getDbUserInfo() {
        long __key = this.mUser_uuid;
        // The long key is boxed for equals, so a cached key of 7 matches mUser_uuid 7; any change
        // to mUser_uuid triggers a fresh load through the session.
        if (dbUserInfo__resolvedKey == null || !dbUserInfo__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbUserInfoDao targetDao = daoSession.getDbUserInfoDao();
            DbUserInfo dbUserInfoNew = targetDao.load(__key);
            synchronized (this) {
                dbUserInfo = dbUserInfoNew;
                dbUserInfo__resolvedKey = __key;
            }
        }
        return dbUserInfo;
    }

    public void setDbUserInfo(DbUserInfo dbUserInfo) {
        // mUser_uuid is a primitive long and cannot hold null, so a null user is rejected rather
        // than clearing the link.
        if (dbUserInfo == null) {
            throw new DaoException("To-one property 'mUser_uuid' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.dbUserInfo = dbUserInfo;
            mUser_uuid = dbUserInfo.getMUserUuid();
            dbUserInfo__resolvedKey = mUser_uuid;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public DbFriendInfo init(ImFriendInfo imFriendInfo) {
        // The owner is the user currently signed in to the IM SDK, not a value carried by
        // imFriendInfo.
        this.mAccountUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
        this.mTeamName = imFriendInfo.mTeamName;
        this.mRelationship = imFriendInfo.mRelationship;
        this.mDisplayName = imFriendInfo.displayname;
        this.mUser_uuid = imFriendInfo.mUserInfo.getUserUuid();

        // Converts the friend's user record and saves it first, then marks it resolved, so
        // getDbUserInfo returns this object without a database read.
        this.dbUserInfo = DbUserInfo.init(imFriendInfo.mUserInfo);
        ZApp.getInstance().getmDaoSession().getDbUserInfoDao().insertOrReplaceInTx(dbUserInfo);
        dbUserInfo__resolvedKey = imFriendInfo.mUserInfo.getUserUuid();

        QueryBuilder<DbFriendContacts> qb = ZApp.getInstance().getmDaoSession().getDbFriendContactsDao().queryBuilder();
        // Narrows the query to contact rows owned by the current account whose key begins with the
        // friend id and an underscore.
        qb.where(DbFriendContactsDao.Properties.MAccountUuid.eq(ImDataManager.getInstance().getUserInfo().getUserUuid()));
        //针对性更新好友信息
        String contactKeyPrefix = imFriendInfo.getUserInfo().getUserUuid() + "_";
        qb.where(DbFriendContactsDao.Properties.MUserUuid_ContactName.like(contactKeyPrefix + "%"));
        // LIKE treats '_' as a wildcard, so keep only keys that really start with this friend's id
        List<DbFriendContacts> oldContacts = new ArrayList<DbFriendContacts>();
        for (DbFriendContacts oldContact : qb.list()) {
            String contactKey = oldContact.getMUserUuid_ContactName();
            // For friend 42 the pattern 42_% also matches a key such as 4201_Phone, while
            // startsWith("42_") keeps only keys like 42_Phone.
            if (contactKey != null && contactKey.startsWith(contactKeyPrefix)) {
                oldContacts.add(oldContact);
            }
        }
        // Removing the friend's old contact rows before inserting new ones drops any method
        // missing from the new map; with an empty or null map the friend ends up with no contact
        // rows.
        ZApp.getInstance().getmDaoSession().getDbFriendContactsDao().deleteInTx(oldContacts);

        dbFriendContactsList = new LinkedList<DbFriendContacts>();
        if (imFriendInfo.mUserInfo.getContacts() != null) {
            for (Map.Entry<String, String> contactMethod : imFriendInfo.mUserInfo.getContacts().entrySet()) {
                // Each key is the friend id, an underscore and the method name, e.g. friend 42
                // with Phone gives 42_Phone, so saving the same method again replaces that row.
                DbFriendContacts dbFriendContacts = new DbFriendContacts(contactMethod.getKey(), contactMethod.getValue(),
                        imFriendInfo.getUserInfo().getUserUuid() + "_" + contactMethod.getKey(), ImDataManager.getInstance().getUserInfo().getUserUuid());
                ZApp.getInstance().getmDaoSession().getDbFriendContactsDao().insertOrReplaceInTx(dbFriendContacts);
                dbFriendContactsList.add(dbFriendContacts);
            }
        }
        return this;
    }

    public LinkedList<DbFriendContacts> getDbFriendContactsList() {
        return dbFriendContactsList;
    }

    /**
     * Writes one contact row per entry in imUserInfo's map and rebuilds the list from them. Unlike
     * init it deletes nothing first. With a null map both the stored rows and the current list
     * stay as they were.
     */
    public void initContact(ImUserInfo imUserInfo) {
        if (imUserInfo.getContacts() != null) {
            dbFriendContactsList = new LinkedList<DbFriendContacts>();
            for (Map.Entry<String, String> contactMethod : imUserInfo.getContacts().entrySet()) {
                DbFriendContacts dbFriendContacts = new DbFriendContacts(contactMethod.getKey(), contactMethod.getValue(),
                        imUserInfo.getUserUuid() + "_" + contactMethod.getKey(), ImDataManager.getInstance().getUserInfo().getUserUuid());
                ZApp.getInstance().getmDaoSession().getDbFriendContactsDao().insertOrReplaceInTx(dbFriendContacts);
                dbFriendContactsList.add(dbFriendContacts);
            }
        }
    }
}
