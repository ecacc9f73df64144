/*
 * Assembles the version 6 schema from thirteen DAO classes. Static helpers create or drop every
 * table by calling each DAO's createTable or dropTable. OpenHelper creates all tables when Android
 * first creates the database. DevOpenHelper handles any version change by dropping and recreating
 * every table, which loses stored rows. An instance registers each DAO class for an open database
 * and hands out DaoSession objects built from the collected configs.
 */
package com.alnonor.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 6): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is passed to both SQLiteOpenHelper and AbstractDaoMaster. Raising it makes
     * Android call onUpgrade with the old stored version on existing databases.
     */
    public static final int SCHEMA_VERSION = 6;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists is passed unchanged to every DAO, so one flag controls whether an existing
        // table is tolerated or raises an error.
        DbGroupInfoDao.createTable(db, ifNotExists);
        DbGroupMemberInfoDao.createTable(db, ifNotExists);
        DbUserInfoDao.createTable(db, ifNotExists);
        DbFriendContactsDao.createTable(db, ifNotExists);
        DbFriendInfoDao.createTable(db, ifNotExists);
        MsgItemDao.createTable(db, ifNotExists);
        ConversationMsgDao.createTable(db, ifNotExists);
        DbEmployeeItemDao.createTable(db, ifNotExists);
        DbDeptItemDao.createTable(db, ifNotExists);
        DbMessageUserDao.createTable(db, ifNotExists);
        DbMessageGroupDao.createTable(db, ifNotExists);
        DbReliableMessageHeaderDao.createTable(db, ifNotExists);
        DbSystemMessageDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, tables missing from an older schema are skipped without error.
        DbGroupInfoDao.dropTable(db, ifExists);
        DbGroupMemberInfoDao.dropTable(db, ifExists);
        DbUserInfoDao.dropTable(db, ifExists);
        DbFriendContactsDao.dropTable(db, ifExists);
        DbFriendInfoDao.dropTable(db, ifExists);
        MsgItemDao.dropTable(db, ifExists);
        ConversationMsgDao.dropTable(db, ifExists);
        DbEmployeeItemDao.dropTable(db, ifExists);
        DbDeptItemDao.dropTable(db, ifExists);
        DbMessageUserDao.dropTable(db, ifExists);
        DbMessageGroupDao.dropTable(db, ifExists);
        DbReliableMessageHeaderDao.dropTable(db, ifExists);
        DbSystemMessageDao.dropTable(db, ifExists);
    }
    
    /**
     * onUpgrade is left unimplemented, so each concrete helper must decide how to migrate between
     * schema versions.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // SQLiteOpenHelper calls onCreate only for a database that has no stored version yet.
            // Plain CREATE TABLE is used, so a pre-existing table would raise an error.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped with IF EXISTS and then rebuilt empty at the new version.
            // Upgrades therefore discard all stored rows, whatever oldVersion is.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass call adds a DaoConfig to daoConfigMap. DaoSession looks up all
     * thirteen classes, so a DAO added here must also be wired into DaoSession, and the reverse.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DbGroupInfoDao.class);
        registerDaoClass(DbGroupMemberInfoDao.class);
        registerDaoClass(DbUserInfoDao.class);
        registerDaoClass(DbFriendContactsDao.class);
        registerDaoClass(DbFriendInfoDao.class);
        registerDaoClass(MsgItemDao.class);
        registerDaoClass(ConversationMsgDao.class);
        registerDaoClass(DbEmployeeItemDao.class);
        registerDaoClass(DbDeptItemDao.class);
        registerDaoClass(DbMessageUserDao.class);
        registerDaoClass(DbMessageGroupDao.class);
        registerDaoClass(DbReliableMessageHeaderDao.class);
        registerDaoClass(DbSystemMessageDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session uses IdentityScopeType.Session, so loaded entities are cached per
        // session by key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
