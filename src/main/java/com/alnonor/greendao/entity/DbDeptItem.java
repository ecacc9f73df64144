package com.alnonor.greendao.entity;

import com.alnonor.greendao.dao.DaoSession;
import com.alnonor.greendao.dao.DbDeptItemDao;
import com.alnonor.greendao.dao.DbEmployeeItemDao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

/**
 * Department row with a parent department, a manager, and lazily loaded children and members. The
 * session and DAO fields are transient, so a deserialized instance is detached until a session is
 * set again.
 */
public class DbDeptItem implements Serializable {

    /**
     * 关联账号
     */
    private long mAccount;
    /**
     * 部门id
     */
    private Integer mDeptId;
    /**
     * 部门名称
     */
    private String mDeptName;
    /**
     * 关联父id
     */
    private Integer mParentId;
    /**
     * 关联管理员
     */
    private Integer mManagerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DbDeptItemDao myDao;

    /**
     * parent__resolvedKey records which mParentId the cached parent was loaded for. The same
     * pattern pairs dbEmployeeItem with mManagerId.
     */
    private DbDeptItem parent;
    private Integer parent__resolvedKey;

    private DbEmployeeItem dbEmployeeItem;
    private Integer dbEmployeeItem__resolvedKey;

    private List<DbDeptItem> child;
    private List<DbEmployeeItem> members;

    public DbDeptItem() {
    }

    public DbDeptItem(Integer mDeptId) {
        this.mDeptId = mDeptId;
    }

    public DbDeptItem(long mAccount, Integer mDeptId, String mDeptName, Integer mParentId, Integer mManagerId) {
        this.mAccount = mAccount;
        this.mDeptId = mDeptId;
        this.mDeptName = mDeptName;
        this.mParentId = mParentId;
        this.mManagerId = mManagerId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDbDeptItemDao() : null;
    }

    public long getMAccount() {
        return mAccount;
    }

    public void setMAccount(long mAccount) {
        this.mAccount = mAccount;
    }

    public Integer getMDeptId() {
        return mDeptId;
    }

    public void setMDeptId(Integer mDeptId) {
        this.mDeptId = mDeptId;
    }

    public String getMDeptName() {
        return mDeptName;
    }

    public void setMDeptName(String mDeptName) {
        this.mDeptName = mDeptName;
    }

    public Integer getMParentId() {
        return mParentId;
    }

    public void setMParentId(Integer mParentId) {
        this.mParentId = mParentId;
    }

    public Integer getMManagerId() {
        return mManagerId;
    }

    public void setMManagerId(Integer mManagerId) {
        this.mManagerId = mManagerId;
    }

    /** To-one relationship, resolved on first access. */
    public DbDeptItem getParent() {
        Integer __key = this.mParentId;
        // Reloads whenever mParentId has changed since the last load, so setting mParentId
        // directly invalidates the cached parent. While the resolved key is null, including when
        // mParentId is null, every call goes to the DAO again.
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbDeptItemDao targetDao = daoSession.getDbDeptItemDao();
            // The load runs outside the lock. Only the pair of assignments is synchronized, so the
            // cache and its key change together.
            DbDeptItem parentNew = targetDao.load(__key);
            synchronized (this) {
                parent = parentNew;
            	parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    public void setParent(DbDeptItem parent) {
        synchronized (this) {
            this.parent = parent;
            // Keeps mParentId and the cache in step. Passing null clears the parent id, and the
            // new parent's mDeptId is stored as is, even if it is null.
            mParentId = parent == null ? null : parent.getMDeptId();
            parent__resolvedKey = mParentId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public DbEmployeeItem getDbEmployeeItem() {
        Integer __key = this.mManagerId;
        if (dbEmployeeItem__resolvedKey == null || !dbEmployeeItem__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbEmployeeItemDao targetDao = daoSession.getDbEmployeeItemDao();
            DbEmployeeItem dbEmployeeItemNew = targetDao.load(__key);
            synchronized (this) {
                dbEmployeeItem = dbEmployeeItemNew;
            	dbEmployeeItem__resolvedKey = __key;
            }
        }
        return dbEmployeeItem;
    }

    public void setDbEmployeeItem(DbEmployeeItem dbEmployeeItem) {
        synchronized (this) {
            this.dbEmployeeItem = dbEmployeeItem;
            // The manager link stores the employee's mEmpUuid as mManagerId.
            mManagerId = dbEmployeeItem == null ? null : dbEmployeeItem.getMEmpUuid();
            dbEmployeeItem__resolvedKey = mManagerId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DbDeptItem> getChild() {
        // Loaded once and kept until resetChild. Child departments inserted or deleted later are
        // not seen until then.
        if (child == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbDeptItemDao targetDao = daoSession.getDbDeptItemDao();
            List<DbDeptItem> childNew = targetDao._queryDbDeptItem_Child(mDeptId);
            synchronized (this) {
                // Two threads may both query on first access. The check under the lock keeps
                // whichever list was stored first, so callers share one instance.
                if(child == null) {
                    child = childNew;
                }
            }
        }
        return child;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChild() {
        child = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DbEmployeeItem> getMembers() {
        if (members == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbEmployeeItemDao targetDao = daoSession.getDbEmployeeItemDao();
            // Queried by this department's mDeptId and cached the same way as getChild. Edits to
            // the returned list are not saved.
            List<DbEmployeeItem> membersNew = targetDao._queryDbDeptItem_Members(mDeptId);
            synchronized (this) {
                if(members == null) {
                    members = membersNew;
                }
            }
        }
        return members;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMembers() {
        members = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Requires an attached entity. An instance built with a constructor and never given a
        // session fails here.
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
