/*
 * Maps DbGroupInfo objects to the DB_GROUP_INFO table, keyed by the integer M_GROUP_UUID, for
 * greenDAO's AbstractDao. createTable and dropTable manage the schema, bindValues writes an
 * entity's fields into an insert or update statement, and readKey and the readEntity overloads
 * read them back from a cursor. These methods share one column order, given by the Properties
 * ordinals, so a schema change must update the CREATE statement, bind positions and cursor offsets
 * together. The boolean default-group flag is stored as an integer and converted on every write
 * and read.
 */
package com.alnonor.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alnonor.greendao.entity.DbGroupInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_GROUP_INFO".
*/
public class DbGroupInfoDao extends AbstractDao<DbGroupInfo, Long> {

    public static final String TABLENAME = "DB_GROUP_INFO";

    /**
     * Properties of entity DbGroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property MAccountUuid = new Property(0, Long.class, "mAccountUuid", false, "M_ACCOUNT_UUID");
        /**
         * The primary key is a primitive long and so is never null. Its ordinal 1 makes it the
         * second column.
         */
        public final static Property MGroupUuid = new Property(1, long.class, "mGroupUuid", true, "M_GROUP_UUID");
        public final static Property MGroupName = new Property(2, String.class, "mGroupName", false, "M_GROUP_NAME");
        public final static Property MGroupOrg = new Property(3, String.class, "mGroupOrg", false, "M_GROUP_ORG");
        public final static Property MGroupCreaterID = new Property(4, Long.class, "mGroupCreaterID", false, "M_GROUP_CREATER_ID");
        public final static Property MGroupCreateDate = new Property(5, String.class, "mGroupCreateDate", false, "M_GROUP_CREATE_DATE");
        /**
         * Stored as INTEGER NOT NULL because SQLite has no boolean type; bindValues and readEntity
         * map it to and from 1 and 0.
         */
        public final static Property MDefaultGroup = new Property(6, boolean.class, "mDefaultGroup", false, "M_DEFAULT_GROUP");
        public final static Property MGroupAvatarId = new Property(7, String.class, "mGroupAvatarId", false, "M_GROUP_AVATAR_ID");
    };

    /**
     * Left null by the one-argument constructor, in which case attachEntity gives each entity a
     * null session.
     */
    private DaoSession daoSession;


    public DbGroupInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DbGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // M_GROUP_UUID, declared INTEGER PRIMARY KEY, becomes the SQLite row id. M_DEFAULT_GROUP
        // is the only other NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_GROUP_INFO\" (" + //
                "\"M_ACCOUNT_UUID\" INTEGER," + // 0: mAccountUuid
                "\"M_GROUP_UUID\" INTEGER PRIMARY KEY NOT NULL ," + // 1: mGroupUuid
                "\"M_GROUP_NAME\" TEXT," + // 2: mGroupName
                "\"M_GROUP_ORG\" TEXT," + // 3: mGroupOrg
                "\"M_GROUP_CREATER_ID\" INTEGER," + // 4: mGroupCreaterID
                "\"M_GROUP_CREATE_DATE\" TEXT," + // 5: mGroupCreateDate
                "\"M_DEFAULT_GROUP\" INTEGER NOT NULL ," + // 6: mDefaultGroup
                "\"M_GROUP_AVATAR_ID\" TEXT);"); // 7: mGroupAvatarId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_GROUP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbGroupInfo entity) {
        // Bindings are cleared so that nullable fields skipped below reach SQLite as NULL instead
        // of keeping values from the statement's previous use. Positions are 1-based, one past
        // each property ordinal.
        stmt.clearBindings();
 
        Long mAccountUuid = entity.getMAccountUuid();
        if (mAccountUuid != null) {
            stmt.bindLong(1, mAccountUuid);
        }
        // The primitive key needs no null check and is always bound, at position 2.
        stmt.bindLong(2, entity.getMGroupUuid());
 
        String mGroupName = entity.getMGroupName();
        if (mGroupName != null) {
            stmt.bindString(3, mGroupName);
        }
 
        String mGroupOrg = entity.getMGroupOrg();
        if (mGroupOrg != null) {
            stmt.bindString(4, mGroupOrg);
        }
 
        Long mGroupCreaterID = entity.getMGroupCreaterID();
        if (mGroupCreaterID != null) {
            stmt.bindLong(5, mGroupCreaterID);
        }
 
        String mGroupCreateDate = entity.getMGroupCreateDate();
        if (mGroupCreateDate != null) {
            stmt.bindString(6, mGroupCreateDate);
        }
        // true is written as 1 and false as 0, at position 7 for ordinal 6.
        stmt.bindLong(7, entity.getMDefaultGroup() ? 1l: 0l);
 
        String mGroupAvatarId = entity.getMGroupAvatarId();
        if (mGroupAvatarId != null) {
            stmt.bindString(8, mGroupAvatarId);
        }
    }

    @Override
    protected void attachEntity(DbGroupInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at ordinal 1, so it is read from offset + 1. The schema makes it non-null, so
        // there is no isNull check.
        return cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public DbGroupInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the ordinal order. M_DEFAULT_GROUP is read as a short and any nonzero
        // value becomes true, so a stored 1 gives true and 0 gives false.
        DbGroupInfo entity = new DbGroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mAccountUuid
            cursor.getLong(offset + 1), // mGroupUuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mGroupName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mGroupOrg
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // mGroupCreaterID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mGroupCreateDate
            cursor.getShort(offset + 6) != 0, // mDefaultGroup
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // mGroupAvatarId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbGroupInfo entity, int offset) {
        // Refills an existing entity from the same columns. The key and the default-group flag are
        // set without null checks because their columns are NOT NULL.
        entity.setMAccountUuid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMGroupUuid(cursor.getLong(offset + 1));
        entity.setMGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMGroupOrg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMGroupCreaterID(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setMGroupCreateDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMDefaultGroup(cursor.getShort(offset + 6) != 0);
        entity.setMGroupAvatarId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbGroupInfo entity, long rowId) {
        // M_GROUP_UUID is the row id, so the id SQLite assigned on insert is copied into the
        // entity and returned as its key.
        entity.setMGroupUuid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbGroupInfo entity) {
        if(entity != null) {
            return entity.getMGroupUuid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
