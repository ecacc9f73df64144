/*
 * Stores one chat group of the signed-in account and converts it to and from the IM SDK's
 * ImGroupInfo. Group members are a to-many relation, fetched lazily by mGroupUuid through an
 * attached DaoSession and cached until resetDbGroupMemberInfoList clears them. init copies an
 * ImGroupInfo without touching the database, and getImGroupInfo builds one back. The delete,
 * update and refresh shortcuts forward to this entity's DAO once a session is attached.
 */
package com.alnonor.greendao.entity;

import com.alnonor.greendao.dao.DaoSession;
import com.alnonor.greendao.dao.DbGroupInfoDao;
import com.alnonor.greendao.dao.DbGroupMemberInfoDao;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.sdk.ImDataManager;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

public class DbGroupInfo implements Serializable {

    private Long mAccountUuid;
    private long mGroupUuid;
    private String mGroupName;
    private String mGroupOrg;
    private Long mGroupCreaterID;
    private String mGroupCreateDate;
    private boolean mDefaultGroup;
    private String mGroupAvatarId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DbGroupInfoDao myDao;

    /**
     * Cached members. The cache stays in place even if mGroupUuid changes, so call
     * resetDbGroupMemberInfoList after changing the group id.
     */
    private List<DbGroupMemberInfo> dbGroupMemberInfoList;

    public DbGroupInfo() {
    }

    /**
     * Sets only the group id; the rest keep their defaults, so mDefaultGroup is false and the
     * object fields are null.
     */
    public DbGroupInfo(long mGroupUuid) {
        this.mGroupUuid = mGroupUuid;
    }

    public DbGroupInfo(Long mAccountUuid, long mGroupUuid, String mGroupName, String mGroupOrg, Long mGroupCreaterID, String mGroupCreateDate, boolean mDefaultGroup, String mGroupAvatarId) {
        this.mAccountUuid = mAccountUuid;
        this.mGroupUuid = mGroupUuid;
        this.mGroupName = mGroupName;
        this.mGroupOrg = mGroupOrg;
        this.mGroupCreaterID = mGroupCreaterID;
        this.mGroupCreateDate = mGroupCreateDate;
        this.mDefaultGroup = mDefaultGroup;
        this.mGroupAvatarId = mGroupAvatarId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDbGroupInfoDao() : null;
    }

    public Long getMAccountUuid() {
        return mAccountUuid;
    }

    public void setMAccountUuid(Long mAccountUuid) {
        this.mAccountUuid = mAccountUuid;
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

    public boolean getMDefaultGroup() {
        return mDefaultGroup;
    }

    public void setMDefaultGroup(boolean mDefaultGroup) {
        this.mDefaultGroup = mDefaultGroup;
    }

    public String getMGroupAvatarId() {
        return mGroupAvatarId;
    }

    public void setMGroupAvatarId(String mGroupAvatarId) {
        this.mGroupAvatarId = mGroupAvatarId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DbGroupMemberInfo> getDbGroupMemberInfoList() {
        // Only a null list triggers a query; a loaded list, even an empty one, is returned as it
        // is until reset.
        if (dbGroupMemberInfoList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbGroupMemberInfoDao targetDao = daoSession.getDbGroupMemberInfoDao();
            // Queries the members whose group matches mGroupUuid, outside the lock.
            List<DbGroupMemberInfo> dbGroupMemberInfoListNew = targetDao._queryDbGroupInfo_DbGroupMemberInfoList(mGroupUuid);
            synchronized (this) {
                // Rechecks under the lock: if two threads both queried, the first stored list wins
                // and every later caller sees that same instance.
                if(dbGroupMemberInfoList == null) {
                    dbGroupMemberInfoList = dbGroupMemberInfoListNew;
                }
            }
        }
        return dbGroupMemberInfoList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDbGroupMemberInfoList() {
        dbGroupMemberInfoList = null;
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


    public ImGroupInfo getImGroupInfo(){
        // Needs mGroupCreaterID to be set: longValue unboxes it and throws NullPointerException
        // when it is null, e.g. on an instance built with the id-only constructor.
        ImGroupInfo imGroupInfo = new ImGroupInfo(mGroupUuid,mGroupName,mGroupOrg,mGroupCreaterID.longValue(),mGroupCreateDate,mDefaultGroup);
        // The avatar id is not passed to the ImGroupInfo constructor, so it is set separately.
        imGroupInfo.setmGroupAvatarId(mGroupAvatarId);
        return imGroupInfo;
    }

    public DbGroupInfo init(ImGroupInfo imGroupInfo){
        // The owner comes from the IM SDK's current user. The cached member list is left alone, so
        // it may still hold members of an earlier group id until reset.
        this.mAccountUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
        this.mGroupUuid = imGroupInfo.mGroupUuid;
        this.mGroupName = imGroupInfo.mGroupName;
        this.mGroupOrg = imGroupInfo.mGroupOrg;
        this.mGroupCreaterID = imGroupInfo.mGroupCreaterID;
        this.mGroupCreateDate = imGroupInfo.mGroupCreateDate;
        this.mDefaultGroup = imGroupInfo.mDefaultGroup;
        this.mGroupAvatarId = imGroupInfo.mGroupAvatarId;
        // Returns this so the call can be chained after the constructor; nothing is saved until
        // the caller inserts or updates the entity.
        return this;
    }

}
