/*
 * Groups one DAO per entity over a shared database, with per-session caching. For each of the
 * thirteen DAO classes, the constructor clones the master's DaoConfig and sets up its identity
 * scope with the requested type. It then builds the DAO with this session and registers it under
 * its entity class. clear empties every identity scope, and the getters return the same DAO
 * instances for the whole life of the session.
 */
package com.alnonor.greendao.dao;

import android.database.sqlite.SQLiteDatabase;

import com.alnonor.greendao.entity.ConversationMsg;
import com.alnonor.greendao.entity.DbDeptItem;
import com.alnonor.greendao.entity.DbEmployeeItem;
import com.alnonor.greendao.entity.DbFriendContacts;
import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbGroupMemberInfo;
import com.alnonor.greendao.entity.DbMessageGroup;
import com.alnonor.greendao.entity.DbMessageUser;
import com.alnonor.greendao.entity.DbReliableMessageHeader;
import com.alnonor.greendao.entity.DbSystemMessage;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.greendao.entity.MsgItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * The configs are kept per session so that clear can reach each DAO's identity scope after
     * construction.
     */
    private final DaoConfig dbGroupInfoDaoConfig;
    private final DaoConfig dbGroupMemberInfoDaoConfig;
    private final DaoConfig dbUserInfoDaoConfig;
    private final DaoConfig dbFriendContactsDaoConfig;
    private final DaoConfig dbFriendInfoDaoConfig;
    private final DaoConfig msgItemDaoConfig;
    private final DaoConfig conversationMsgDaoConfig;
    private final DaoConfig dbEmployeeItemDaoConfig;
    private final DaoConfig dbDeptItemDaoConfig;
    private final DaoConfig dbMessageUserDaoConfig;
    private final DaoConfig dbMessageGroupDaoConfig;
    private final DaoConfig dbReliableMessageHeaderDaoConfig;
    private final DaoConfig dbSystemMessageDaoConfig;

    /**
     * Each DAO is created once in the constructor and shared by every caller of its getter.
     */
    private final DbGroupInfoDao dbGroupInfoDao;
    private final DbGroupMemberInfoDao dbGroupMemberInfoDao;
    private final DbUserInfoDao dbUserInfoDao;
    private final DbFriendContactsDao dbFriendContactsDao;
    private final DbFriendInfoDao dbFriendInfoDao;
    private final MsgItemDao msgItemDao;
    private final ConversationMsgDao conversationMsgDao;
    private final DbEmployeeItemDao dbEmployeeItemDao;
    private final DbDeptItemDao dbDeptItemDao;
    private final DbMessageUserDao dbMessageUserDao;
    private final DbMessageGroupDao dbMessageGroupDao;
    private final DbReliableMessageHeaderDao dbReliableMessageHeaderDao;
    private final DbSystemMessageDao dbSystemMessageDao;

    /**
     * daoConfigMap must hold an entry for each of the thirteen DAO classes. A missing entry makes
     * get return null, and the clone call then throws a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The database is stored in AbstractDaoSession for the session-level operations it
        // provides.
        super(db);

        // Cloning gives this session its own config, so the identity scope set up next belongs
        // only to this session's DAO.
        dbGroupInfoDaoConfig = daoConfigMap.get(DbGroupInfoDao.class).clone();
        // type comes from DaoMaster.newSession, which defaults to IdentityScopeType.Session.
        dbGroupInfoDaoConfig.initIdentityScope(type);

        dbGroupMemberInfoDaoConfig = daoConfigMap.get(DbGroupMemberInfoDao.class).clone();
        dbGroupMemberInfoDaoConfig.initIdentityScope(type);

        dbUserInfoDaoConfig = daoConfigMap.get(DbUserInfoDao.class).clone();
        dbUserInfoDaoConfig.initIdentityScope(type);

        dbFriendContactsDaoConfig = daoConfigMap.get(DbFriendContactsDao.class).clone();
        dbFriendContactsDaoConfig.initIdentityScope(type);

        dbFriendInfoDaoConfig = daoConfigMap.get(DbFriendInfoDao.class).clone();
        dbFriendInfoDaoConfig.initIdentityScope(type);

        msgItemDaoConfig = daoConfigMap.get(MsgItemDao.class).clone();
        msgItemDaoConfig.initIdentityScope(type);

        conversationMsgDaoConfig = daoConfigMap.get(ConversationMsgDao.class).clone();
        conversationMsgDaoConfig.initIdentityScope(type);

        dbEmployeeItemDaoConfig = daoConfigMap.get(DbEmployeeItemDao.class).clone();
        dbEmployeeItemDaoConfig.initIdentityScope(type);

        dbDeptItemDaoConfig = daoConfigMap.get(DbDeptItemDao.class).clone();
        dbDeptItemDaoConfig.initIdentityScope(type);

        dbMessageUserDaoConfig = daoConfigMap.get(DbMessageUserDao.class).clone();
        dbMessageUserDaoConfig.initIdentityScope(type);

        dbMessageGroupDaoConfig = daoConfigMap.get(DbMessageGroupDao.class).clone();
        dbMessageGroupDaoConfig.initIdentityScope(type);

        dbReliableMessageHeaderDaoConfig = daoConfigMap.get(DbReliableMessageHeaderDao.class).clone();
        dbReliableMessageHeaderDaoConfig.initIdentityScope(type);

        dbSystemMessageDaoConfig = daoConfigMap.get(DbSystemMessageDao.class).clone();
        dbSystemMessageDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config is ready. Passing this lets a DAO such as
        // ConversationMsgDao hand the session to the entities it attaches.
        dbGroupInfoDao = new DbGroupInfoDao(dbGroupInfoDaoConfig, this);
        dbGroupMemberInfoDao = new DbGroupMemberInfoDao(dbGroupMemberInfoDaoConfig, this);
        dbUserInfoDao = new DbUserInfoDao(dbUserInfoDaoConfig, this);
        dbFriendContactsDao = new DbFriendContactsDao(dbFriendContactsDaoConfig, this);
        dbFriendInfoDao = new DbFriendInfoDao(dbFriendInfoDaoConfig, this);
        msgItemDao = new MsgItemDao(msgItemDaoConfig, this);
        conversationMsgDao = new ConversationMsgDao(conversationMsgDaoConfig, this);
        dbEmployeeItemDao = new DbEmployeeItemDao(dbEmployeeItemDaoConfig, this);
        dbDeptItemDao = new DbDeptItemDao(dbDeptItemDaoConfig, this);
        dbMessageUserDao = new DbMessageUserDao(dbMessageUserDaoConfig, this);
        dbMessageGroupDao = new DbMessageGroupDao(dbMessageGroupDaoConfig, this);
        dbReliableMessageHeaderDao = new DbReliableMessageHeaderDao(dbReliableMessageHeaderDaoConfig, this);
        dbSystemMessageDao = new DbSystemMessageDao(dbSystemMessageDaoConfig, this);

        // Mapping each entity class to its DAO lets the generic AbstractDaoSession methods that
        // take an entity object find the right DAO by class.
        registerDao(DbGroupInfo.class, dbGroupInfoDao);
        registerDao(DbGroupMemberInfo.class, dbGroupMemberInfoDao);
        registerDao(DbUserInfo.class, dbUserInfoDao);
        registerDao(DbFriendContacts.class, dbFriendContactsDao);
        registerDao(DbFriendInfo.class, dbFriendInfoDao);
        registerDao(MsgItem.class, msgItemDao);
        registerDao(ConversationMsg.class, conversationMsgDao);
        registerDao(DbEmployeeItem.class, dbEmployeeItemDao);
        registerDao(DbDeptItem.class, dbDeptItemDao);
        registerDao(DbMessageUser.class, dbMessageUserDao);
        registerDao(DbMessageGroup.class, dbMessageGroupDao);
        registerDao(DbReliableMessageHeader.class, dbReliableMessageHeaderDao);
        registerDao(DbSystemMessage.class, dbSystemMessageDao);
    }
    
    /**
     * Empties each DAO's identity scope and leaves the database rows unchanged. Cached entity
     * objects are forgotten, so later loads build objects from the database again.
     */
    public void clear() {
        dbGroupInfoDaoConfig.getIdentityScope().clear();
        dbGroupMemberInfoDaoConfig.getIdentityScope().clear();
        dbUserInfoDaoConfig.getIdentityScope().clear();
        dbFriendContactsDaoConfig.getIdentityScope().clear();
        dbFriendInfoDaoConfig.getIdentityScope().clear();
        msgItemDaoConfig.getIdentityScope().clear();
        conversationMsgDaoConfig.getIdentityScope().clear();
        dbEmployeeItemDaoConfig.getIdentityScope().clear();
        dbDeptItemDaoConfig.getIdentityScope().clear();
        dbMessageUserDaoConfig.getIdentityScope().clear();
        dbMessageGroupDaoConfig.getIdentityScope().clear();
        dbReliableMessageHeaderDaoConfig.getIdentityScope().clear();
        dbSystemMessageDaoConfig.getIdentityScope().clear();
    }

    /**
     * These getters return the instances created in the constructor, so repeated calls yield the
     * same DAO bound to this session's identity scope.
     */
    public DbGroupInfoDao getDbGroupInfoDao() {
        return dbGroupInfoDao;
    }

    public DbGroupMemberInfoDao getDbGroupMemberInfoDao() {
        return dbGroupMemberInfoDao;
    }

    public DbUserInfoDao getDbUserInfoDao() {
        return dbUserInfoDao;
    }

    public DbFriendContactsDao getDbFriendContactsDao() {
        return dbFriendContactsDao;
    }

    public DbFriendInfoDao getDbFriendInfoDao() {
        return dbFriendInfoDao;
    }

    public MsgItemDao getMsgItemDao() {
        return msgItemDao;
    }

    public ConversationMsgDao getConversationMsgDao() {
        return conversationMsgDao;
    }

    public DbEmployeeItemDao getDbEmployeeItemDao() {
        return dbEmployeeItemDao;
    }

    public DbDeptItemDao getDbDeptItemDao() {
        return dbDeptItemDao;
    }

    public DbMessageUserDao getDbMessageUserDao() {
        return dbMessageUserDao;
    }

    public DbMessageGroupDao getDbMessageGroupDao() {
        return dbMessageGroupDao;
    }

    public DbReliableMessageHeaderDao getDbReliableMessageHeaderDao() {
        return dbReliableMessageHeaderDao;
    }

    public DbSystemMessageDao getDbSystemMessageDao() {
        return dbSystemMessageDao;
    }

}
