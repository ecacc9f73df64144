/*
 * Holds one member of a group as seen by the signed-in account, saved through greenDAO and filled
 * from the IM SDK's ImUserInfo by init. It has no relations to resolve; the session is kept only
 * so that delete, update and refresh can reach this entity's DAO. init sets only the fields taken
 * from the user and the owner, leaving mGroupUuid and mPkGroupAddUser for the caller to set before
 * saving.
 */
package com.alnonor.greendao.entity;

import com.alnonor.greendao.dao.DaoSession;
import com.alnonor.greendao.dao.DbGroupMemberInfoDao;
import com.gx.im.data.ImUserInfo;
import com.gx.im.sdk.ImDataManager;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * 群成员信息
 */
public class DbGroupMemberInfo implements Serializable {
    //群成员ID
    private Long mUserUuid;
    //群成员账号
    private String mUserId;
    private String mUserName;
    //群成员组织名称
    private String mUserOrg;
    private String mAvatarID;
    //个性签名
    private String mSignature;
    //所属用户
    private Long mAccountUuid;
    //群添加用户
    private Long mPkGroupAddUser;
    //所属群ID
    private Long mGroupUuid;
    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient DbGroupMemberInfoDao myDao;

    public DbGroupMemberInfo() {
    }

    /**
     * Sets only mPkGroupAddUser; all member and group fields stay null.
     */
    public DbGroupMemberInfo(Long mPkGroupAddUser) {
        this.mPkGroupAddUser = mPkGroupAddUser;
    }

    public DbGroupMemberInfo(Long mUserUuid, String mUserId, String mUserName, String mUserOrg, String mAvatarID, String mSignature, Long mAccountUuid, Long mPkGroupAddUser, Long mGroupUuid) {
        this.mUserUuid = mUserUuid;
        this.mUserId = mUserId;
        this.mUserName = mUserName;
        this.mUserOrg = mUserOrg;
        this.mAvatarID = mAvatarID;
        this.mSignature = mSignature;
        this.mAccountUuid = mAccountUuid;
        this.mPkGroupAddUser = mPkGroupAddUser;
        this.mGroupUuid = mGroupUuid;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao as well, which detaches the entity.
        myDao = daoSession != null ? daoSession.getDbGroupMemberInfoDao() : null;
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

    public Long getMAccountUuid() {
        return mAccountUuid;
    }

    public void setMAccountUuid(Long mAccountUuid) {
        this.mAccountUuid = mAccountUuid;
    }

    public Long getMPkGroupAddUser() {
        return mPkGroupAddUser;
    }

    public void setMPkGroupAddUser(Long mPkGroupAddUser) {
        this.mPkGroupAddUser = mPkGroupAddUser;
    }

    public Long getMGroupUuid() {
        return mGroupUuid;
    }

    public void setMGroupUuid(Long mGroupUuid) {
        this.mGroupUuid = mGroupUuid;
    }


    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context.
     */
    public void delete() {
        // Throws when no session is attached, including after deserialization, because the session
        // fields are transient.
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

    /**
     * Copies the member's id, account, name, organisation, avatar and signature from imUserInfo
     * and stamps the current IM SDK user as owner. It returns nothing, saves nothing, and leaves
     * mGroupUuid and mPkGroupAddUser unchanged.
     */
    public void init(ImUserInfo imUserInfo) {
        this.mAccountUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
        mUserUuid = imUserInfo.getUserUuid();
        mUserId = imUserInfo.getUserId();
        mUserName = imUserInfo.getUserName();
        mUserOrg = imUserInfo.getUserOrg();
        mAvatarID = imUserInfo.getAvatarID();
        mSignature = imUserInfo.getSignature();
    }
}
