/*
 * Maps DbFriendContacts objects to rows of the DB_FRIEND_CONTACTS SQLite table for greenDAO's
 * AbstractDao, keyed by a text column rather than a numeric row id. The static createTable and
 * dropTable manage the schema. bindValues turns an entity into statement parameters for writes,
 * while readKey and the two readEntity overloads turn cursor columns back into keys and entities.
 * All of them use the column order set by the Properties ordinals, so adding or moving a column
 * means changing the CREATE statement, the bind positions and the cursor offsets together.
 */
package com.alnonor.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alnonor.greendao.entity.DbFriendContacts;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_FRIEND_CONTACTS".
*/
public class DbFriendContactsDao extends AbstractDao<DbFriendContacts, String> {

    public static final String TABLENAME = "DB_FRIEND_CONTACTS";

    /**
     * Properties of entity DbFriendContacts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give each field's column position in the table and in any cursor this
         * DAO reads. Only the third, M_USER_UUID__CONTACT_NAME, is flagged as primary key.
         */
        public final static Property MContactName = new Property(0, String.class, "mContactName", false, "M_CONTACT_NAME");
        public final static Property MContactAccount = new Property(1, String.class, "mContactAccount", false, "M_CONTACT_ACCOUNT");
        public final static Property MUserUuid_ContactName = new Property(2, String.class, "mUserUuid_ContactName", true, "M_USER_UUID__CONTACT_NAME");
        public final static Property MAccountUuid = new Property(3, Long.class, "mAccountUuid", false, "M_ACCOUNT_UUID");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then hands null to each entity.
     */
    private DaoSession daoSession;


    public DbFriendContactsDao(DaoConfig config) {
        super(config);
    }
    
    public DbFriendContactsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty prefix yields a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_FRIEND_CONTACTS\" (" + //
                "\"M_CONTACT_NAME\" TEXT," + // 0: mContactName
                "\"M_CONTACT_ACCOUNT\" TEXT," + // 1: mContactAccount
                "\"M_USER_UUID__CONTACT_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 2: mUserUuid_ContactName
                "\"M_ACCOUNT_UUID\" INTEGER);"); // 3: mAccountUuid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_FRIEND_CONTACTS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbFriendContacts entity) {
        // Clearing first matters because the statement is reused: a field skipped below for being
        // null is then bound as SQL NULL instead of keeping the previous entity's value. SQLite
        // bind positions are 1-based, so property ordinal n goes to position n+1.
        stmt.clearBindings();
 
        String mContactName = entity.getMContactName();
        if (mContactName != null) {
            stmt.bindString(1, mContactName);
        }
 
        String mContactAccount = entity.getMContactAccount();
        if (mContactAccount != null) {
            stmt.bindString(2, mContactAccount);
        }
 
        // The key column is declared NOT NULL, so an entity whose key is null is left unbound here
        // and SQLite rejects the insert.
        String mUserUuid_ContactName = entity.getMUserUuid_ContactName();
        if (mUserUuid_ContactName != null) {
            stmt.bindString(3, mUserUuid_ContactName);
        }
 
        Long mAccountUuid = entity.getMAccountUuid();
        if (mAccountUuid != null) {
            stmt.bindLong(4, mAccountUuid);
        }
    }

    @Override
    protected void attachEntity(DbFriendContacts entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at ordinal 2, so it is read from offset + 2. With offset 0 that is column
        // 2; if this table's columns start at column 4 of a joined cursor, it is column 6.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public DbFriendContacts readEntity(Cursor cursor, int offset) {
        DbFriendContacts entity = new DbFriendContacts( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mContactName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mContactAccount
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mUserUuid_ContactName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // mAccountUuid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbFriendContacts entity, int offset) {
        entity.setMContactName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMContactAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMUserUuid_ContactName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMAccountUuid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DbFriendContacts entity, long rowId) {
        // The text key is set by the caller, so the SQLite row id is ignored and the entity's own
        // key is returned unchanged.
        return entity.getMUserUuid_ContactName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DbFriendContacts entity) {
        if(entity != null) {
            return entity.getMUserUuid_ContactName();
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
