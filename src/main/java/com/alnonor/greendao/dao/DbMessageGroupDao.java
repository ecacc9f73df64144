/*
 * Maps DbMessageGroup objects to rows of an eight-column SQLite table through greenDAO's
 * AbstractDao, keyed by a text message uuid that the caller supplies rather than SQLite. Property
 * ordinals, createTable's column order, bind positions (ordinal plus one) and cursor offsets
 * (ordinal) describe one layout and must change together. Columns declared NOT NULL are bound and
 * read without null checks, while nullable ones are skipped when null on write and tested with
 * isNull on read. Entities the base class attaches receive the session through attachEntity.
 */
package com.alnonor.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alnonor.greendao.entity.DbMessageGroup;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DB_MESSAGE_GROUP".
 */
public class DbMessageGroupDao extends AbstractDao<DbMessageGroup, String> {

    public static final String TABLENAME = "DB_MESSAGE_GROUP";

    /**
     * Properties of entity DbMessageGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primitive long, so this column is NOT NULL and is never null-checked when bound or read;
         * mAccountUuid at ordinal 6 follows the same rule.
         */
        public final static Property MGroupUuid = new Property(0, long.class, "mGroupUuid", false, "M_GROUP_UUID");
        public final static Property MGroupName = new Property(1, String.class, "mGroupName", false, "M_GROUP_NAME");
        public final static Property MGroupOrg = new Property(2, String.class, "mGroupOrg", false, "M_GROUP_ORG");
        public final static Property MGroupCreaterID = new Property(3, Long.class, "mGroupCreaterID", false, "M_GROUP_CREATER_ID");
        public final static Property MGroupCreateDate = new Property(4, String.class, "mGroupCreateDate", false, "M_GROUP_CREATE_DATE");
        /**
         * The only key property; getKey, readKey and updateKeyAfterInsert all use it.
         */
        public final static Property MMessageUuid = new Property(5, String.class, "mMessageUuid", true, "M_MESSAGE_UUID");
        public final static Property MAccountUuid = new Property(6, long.class, "mAccountUuid", false, "M_ACCOUNT_UUID");
        public final static Property MGroupAvatarId = new Property(7, String.class, "mGroupAvatarId", false, "M_GROUP_AVATAR_ID");
    }

    private DaoSession daoSession;


    public DbMessageGroupDao(DaoConfig config) {
        super(config);
    }
    
    public DbMessageGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The text key must be unique, so a plain insert repeating an existing message uuid fails
        // the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_MESSAGE_GROUP\" (" +
                "\"M_GROUP_UUID\" INTEGER NOT NULL ," + // 0: mGroupUuid
                "\"M_GROUP_NAME\" TEXT," + // 1: mGroupName
                "\"M_GROUP_ORG\" TEXT," + // 2: mGroupOrg
                "\"M_GROUP_CREATER_ID\" INTEGER," + // 3: mGroupCreaterID
                "\"M_GROUP_CREATE_DATE\" TEXT," + // 4: mGroupCreateDate
                "\"M_MESSAGE_UUID\" TEXT PRIMARY KEY NOT NULL ," + // 5: mMessageUuid
                "\"M_ACCOUNT_UUID\" INTEGER NOT NULL ," + // 6: mAccountUuid
                "\"M_GROUP_AVATAR_ID\" TEXT);"); // 7: mGroupAvatarId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_MESSAGE_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbMessageGroup entity) {
        // Resets all parameters of the reused statement so nullable fields skipped below are NULL,
        // not left over from the previous entity.
        stmt.clearBindings();
 
        // Position 1 for ordinal 0; bound unconditionally because the getter returns a primitive.
        stmt.bindLong(1, entity.getMGroupUuid());
 
        String mGroupName = entity.getMGroupName();
        if (mGroupName != null) {
            stmt.bindString(2, mGroupName);
        }
 
        String mGroupOrg = entity.getMGroupOrg();
        if (mGroupOrg != null) {
            stmt.bindString(3, mGroupOrg);
        }
 
        Long mGroupCreaterID = entity.getMGroupCreaterID();
        if (mGroupCreaterID != null) {
            stmt.bindLong(4, mGroupCreaterID);
        }
 
        String mGroupCreateDate = entity.getMGroupCreateDate();
        if (mGroupCreateDate != null) {
            stmt.bindString(5, mGroupCreateDate);
        }
        // Bound with no null check: the message uuid must be set before insert or update, since
        // bindString rejects null with IllegalArgumentException.
        stmt.bindString(6, entity.getMMessageUuid());
        stmt.bindLong(7, entity.getMAccountUuid());
 
        String mGroupAvatarId = entity.getMGroupAvatarId();
        if (mGroupAvatarId != null) {
            stmt.bindString(8, mGroupAvatarId);
        }
    }

    @Override
    protected void attachEntity(DbMessageGroup entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 5 past offset, e.g. column 5 when offset is 0; no isNull test is
        // needed because the column is NOT NULL.
        return cursor.getString(offset + 5);
    }    

    /** @inheritdoc */
    @Override
    public DbMessageGroup readEntity(Cursor cursor, int offset) {
        // NOT NULL columns 0, 5 and 6 are read directly; the rest go through isNull so a NULL cell
        // becomes a null field.
        DbMessageGroup entity = new DbMessageGroup(
            cursor.getLong(offset + 0), // mGroupUuid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mGroupName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mGroupOrg
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // mGroupCreaterID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mGroupCreateDate
            cursor.getString(offset + 5), // mMessageUuid
            cursor.getLong(offset + 6), // mAccountUuid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // mGroupAvatarId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbMessageGroup entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field including the key.
        entity.setMGroupUuid(cursor.getLong(offset + 0));
        entity.setMGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMGroupOrg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMGroupCreaterID(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setMGroupCreateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMMessageUuid(cursor.getString(offset + 5));
        entity.setMAccountUuid(cursor.getLong(offset + 6));
        entity.setMGroupAvatarId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DbMessageGroup entity, long rowId) {
        // rowId is ignored: the key is the caller's string, already in the entity, so it is just
        // returned.
        return entity.getMMessageUuid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DbMessageGroup entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getMMessageUuid();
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
