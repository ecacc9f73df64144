/*
 * Holds one persisted system message row for greenDAO: title, content, type, timestamp, flags and
 * owning account. Three to-one relations, to DbMessageUser, DbMessageGroup and
 * DbReliableMessageHeader, all use mMessageUuid as their key. Each getter loads its target lazily
 * through the attached DaoSession and caches it with the key it was loaded for. Each setter
 * replaces mMessageUuid with the target's own id, so setting one relation changes the key the
 * other two resolve with next time. delete, update and refresh go through the DbSystemMessageDao
 * set by __setDaoSession.
 */
package com.alnonor.greendao.entity;

import com.alnonor.greendao.dao.DaoSession;
import com.alnonor.greendao.dao.DbMessageGroupDao;
import com.alnonor.greendao.dao.DbMessageUserDao;
import com.alnonor.greendao.dao.DbReliableMessageHeaderDao;
import com.alnonor.greendao.dao.DbSystemMessageDao;

import de.greenrobot.dao.DaoException;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
public class DbSystemMessage implements java.io.Serializable {

    private String mMessageUuid;
    private String mTitle;
    private String mContent;
    private Boolean mDecided;
    private Integer mSystemMessageType;
    private Long mTimeStamp;
    private Boolean mResult;
    private long mAccountUuid;
    private Boolean mRead;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached result of getDbMessageUser, paired with the key it was loaded for. Both are always
     * written together under the instance lock.
     */
    private DbMessageUser dbMessageUser;
    private String dbMessageUser__resolvedKey;

    /**
     * Same cache pair, for getDbMessageGroup.
     */
    private DbMessageGroup dbMessageGroup;
    private String dbMessageGroup__resolvedKey;

    /**
     * Same cache pair, for getDbReliableMessageHeader.
     */
    private DbReliableMessageHeader dbReliableMessageHeader;
    private String dbReliableMessageHeader__resolvedKey;


    /** Used for active entity operations. */
    private transient DbSystemMessageDao myDao;


    public DbSystemMessage() {
    }


    /**
     * Sets only mMessageUuid, the key every relation getter loads with. mAccountUuid stays 0 and
     * the rest stay null.
     */
    public DbSystemMessage(String mMessageUuid) {

        this.mMessageUuid = mMessageUuid;

    }


    /**
     * The relation caches stay empty here, so the first call to each relation getter triggers a
     * DAO load.
     */
    public DbSystemMessage(String mMessageUuid, String mTitle, String mContent, Boolean mDecided, Integer mSystemMessageType, Long mTimeStamp, Boolean mResult, long mAccountUuid, Boolean mRead) {

        this.mMessageUuid = mMessageUuid;
        this.mTitle = mTitle;
        this.mContent = mContent;
        this.mDecided = mDecided;
        this.mSystemMessageType = mSystemMessageType;
        this.mTimeStamp = mTimeStamp;
        this.mResult = mResult;
        this.mAccountUuid = mAccountUuid;
        this.mRead = mRead;


    }


    /** called by internal mechanisms, do not call yourself. */

    public void __setDaoSession(DaoSession daoSession) {

        this.daoSession = daoSession;
        // The relation getters check daoSession, while delete, update and refresh check myDao.
        // Both are cleared together when the argument is null.
        myDao = daoSession != null ? daoSession.getDbSystemMessageDao() : null;
    }


    public String getMMessageUuid() {

        return mMessageUuid;
    }


    public void setMMessageUuid(String mMessageUuid) {

        this.mMessageUuid = mMessageUuid;
    }


    public String getMTitle() {

        return mTitle;
    }


    public void setMTitle(String mTitle) {

        this.mTitle = mTitle;
    }


    public String getMContent() {

        return mContent;
    }


    public void setMContent(String mContent) {

        this.mContent = mContent;
    }


    public Boolean getMDecided() {

        return mDecided;
    }


    public void setMDecided(Boolean mDecided) {

        this.mDecided = mDecided;
    }


    public Integer getMSystemMessageType() {

        return mSystemMessageType;
    }


    public void setMSystemMessageType(Integer mSystemMessageType) {

        this.mSystemMessageType = mSystemMessageType;
    }


    public Long getMTimeStamp() {

        return mTimeStamp;
    }


    public void setMTimeStamp(Long mTimeStamp) {

        this.mTimeStamp = mTimeStamp;
    }


    public Boolean getMResult() {

        return mResult;
    }


    public void setMResult(Boolean mResult) {

        this.mResult = mResult;
    }


    public long getMAccountUuid() {

        return mAccountUuid;
    }


    public void setMAccountUuid(long mAccountUuid) {

        this.mAccountUuid = mAccountUuid;
    }


    public Boolean getMRead() {

        return mRead;
    }


    public void setMRead(Boolean mRead) {

        this.mRead = mRead;
    }

    /** To-one relationship, resolved on first access. */

    public DbMessageUser getDbMessageUser() {

        // The key is read once so that the load and the recorded resolved key agree, even if
        // mMessageUuid is replaced during the call.
        String __key = mMessageUuid;

        // Reloads when nothing has been resolved yet, or when the cached key is not the same
        // String reference as the current mMessageUuid. After setDbMessageUser both hold the same
        // reference, so the value that was set is returned without a load.
        if (dbMessageUser__resolvedKey == null || dbMessageUser__resolvedKey != __key) {

            if (daoSession == null) {

                throw new DaoException("Entity is detached from DAO context");
            }

            DbMessageUserDao targetDao = daoSession.getDbMessageUserDao();

            // The load runs outside the lock, and a null result is cached too. With a non-null
            // key, the lookup is not repeated until mMessageUuid is replaced by another reference.
            DbMessageUser dbMessageUserNew = targetDao.load(__key);
            synchronized (this) {

                dbMessageUser = dbMessageUserNew;

                dbMessageUser__resolvedKey = __key;
            }
        }

        return dbMessageUser;
    }


    public void setDbMessageUser(DbMessageUser dbMessageUser) {

        synchronized (this) {

            this.dbMessageUser = dbMessageUser;
            // Rewrites this message's own mMessageUuid with the user's id, or with null when
            // clearing. This also changes the key that getDbMessageGroup and
            // getDbReliableMessageHeader will load with.
            mMessageUuid = dbMessageUser == null ? null : dbMessageUser.getMMessageUuid();
            // Recording the new key as resolved stops the next getDbMessageUser from reloading
            // over the value just set.
            dbMessageUser__resolvedKey = mMessageUuid;
        }
    }

    /** To-one relationship, resolved on first access. */

    public DbMessageGroup getDbMessageGroup() {

        String __key = mMessageUuid;

        if (dbMessageGroup__resolvedKey == null || dbMessageGroup__resolvedKey != __key) {

            if (daoSession == null) {

                throw new DaoException("Entity is detached from DAO context");
            }

            DbMessageGroupDao targetDao = daoSession.getDbMessageGroupDao();

            DbMessageGroup dbMessageGroupNew = targetDao.load(__key);
            synchronized (this) {

                dbMessageGroup = dbMessageGroupNew;

                dbMessageGroup__resolvedKey = __key;
            }
        }

        return dbMessageGroup;
    }


    public void setDbMessageGroup(DbMessageGroup dbMessageGroup) {

        synchronized (this) {

            this.dbMessageGroup = dbMessageGroup;
            // Like the user setter, this overwrites the shared key, so a previously cached user or
            // header is reloaded for the group's id on next access.
            mMessageUuid = dbMessageGroup == null ? null : dbMessageGroup.getMMessageUuid();
            dbMessageGroup__resolvedKey = mMessageUuid;
        }
    }

    /** To-one relationship, resolved on first access. */

    public DbReliableMessageHeader getDbReliableMessageHeader() {

        String __key = mMessageUuid;

        if (dbReliableMessageHeader__resolvedKey == null || dbReliableMessageHeader__resolvedKey != __key) {

            if (daoSession == null) {

                throw new DaoException("Entity is detached from DAO context");
            }

            DbReliableMessageHeaderDao targetDao = daoSession.getDbReliableMessageHeaderDao();

            DbReliableMessageHeader dbReliableMessageHeaderNew = targetDao.load(__key);
            synchronized (this) {

                dbReliableMessageHeader = dbReliableMessageHeaderNew;

                dbReliableMessageHeader__resolvedKey = __key;
            }
        }

        return dbReliableMessageHeader;
    }


    public void setDbReliableMessageHeader(DbReliableMessageHeader dbReliableMessageHeader) {

        synchronized (this) {

            this.dbReliableMessageHeader = dbReliableMessageHeader;
            // Same shared-key rewrite as the other two setters. For example, setting a header
            // whose id is "a" makes later getDbMessageUser and getDbMessageGroup calls load by
            // "a".
            mMessageUuid = dbReliableMessageHeader == null ? null : dbReliableMessageHeader.getMMessageUuid();
            dbReliableMessageHeader__resolvedKey = mMessageUuid;
        }
    }


    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */

    public void delete() {

        // update and refresh share this guard. It tests myDao rather than daoSession, and
        // __setDaoSession sets both together.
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
    // KEEP METHODS END

}
