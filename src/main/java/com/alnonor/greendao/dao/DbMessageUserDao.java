/*
 * Maps DbMessageUser objects to rows of an eight-column SQLite table through greenDAO's
 * AbstractDao, keyed by a text message uuid the caller must set. The Properties ordinals, the
 * column order in createTable, bind positions and cursor offsets form one layout that must change
 * together. The user uuid, message uuid and account uuid are NOT NULL and handled without null
 * checks, while the five text fields may be null. attachEntity passes the session to each entity
 * the base class attaches.
 */
package com.alnonor.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alnonor.greendao.entity.DbMessageUser;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DB_MESSAGE_USER".
 */
public class DbMessageUserDao extends AbstractDao<DbMessageUser, String> {

    public static final String TABLENAME = "DB_MESSAGE_USER";

    /**
     * Properties of entity DbMessageUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primitive long types mark the NOT NULL numeric columns; mAccountUuid at ordinal 7 is the
         * other one.
         */
        public final static Property MUserUuid = new Property(0, long.class, "mUserUuid", false, "M_USER_UUID");
        public final static Property MUserId = new Property(1, String.class, "mUserId", false, "M_USER_ID");
        public final static Property MUserName = new Property(2, String.class, "mUserName", false, "M_USER_NAME");
        public final static Property MUserOrg = new Property(3, String.class, "mUserOrg", false, "M_USER_ORG");
        public final static Property MAvatarID = new Property(4, String.class, "mAvatarID", false, "M_AVATAR_ID");
        public final static Property MSignature = new Property(5, String.class, "mSignature", false, "M_SIGNATURE");
        /**
         * Key property at ordinal 6, so it binds at position 7 and is read at offset plus 6.
         */
        public final static Property MMessageUuid = new Property(6, String.class, "mMessageUuid", true, "M_MESSAGE_UUID");
        public final static Property MAccountUuid = new Property(7, long.class, "mAccountUuid", false, "M_ACCOUNT_UUID");
    }

    /**
     * Null when the one-argument constructor is used, and attachEntity then hands that null to
     * each entity.
     */
    private DaoSession daoSession;


    public DbMessageUserDao(DaoConfig config) {
        super(config);
    }
    
    public DbMessageUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // M_MESSAGE_UUID is a TEXT key, so SQLite does not generate it and each row must arrive
        // with a distinct value.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_MESSAGE_USER\" (" +
                "\"M_USER_UUID\" INTEGER NOT NULL ," + // 0: mUserUuid
                "\"M_USER_ID\" TEXT," + // 1: mUserId
                "\"M_USER_NAME\" TEXT," + // 2: mUserName
                "\"M_USER_ORG\" TEXT," + // 3: mUserOrg
                "\"M_AVATAR_ID\" TEXT," + // 4: mAvatarID
                "\"M_SIGNATURE\" TEXT," + // 5: mSignature
                "\"M_MESSAGE_UUID\" TEXT PRIMARY KEY NOT NULL ," + // 6: mMessageUuid
                "\"M_ACCOUNT_UUID\" INTEGER NOT NULL );"); // 7: mAccountUuid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_MESSAGE_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbMessageUser entity) {
        // Clears every parameter of the reused statement so nullable fields left unbound below are
        // NULL rather than the previous entity's values.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getMUserUuid());
 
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
        // Positions 7 and 8 are ordinals 6 and 7 plus one; both are bound without null checks, so
        // the message uuid must be non-null because bindString rejects null.
        stmt.bindString(7, entity.getMMessageUuid());
        stmt.bindLong(8, entity.getMAccountUuid());
    }

    @Override
    protected void attachEntity(DbMessageUser entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key without isNull since the column is NOT NULL; with offset 3 it reads column
        // 9.
        return cursor.getString(offset + 6);
    }    

    /** @inheritdoc */
    @Override
    public DbMessageUser readEntity(Cursor cursor, int offset) {
        // Columns 0, 6 and 7 are NOT NULL and read directly; columns 1 to 5 become null when their
        // cell is NULL.
        DbMessageUser entity = new DbMessageUser(
            cursor.getLong(offset + 0), // mUserUuid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mUserName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mUserOrg
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mAvatarID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mSignature
            cursor.getString(offset + 6), // mMessageUuid
            cursor.getLong(offset + 7) // mAccountUuid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbMessageUser entity, int offset) {
        // Overwrites every field of an instance already held, key included, from the current row.
        entity.setMUserUuid(cursor.getLong(offset + 0));
        entity.setMUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMUserOrg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMAvatarID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMSignature(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMMessageUuid(cursor.getString(offset + 6));
        entity.setMAccountUuid(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DbMessageUser entity, long rowId) {
        // The SQLite row id is not used; the entity's own message uuid is the key and is returned
        // unchanged.
        return entity.getMMessageUuid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DbMessageUser entity) {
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
