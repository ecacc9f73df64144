/*
 * Holds one employee record as plain fields, plus a department link keyed by mDeptId that is
 * loaded only when first asked for. Once __setDaoSession has attached a session, getDbDeptItem
 * loads the department through it, and delete, update and refresh forward to this entity's own
 * DAO. The department object is cached together with the key it was loaded for, so changing
 * mDeptId makes the next getDbDeptItem load again. The session fields are transient, so a
 * deserialized copy stays detached until a session is attached again.
 */
package com.alnonor.greendao.entity;

import com.alnonor.greendao.dao.DaoSession;
import com.alnonor.greendao.dao.DbDeptItemDao;
import com.alnonor.greendao.dao.DbEmployeeItemDao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public class DbEmployeeItem implements Serializable {

    private Integer mEmpUuid;
    private String mEmployeeName;
    private Boolean mSex;
    private String mJob;
    private String mMail;
    private String mMobilePhone;
    private String mFixedTelephone;
    private String mSeatId;
    private String mHireDate;
    private Integer mDeptId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DbEmployeeItemDao myDao;

    /**
     * Cached department and the mDeptId value it was loaded for; when the two differ, the cache is
     * stale.
     */
    private DbDeptItem dbDeptItem;
    private Integer dbDeptItem__resolvedKey;

    public DbEmployeeItem() {
    }

    /**
     * Sets only the id; every other field, including mDeptId, stays null.
     */
    public DbEmployeeItem(Integer mEmpUuid) {
        this.mEmpUuid = mEmpUuid;
    }

    public DbEmployeeItem(Integer mEmpUuid, String mEmployeeName, Boolean mSex, String mJob, String mMail, String mMobilePhone, String mFixedTelephone, String mSeatId, String mHireDate, Integer mDeptId) {
        this.mEmpUuid = mEmpUuid;
        this.mEmployeeName = mEmployeeName;
        this.mSex = mSex;
        this.mJob = mJob;
        this.mMail = mMail;
        this.mMobilePhone = mMobilePhone;
        this.mFixedTelephone = mFixedTelephone;
        this.mSeatId = mSeatId;
        this.mHireDate = mHireDate;
        this.mDeptId = mDeptId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the shortcuts below then throw DaoException instead
        // of reaching a DAO.
        myDao = daoSession != null ? daoSession.getDbEmployeeItemDao() : null;
    }

    public Integer getMEmpUuid() {
        return mEmpUuid;
    }

    public void setMEmpUuid(Integer mEmpUuid) {
        this.mEmpUuid = mEmpUuid;
    }

    public String getMEmployeeName() {
        return mEmployeeName;
    }

    public void setMEmployeeName(String mEmployeeName) {
        this.mEmployeeName = mEmployeeName;
    }

    public Boolean getMSex() {
        return mSex;
    }

    public void setMSex(Boolean mSex) {
        this.mSex = mSex;
    }

    public String getMJob() {
        return mJob;
    }

    public void setMJob(String mJob) {
        this.mJob = mJob;
    }

    public String getMMail() {
        return mMail;
    }

    public void setMMail(String mMail) {
        this.mMail = mMail;
    }

    public String getMMobilePhone() {
        return mMobilePhone;
    }

    public void setMMobilePhone(String mMobilePhone) {
        this.mMobilePhone = mMobilePhone;
    }

    public String getMFixedTelephone() {
        return mFixedTelephone;
    }

    public void setMFixedTelephone(String mFixedTelephone) {
        this.mFixedTelephone = mFixedTelephone;
    }

    public String getMSeatId() {
        return mSeatId;
    }

    public void setMSeatId(String mSeatId) {
        this.mSeatId = mSeatId;
    }

    public String getMHireDate() {
        return mHireDate;
    }

    public void setMHireDate(String mHireDate) {
        this.mHireDate = mHireDate;
    }

    public Integer getMDeptId() {
        return mDeptId;
    }

    public void setMDeptId(Integer mDeptId) {
        this.mDeptId = mDeptId;
    }

    /** To-one relationship, resolved on first access. */
    public DbDeptItem getDbDeptItem() {
        Integer __key = this.mDeptId;
        // Reloads when nothing has been resolved yet or when mDeptId has changed; e.g. resolved
        // key 3 with mDeptId now 5 loads department 5. While mDeptId is null the resolved key is
        // stored as null too, so every call goes back to the DAO.
        if (dbDeptItem__resolvedKey == null || !dbDeptItem__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbDeptItemDao targetDao = daoSession.getDbDeptItemDao();
            // The load runs outside the lock, so two threads may both load; only the two field
            // writes are synchronized, which keeps the object and its key paired.
            DbDeptItem dbDeptItemNew = targetDao.load(__key);
            synchronized (this) {
                dbDeptItem = dbDeptItemNew;
            	dbDeptItem__resolvedKey = __key;
            }
        }
        return dbDeptItem;
    }

    public void setDbDeptItem(DbDeptItem dbDeptItem) {
        synchronized (this){
            this.dbDeptItem = dbDeptItem;
            // Keeps the foreign key in step with the object: null clears mDeptId, otherwise it
            // takes the department's own id. The resolved key is set to match, so the next get
            // returns this object without a lookup.
            mDeptId = dbDeptItem == null ? null : dbDeptItem.getMDeptId();
            dbDeptItem__resolvedKey = mDeptId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Throws unless __setDaoSession was given a non-null session, e.g. on a newly built or
        // deserialized instance.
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
