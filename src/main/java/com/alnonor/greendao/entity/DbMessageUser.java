/*
 * Holds one persisted user row for greenDAO, together with the id of the account that stored it,
 * and DbSystemMessage.getDbMessageUser loads it by mMessageUuid. Data comes in through the full
 * constructor, the setters, or init, which copies an ImUserInfo and takes the account id from
 * ImDataManager's current user. delete, update and refresh need a DAO attached by __setDaoSession
 * and throw DaoException otherwise. Because the session fields are transient, a deserialized
 * instance starts detached.
 */
package com.alnonor.greendao.entity;

import com.alnonor.greendao.dao.DaoSession;
import com.alnonor.greendao.dao.DbMessageUserDao;
import com.gx.im.data.ImUserInfo;
import com.gx.im.sdk.ImDataManager;

import de.greenrobot.dao.DaoException;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
public class DbMessageUser implements java.io.Serializable {

    /** Not-null value. */
    private long mUserUuid;
    private String mUserId;
    private String mUserName;
    private String mUserOrg;
    private String mAvatarID;
    private String mSignature;
    private String mMessageUuid;
    private long mAccountUuid;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DbMessageUserDao myDao;

    public DbMessageUser() {
    }

    /**
     * Sets only mMessageUuid. mUserUuid and mAccountUuid stay 0 and the string fields stay null.
     */
    public DbMessageUser(String mMessageUuid) {
        this.mMessageUuid = mMessageUuid;
    }

    /**
     * Fills every column in declaration order. mUserUuid and mAccountUuid are primitive long and
     * so are never null.
     */
    public DbMessageUser(long mUserUuid, String mUserId, String mUserName, String mUserOrg, String mAvatarID, String mSignature, String mMessageUuid, long mAccountUuid) {
        this.mUserUuid = mUserUuid;
        this.mUserId = mUserId;
        this.mUserName = mUserName;
        this.mUserOrg = mUserOrg;
        this.mAvatarID = mAvatarID;
        this.mSignature = mSignature;
        this.mMessageUuid = mMessageUuid;
        this.mAccountUuid = mAccountUuid;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and the three DAO shortcuts below
        // start throwing.
        myDao = daoSession != null ? daoSession.getDbMessageUserDao() : null;
    }

    public long getMUserUuid() {
        return mUserUuid;
    }

    public void setMUserUuid(long mUserUuid) {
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

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checked first so that a detached entity raises DaoException with a clear message instead
        // of failing inside the delete call.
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
    public void init(ImUserInfo user) {
        // The account id comes from whichever user ImDataManager currently holds. getUserInfo() is
        // dereferenced directly, so it must be non-null at this point.
        mAccountUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();

        // Copies the six user fields from the argument. mMessageUuid is left as it was and must be
        // set separately if the row needs a key.
        mUserUuid = user.getUserUuid();
        mUserId = user.getUserId();
        mUserName = user.getUserName();
        mUserOrg = user.getUserOrg();
        mAvatarID = user.getAvatarID();
        mSignature = user.getSignature();
    }
    // KEEP METHODS END

}
