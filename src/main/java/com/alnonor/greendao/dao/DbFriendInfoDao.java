/*
 * Maps DbFriendInfo objects to the DB_FRIEND_INFO table, keyed by M_USER_UUID, and adds deep
 * loading that joins each friend row to its DB_USER_INFO row. Plain reads and writes go through
 * bindValues, readKey and readEntity, as with any greenDAO AbstractDao. Deep reads build one
 * cached SELECT in getSelectDeep and run it in loadDeep or queryDeep. Each joined row then becomes
 * an entity through loadCurrentDeep, which reads this table's columns first and the user columns
 * after them. Deep loading needs the DaoSession passed to the two-argument constructor, because it
 * gets the DbUserInfoDao from that session.
 */
package com.alnonor.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbUserInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

public class DbFriendInfoDao extends AbstractDao<DbFriendInfo, Long> {

    /**
     * Lazily built SELECT with LEFT JOIN text, shared by every deep query. It stays null until
     * getSelectDeep first runs.
     */
    private String selectDeep;
    public static final String TABLENAME = "DB_FRIEND_INFO";

    /**
     * Properties of entity DbFriendInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property MAccountUuid = new Property(0, Long.class, "mAccountUuid", false, "M_ACCOUNT_UUID");
        public final static Property MTeamName = new Property(1, String.class, "mTeamName", false, "M_TEAM_NAME");
        public final static Property MRelationship = new Property(2, Integer.class, "mRelationship", false, "M_RELATIONSHIP");
        public final static Property MDisplayName = new Property(3, String.class, "mDisplayName", false, "M_DISPLAY_NAME");
        /**
         * The key uses primitive long, so it can never be null and is read and bound without null
         * checks.
         */
        public final static Property MUser_uuid = new Property(4, long.class, "mUser_uuid", true, "M_USER_UUID");
    };

    /**
     * Null when the one-argument constructor is used. In that case getSelectDeep and
     * loadCurrentDeep cannot call getDbUserInfoDao on it.
     */
    private DaoSession daoSession;


    public DbFriendInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DbFriendInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // M_USER_UUID is declared INTEGER PRIMARY KEY, which in SQLite makes it the table's row
        // id.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_FRIEND_INFO\" (" + //
                "\"M_ACCOUNT_UUID\" INTEGER," + // 0: mAccountUuid
                "\"M_TEAM_NAME\" TEXT," + // 1: mTeamName
                "\"M_RELATIONSHIP\" INTEGER," + // 2: mRelationship
                "\"M_DISPLAY_NAME\" TEXT," + // 3: mDisplayName
                "\"M_USER_UUID\" INTEGER PRIMARY KEY NOT NULL );"); // 4: mUser_uuid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_FRIEND_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbFriendInfo entity) {
        // Resets all parameters so that nullable fields skipped below bind as SQL NULL instead of
        // carrying values from an earlier entity on the reused statement.
        stmt.clearBindings();
 
        Long mAccountUuid = entity.getMAccountUuid();
        if (mAccountUuid != null) {
            stmt.bindLong(1, mAccountUuid);
        }
 
        String mTeamName = entity.getMTeamName();
        if (mTeamName != null) {
            stmt.bindString(2, mTeamName);
        }
 
        Integer mRelationship = entity.getMRelationship();
        if (mRelationship != null) {
            stmt.bindLong(3, mRelationship);
        }
 
        String mDisplayName = entity.getMDisplayName();
        if (mDisplayName != null) {
            stmt.bindString(4, mDisplayName);
        }
        // The primitive key is always bound, at position 5, one past its property ordinal 4.
        stmt.bindLong(5, entity.getMUser_uuid());
    }

    @Override
    protected void attachEntity(DbFriendInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because M_USER_UUID is NOT NULL. Ordinal 4 means column offset +
        // 4.
        return cursor.getLong(offset + 4);
    }    

    /** @inheritdoc */
    @Override
    public DbFriendInfo readEntity(Cursor cursor, int offset) {
        DbFriendInfo entity = new DbFriendInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mAccountUuid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mTeamName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // mRelationship
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mDisplayName
            cursor.getLong(offset + 4) // mUser_uuid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbFriendInfo entity, int offset) {
        entity.setMAccountUuid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMTeamName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMRelationship(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMUser_uuid(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbFriendInfo entity, long rowId) {
        // Because the key column is the SQLite row id, the id returned by the insert is the key,
        // so it is written back into the entity and returned.
        entity.setMUser_uuid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbFriendInfo entity) {
        if(entity != null) {
            return entity.getMUser_uuid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Built once. It selects this table's columns under alias T, then the DbUserInfoDao columns
     * under alias T0, joined on equal M_USER_UUID. The LEFT JOIN keeps friends that have no user
     * row; their T0 columns come back NULL. The trailing space lets callers append a clause
     * directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDbUserInfoDao().getAllColumns());
            builder.append(" FROM DB_FRIEND_INFO T");
            builder.append(" LEFT JOIN DB_USER_INFO T0 ON T.\"M_USER_UUID\"=T0.\"M_USER_UUID\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined row. This table's columns start at cursor column 0 and the user columns
     * follow them: with five friend columns, the user info is read from column 5 onward.
     */
    protected DbFriendInfo loadCurrentDeep(Cursor cursor, boolean lock) {
        DbFriendInfo entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        DbUserInfo dbUserInfo = loadCurrentOther(daoSession.getDbUserInfoDao(), cursor, offset);
        // A null result leaves the entity's DbUserInfo as it was instead of clearing it.
        if(dbUserInfo != null) {
            entity.setDbUserInfo(dbUserInfo);
        }

        return entity;    
    }

    public DbFriendInfo loadDeep(Long key) {
        // Ensures the entity has exactly one key column, since the WHERE clause below takes a
        // single argument.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on the T key column with a placeholder. The key is then passed
        // in string form, so 42 is sent as "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row means no friend has this key, so null is returned. More than one row is
            // reported as an IllegalStateException carrying the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not covered by a batch lock, unlike the
            // loop in loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DbFriendInfo objects. */ 
    public List<DbFriendInfo> loadAllDeepFromCursor(Cursor cursor) {
        // The count pre-sizes the list. An empty cursor fails moveToFirst and yields an empty list
        // without touching the identity scope.
        int count = cursor.getCount();
        List<DbFriendInfo> list = new ArrayList<DbFriendInfo>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole batch, and room is reserved for
                // count entries. That is why each row below is loaded with lock set to false, and
                // the finally block releases the lock even if a row fails.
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
     * Closes the cursor after reading, since loadAllDeepFromCursor itself leaves it open.
     */
    protected List<DbFriendInfo> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DbFriendInfo> queryDeep(String where, String... selectionArg) {
        // where is appended right after the join's trailing space, so it must start with a clause
        // keyword such as WHERE and refer to columns through the aliases T and T0. Each ? in it
        // takes the next selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
