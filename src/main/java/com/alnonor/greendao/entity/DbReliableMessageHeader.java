package com.alnonor.greendao.entity;

import com.alnonor.greendao.dao.DaoSession;
import com.alnonor.greendao.dao.DbReliableMessageHeaderDao;
import com.gx.im.data.ImReliableMessageHeader;
import com.gx.im.sdk.ImDataManager;

import de.greenrobot.dao.DaoException;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
public class DbReliableMessageHeader implements java.io.Serializable {

    private Long mFromUserUuid;
    private Long mToUserUuid;
    private Long mToGroupUuid;
    private String mMessageUuid;
    private Long mTimeStamp;
    private long mAccountUuid;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DbReliableMessageHeaderDao myDao;

    public DbReliableMessageHeader() {
    }

    public DbReliableMessageHeader(String mMessageUuid) {
        this.mMessageUuid = mMessageUuid;
    }

    public DbReliableMessageHeader(Long mFromUserUuid, Long mToUserUuid, Long mToGroupUuid, String mMessageUuid, Long mTimeStamp, long mAccountUuid) {
        this.mFromUserUuid = mFromUserUuid;
        this.mToUserUuid = mToUserUuid;
        this.mToGroupUuid = mToGroupUuid;
        this.mMessageUuid = mMessageUuid;
        this.mTimeStamp = mTimeStamp;
        this.mAccountUuid = mAccountUuid;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDbReliableMessageHeaderDao() : null;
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

    public Long getMToGroupUuid() {
        return mToGroupUuid;
    }

    public void setMToGroupUuid(Long mToGroupUuid) {
        this.mToGroupUuid = mToGroupUuid;
    }

    public String getMMessageUuid() {
        return mMessageUuid;
    }

    public void setMMessageUuid(String mMessageUuid) {
        this.mMessageUuid = mMessageUuid;
    }

    public Long getMTimeStamp() {
        return mTimeStamp;
    }

    public void setMTimeStamp(Long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public long getMAccountUuid() {
        return mAccountUuid;
    }

    public void setMAccountUuid(long mAccountUuid) {
        this.mAccountUuid = mAccountUuid;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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

    public void init(ImReliableMessageHeader header) {
        mAccountUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();

        mFromUserUuid = header.getmFromUserUuid();
        mToUserUuid = header.getmToUserUuid();
        mToGroupUuid = header.getmToGroupUuid();
        mMessageUuid = header.getmMessageUuid();
        mTimeStamp = header.getmTimeStamp();

    }
    // KEEP METHODS END

}
