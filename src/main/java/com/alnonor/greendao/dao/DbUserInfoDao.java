/*
 * Maps DbUserInfo entities to the DB_USER_INFO table, keyed by a numeric user UUID that also
 * serves as SQLite's row id. bindValues writes each field into a statement at its ordinal plus
 * one, and readKey and the two readEntity methods read them back by cursor offset.
 * updateKeyAfterInsert copies the row id that SQLite assigns back into the entity. Property
 * ordinals, the column order in createTable, the bind indexes and the cursor offsets must stay in
 * the same order.
 */
package com.alnonor.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alnonor.greendao.entity.DbUserInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_USER_INFO".
*/
public class DbUserInfoDao extends AbstractDao<DbUserInfo, Long> {

    public static final String TABLENAME = "DB_USER_INFO";

    /**
     * Properties of entity DbUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is at ordinal 0 and is a nullable Long, so an entity can be inserted
         * before it has a key.
         */
        public final static Property MUserUuid = new Property(0, Long.class, "mUserUuid", true, "M_USER_UUID");
        public final static Property MUserId = new Property(1, String.class, "mUserId", false, "M_USER_ID");
        public final static Property MUserName = new Property(2, String.class, "mUserName", false, "M_USER_NAME");
        public final static Property MUserOrg = new Property(3, String.class, "mUserOrg", false, "M_USER_ORG");
        public final static Property MAvatarID = new Property(4, String.class, "mAvatarID", false, "M_AVATAR_ID");
        public final static Property MSignature = new Property(5, String.class, "mSignature", false, "M_SIGNATURE");
        public final static Property MPassword = new Property(6, String.class, "mPassword", false, "M_PASSWORD");
        /**
         * TalkgroupUuid uses a primitive long, so it is always bound and maps to a NOT NULL
         * column.
         */
        public final static Property TalkgroupUuid = new Property(7, long.class, "talkgroupUuid", false, "TALKGROUP_UUID");
    }

    /**
     * Null when the one-argument constructor is used, in which case attachEntity passes null to
     * each entity.
     */
    private DaoSession daoSession;


    public DbUserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DbUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes M_USER_UUID an alias for SQLite's row id, so a row inserted
        // with a NULL key is given a new row id as its key.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_USER_INFO\" (" + //
                "\"M_USER_UUID\" INTEGER PRIMARY KEY ," + // 0: mUserUuid
                "\"M_USER_ID\" TEXT," + // 1: mUserId
                "\"M_USER_NAME\" TEXT," + // 2: mUserName
                "\"M_USER_ORG\" TEXT," + // 3: mUserOrg
                "\"M_AVATAR_ID\" TEXT," + // 4: mAvatarID
                "\"M_SIGNATURE\" TEXT," + // 5: mSignature
                "\"M_PASSWORD\" TEXT," + // 6: mPassword
                "\"TALKGROUP_UUID\" INTEGER NOT NULL );"); // 7: talkgroupUuid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbUserInfo entity) {
        // Clearing first stops a field skipped for being null from inheriting the previous
        // entity's value when the statement is reused.
        stmt.clearBindings();
 
        Long mUserUuid = entity.getMUserUuid();
        // A null user UUID is left unbound, so SQLite picks the key, usually one more than the
        // largest existing row id.
        if (mUserUuid != null) {
            stmt.bindLong(1, mUserUuid);
        }
 
        String mUserId = entity.getMUserId();
        if (mUserId != null) {
            stmt.bindString(2, mUserId);
        }
 
        String mUserName = entity.getMUserName();
        if (mUserName != null) {
            stmt.bindString(3, mUserName);
        }
 
        String mUserOrg = entity.getMUserOrg();
        if (mUserOrg != null) {
            stmt.bindString(4, mUserOrg);
        }
 
        String mAvatarID = entity.getMAvatarID();
        if (mAvatarID != null) {
            stmt.bindString(5, mAvatarID);
        }
 
        String mSignature = entity.getMSignature();
        if (mSignature != null) {
            stmt.bindString(6, mSignature);
        }
 
        String mPassword = entity.getMPassword();
        if (mPassword != null) {
            stmt.bindString(7, mPassword);
        }
        // Bound without a null check because talkgroupUuid is a primitive long.
        stmt.bindLong(8, entity.getTalkgroupUuid());
    }

    @Override
    protected void attachEntity(DbUserInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset + 0, and a NULL there
        // reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbUserInfo readEntity(Cursor cursor, int offset) {
        DbUserInfo entity = new DbUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mUserUuid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mUserName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mUserOrg
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mAvatarID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mSignature
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mPassword
            cursor.getLong(offset + 7) // talkgroupUuid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbUserInfo entity, int offset) {
        entity.setMUserUuid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMUserOrg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMAvatarID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMSignature(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMPassword(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Read without an isNull check because the column is NOT NULL and the field is a primitive
        // long.
        entity.setTalkgroupUuid(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbUserInfo entity, long rowId) {
        // The row id from the insert becomes the key. If an entity with a null UUID is stored as
        // row 15, getMUserUuid() afterwards returns 15. With an explicit UUID, the row id equals
        // that UUID because the column is an alias for the row id.
        entity.setMUserUuid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbUserInfo entity) {
        if(entity != null) {
            return entity.getMUserUuid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class refresh an existing instance in place through the
        // three-argument readEntity.
        return true;
    }
    
}
