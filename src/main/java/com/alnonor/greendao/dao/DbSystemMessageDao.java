/*
 * Maps DbSystemMessage entities to the DB_SYSTEM_MESSAGE table, keyed by the text message UUID. It
 * also adds deep loading, which fetches each message together with its related user, group and
 * reliable header rows in one query. Plain mapping works as in the other DAOs: bindValues writes
 * fields into a statement at ordinal plus one, the readEntity methods read them back by cursor
 * offset, and Boolean fields are stored as 1 or 0. Deep loading builds and caches a SELECT with
 * three LEFT JOINs on M_MESSAGE_UUID. loadCurrentDeep then walks each joined row table by table,
 * advancing the offset by each DAO's column count. The deep methods reach the other DAOs through
 * daoSession, so they need the two-argument constructor.
 */
package com.alnonor.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alnonor.greendao.entity.DbMessageGroup;
import com.alnonor.greendao.entity.DbMessageUser;
import com.alnonor.greendao.entity.DbReliableMessageHeader;
import com.alnonor.greendao.entity.DbSystemMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "DB_SYSTEM_MESSAGE".
*/
public class DbSystemMessageDao extends AbstractDao<DbSystemMessage, String> {

    public static final String TABLENAME = "DB_SYSTEM_MESSAGE";

    /**
     * Properties of entity DbSystemMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 give the column order used by createTable and the cursor offsets read
         * back. The key MMessageUuid is ordinal 0 here, while in the header table it is ordinal 3.
         */
        public final static Property MMessageUuid = new Property(0, String.class, "mMessageUuid", true, "M_MESSAGE_UUID");
        public final static Property MTitle = new Property(1, String.class, "mTitle", false, "M_TITLE");
        public final static Property MContent = new Property(2, String.class, "mContent", false, "M_CONTENT");
        /**
         * Boolean properties are stored as INTEGER 1 or 0 and read back as true for any nonzero
         * value.
         */
        public final static Property MDecided = new Property(3, Boolean.class, "mDecided", false, "M_DECIDED");
        public final static Property MSystemMessageType = new Property(4, Integer.class, "mSystemMessageType", false, "M_SYSTEM_MESSAGE_TYPE");
        public final static Property MTimeStamp = new Property(5, Long.class, "mTimeStamp", false, "M_TIME_STAMP");
        public final static Property MResult = new Property(6, Boolean.class, "mResult", false, "M_RESULT");
        public final static Property MAccountUuid = new Property(7, long.class, "mAccountUuid", false, "M_ACCOUNT_UUID");
        public final static Property MRead = new Property(8, Boolean.class, "mRead", false, "M_READ");
    }

    /**
     * Holds the SQL built by getSelectDeep. It is null until the first deep query builds it and is
     * reused after that.
     */
    private String selectDeep;

    /**
     * Every deep method uses this to reach the other DAOs. It is null when the one-argument
     * constructor was used.
     */
    private DaoSession daoSession;


    public DbSystemMessageDao(DaoConfig config) {
        super(config);
    }
    
    public DbSystemMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_SYSTEM_MESSAGE\" (" + //
                "\"M_MESSAGE_UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mMessageUuid
                "\"M_TITLE\" TEXT," + // 1: mTitle
                "\"M_CONTENT\" TEXT," + // 2: mContent
                "\"M_DECIDED\" INTEGER," + // 3: mDecided
                "\"M_SYSTEM_MESSAGE_TYPE\" INTEGER," + // 4: mSystemMessageType
                "\"M_TIME_STAMP\" INTEGER," + // 5: mTimeStamp
                "\"M_RESULT\" INTEGER," + // 6: mResult
                "\"M_ACCOUNT_UUID\" INTEGER NOT NULL ," + // 7: mAccountUuid
                "\"M_READ\" INTEGER);"); // 8: mRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_SYSTEM_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbSystemMessage entity) {
        // Without this step, a null field skipped below would keep the value bound for the
        // previous entity on the reused statement.
        stmt.clearBindings();
 
        String mMessageUuid = entity.getMMessageUuid();
        if (mMessageUuid != null) {
            stmt.bindString(1, mMessageUuid);
        }
 
        String mTitle = entity.getMTitle();
        if (mTitle != null) {
            stmt.bindString(2, mTitle);
        }
 
        String mContent = entity.getMContent();
        if (mContent != null) {
            stmt.bindString(3, mContent);
        }
 
        Boolean mDecided = entity.getMDecided();
        if (mDecided != null) {
            // true binds 1 and false binds 0. A null Boolean is left unbound and stored as NULL, a
            // third state that the readers turn back into null.
            stmt.bindLong(4, mDecided ? 1L: 0L);
        }
 
        Integer mSystemMessageType = entity.getMSystemMessageType();
        if (mSystemMessageType != null) {
            stmt.bindLong(5, mSystemMessageType);
        }
 
        Long mTimeStamp = entity.getMTimeStamp();
        if (mTimeStamp != null) {
            stmt.bindLong(6, mTimeStamp);
        }
 
        Boolean mResult = entity.getMResult();
        if (mResult != null) {
            stmt.bindLong(7, mResult ? 1L: 0L);
        }
        // Bound unconditionally because MAccountUuid is declared as a primitive long, matching the
        // NOT NULL column at bind index 8.
        stmt.bindLong(8, entity.getMAccountUuid());
 
        Boolean mRead = entity.getMRead();
        if (mRead != null) {
            stmt.bindLong(9, mRead ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(DbSystemMessage entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so with offset 0 it comes from
        // cursor column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbSystemMessage readEntity(Cursor cursor, int offset) {
        // getShort(...) != 0 turns a stored 1 into true and 0 into false; a stored 2 would also
        // read as true.
        DbSystemMessage entity = new DbSystemMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mMessageUuid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mTitle
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mContent
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // mDecided
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // mSystemMessageType
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // mTimeStamp
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // mResult
            cursor.getLong(offset + 7), // mAccountUuid
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // mRead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbSystemMessage entity, int offset) {
        entity.setMMessageUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMDecided(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setMSystemMessageType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMTimeStamp(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setMResult(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setMAccountUuid(cursor.getLong(offset + 7));
        entity.setMRead(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DbSystemMessage entity, long rowId) {
        // The key is the entity's own message UUID, so the row id returned by the insert is
        // ignored.
        return entity.getMMessageUuid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DbSystemMessage entity) {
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
    
    /** Builds (once) the SELECT that joins the message user, group and reliable header tables. */
    protected String getSelectDeep() {
        // Built only once, and later calls return the same string. The SELECT lists columns in the
        // order T, T0, T1, T2, and loadCurrentDeep relies on that order when it computes offsets.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDbMessageUserDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getDbMessageGroupDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getDbReliableMessageHeaderDao().getAllColumns());
            builder.append(" FROM DB_SYSTEM_MESSAGE T");
            // A LEFT JOIN keeps a system message even when a joined table has no row with the same
            // M_MESSAGE_UUID; that table's columns then come back as NULL.
            builder.append(" LEFT JOIN DB_MESSAGE_USER T0 ON T.\"M_MESSAGE_UUID\"=T0.\"M_MESSAGE_UUID\"");
            builder.append(" LEFT JOIN DB_MESSAGE_GROUP T1 ON T.\"M_MESSAGE_UUID\"=T1.\"M_MESSAGE_UUID\"");
            builder.append(" LEFT JOIN DB_RELIABLE_MESSAGE_HEADER T2 ON T.\"M_MESSAGE_UUID\"=T2.\"M_MESSAGE_UUID\"");
            // The trailing space lets callers append a WHERE clause directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads the entity at the current cursor row and sets its joined user, group and
     * reliable header, which follow the entity's own columns in that order.
     */
    protected DbSystemMessage loadCurrentDeep(Cursor cursor, boolean lock) {
        // The message's own columns start at cursor column 0. lock tells the base class whether
        // this read must take the identity scope lock itself.
        DbSystemMessage entity = loadCurrent(cursor, 0, lock);
 
        // The user block starts right after this entity's nine columns, at offset 9, and each
        // later block starts where the previous one ends.
        int offset = getAllColumns().length;
 
        DbMessageUser dbMessageUser = loadCurrentOther(daoSession.getDbMessageUserDao(), cursor, offset);
        entity.setDbMessageUser(dbMessageUser);
        offset += daoSession.getDbMessageUserDao().getAllColumns().length;
 
        DbMessageGroup dbMessageGroup = loadCurrentOther(daoSession.getDbMessageGroupDao(), cursor, offset);
        entity.setDbMessageGroup(dbMessageGroup);
        offset += daoSession.getDbMessageGroupDao().getAllColumns().length;
 
        // The header block comes last. With a user block of u columns and a group block of g
        // columns, it starts at 9 + u + g, so no further offset step is needed.
        DbReliableMessageHeader dbReliableMessageHeader = loadCurrentOther(daoSession.getDbReliableMessageHeaderDao(), cursor, offset);
        entity.setDbReliableMessageHeader(dbReliableMessageHeader);
 
        return entity;    
    }
    
    public DbSystemMessage loadDeep(Long key) {
        // assertSinglePk throws unless the entity has exactly one primary key column, because the
        // WHERE built below compares a single column.
        assertSinglePk();
        // A null key returns null without running any query.
        if (key == null) {
            return null;
        }
 
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T's key column compared with a ? placeholder, which keyArray fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The Long key is bound as its decimal text, so 42 is compared as "42" with T's
        // M_MESSAGE_UUID.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (available) {
                // More than one joined row for the key is rejected, and the exception message
                // gives the row count, because only one entity can be returned.
                if (!cursor.isLast()) {
                    throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
                }
                // Passing true makes this single read take the identity scope lock itself.
                return loadCurrentDeep(cursor, true);
            } else {
                return null;
            }
        } finally {
            // The cursor is closed on every path, including when the uniqueness check throws.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DbSystemMessage objects. */
    public List<DbSystemMessage> loadAllDeepFromCursor(Cursor cursor) {
        // The full row count is used both to presize the list and to reserve room in the identity
        // scope.
        int count = cursor.getCount();
        List<DbSystemMessage> list = new ArrayList<DbSystemMessage>(count);
        
        // An empty cursor skips the locking and returns an empty list.
        if (cursor.moveToFirst()) {
            // The lock is taken once for the whole loop, so loadCurrentDeep is called with false
            // to avoid locking per row. The finally block releases the lock even if a row fails to
            // load.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor after reading, even when reading throws; loadAllDeepFromCursor by itself
     * leaves closing the cursor to the caller.
     */
    protected List<DbSystemMessage> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DbSystemMessage> queryDeep(String where, String... selectionArg) {
        // where is appended as given after the SELECT, so it must start with a keyword such as
        // WHERE and refer to columns through the aliases T, T0, T1 or T2. For example, "WHERE
        // T.M_READ=?" with selectionArg "0" fills the ? with "0". The cursor is closed once the
        // list is built.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
