/*
 * Maps DbReliableMessageHeader entities to rows of the DB_RELIABLE_MESSAGE_HEADER table for
 * greenDAO, keyed by the text message UUID. createTable and dropTable manage the schema.
 * bindValues writes an entity's fields into a prepared statement for inserts and updates, and the
 * two readEntity methods build or refresh an entity from a cursor row. The Properties ordinals,
 * the column order in createTable, the bind indexes (ordinal plus one) and the cursor offsets all
 * follow one order, so a column change must be made in all of them together.
 */
package com.alnonor.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alnonor.greendao.entity.DbReliableMessageHeader;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_RELIABLE_MESSAGE_HEADER".
*/
public class DbReliableMessageHeaderDao extends AbstractDao<DbReliableMessageHeader, String> {

    public static final String TABLENAME = "DB_RELIABLE_MESSAGE_HEADER";

    /**
     * Properties of entity DbReliableMessageHeader.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 are the column positions that readEntity reads relative to offset. Only
         * MMessageUuid is flagged as the primary key, and it sits at position 3 rather than first.
         */
        public final static Property MFromUserUuid = new Property(0, Long.class, "mFromUserUuid", false, "M_FROM_USER_UUID");
        public final static Property MToUserUuid = new Property(1, Long.class, "mToUserUuid", false, "M_TO_USER_UUID");
        public final static Property MToGroupUuid = new Property(2, Long.class, "mToGroupUuid", false, "M_TO_GROUP_UUID");
        public final static Property MMessageUuid = new Property(3, String.class, "mMessageUuid", true, "M_MESSAGE_UUID");
        public final static Property MTimeStamp = new Property(4, Long.class, "mTimeStamp", false, "M_TIME_STAMP");
        /**
         * MAccountUuid is a primitive long, so it can never be null and maps to a NOT NULL column.
         */
        public final static Property MAccountUuid = new Property(5, long.class, "mAccountUuid", false, "M_ACCOUNT_UUID");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands each
     * entity a null session.
     */
    private DaoSession daoSession;


    public DbReliableMessageHeaderDao(DaoConfig config) {
        super(config);
    }
    
    public DbReliableMessageHeaderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_RELIABLE_MESSAGE_HEADER\" (" + //
                "\"M_FROM_USER_UUID\" INTEGER," + // 0: mFromUserUuid
                "\"M_TO_USER_UUID\" INTEGER," + // 1: mToUserUuid
                "\"M_TO_GROUP_UUID\" INTEGER," + // 2: mToGroupUuid
                "\"M_MESSAGE_UUID\" TEXT PRIMARY KEY NOT NULL ," + // 3: mMessageUuid
                "\"M_TIME_STAMP\" INTEGER," + // 4: mTimeStamp
                "\"M_ACCOUNT_UUID\" INTEGER NOT NULL );"); // 5: mAccountUuid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_RELIABLE_MESSAGE_HEADER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbReliableMessageHeader entity) {
        // The statement is reused across entities, so clearing first makes every field skipped
        // below for being null go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long mFromUserUuid = entity.getMFromUserUuid();
        if (mFromUserUuid != null) {
            stmt.bindLong(1, mFromUserUuid);
        }
 
        Long mToUserUuid = entity.getMToUserUuid();
        if (mToUserUuid != null) {
            stmt.bindLong(2, mToUserUuid);
        }
 
        Long mToGroupUuid = entity.getMToGroupUuid();
        if (mToGroupUuid != null) {
            stmt.bindLong(3, mToGroupUuid);
        }
 
        // A null message UUID is left unbound, so the statement carries NULL, which the NOT NULL
        // primary key refuses on insert.
        String mMessageUuid = entity.getMMessageUuid();
        if (mMessageUuid != null) {
            stmt.bindString(4, mMessageUuid);
        }
 
        Long mTimeStamp = entity.getMTimeStamp();
        if (mTimeStamp != null) {
            stmt.bindLong(5, mTimeStamp);
        }
        // Bound without a null check because the account UUID is a primitive long.
        stmt.bindLong(6, entity.getMAccountUuid());
    }

    @Override
    protected void attachEntity(DbReliableMessageHeader entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read at position 3 relative to offset, matching MMessageUuid's ordinal; with
        // offset 9 it reads cursor column 12.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }    

    /** @inheritdoc */
    @Override
    public DbReliableMessageHeader readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull so that SQL NULL becomes Java null; only the
        // primitive account UUID is read directly.
        DbReliableMessageHeader entity = new DbReliableMessageHeader( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mFromUserUuid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mToUserUuid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mToGroupUuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mMessageUuid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // mTimeStamp
            cursor.getLong(offset + 5) // mAccountUuid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbReliableMessageHeader entity, int offset) {
        entity.setMFromUserUuid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMToUserUuid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMToGroupUuid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMMessageUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMTimeStamp(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setMAccountUuid(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DbReliableMessageHeader entity, long rowId) {
        // The key is the entity's own message UUID, so the row id SQLite returns for the insert is
        // ignored.
        return entity.getMMessageUuid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DbReliableMessageHeader entity) {
        if(entity != null) {
            return entity.getMMessageUuid();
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
