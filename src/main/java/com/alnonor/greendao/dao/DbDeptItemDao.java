package com.alnonor.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alnonor.greendao.entity.DbDeptItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "DB_DEPT_ITEM".
 */
public class DbDeptItemDao extends AbstractDao<DbDeptItem, Integer> {

    public static final String TABLENAME = "DB_DEPT_ITEM";

    /**
     * Properties of entity DbDeptItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property MAccount = new Property(0, long.class, "mAccount", false, "M_ACCOUNT");
        public final static Property MDeptId = new Property(1, Integer.class, "mDeptId", true, "M_DEPT_ID");
        public final static Property MDeptName = new Property(2, String.class, "mDeptName", false, "M_DEPT_NAME");
        public final static Property MParentId = new Property(3, Integer.class, "mParentId", false, "M_PARENT_ID");
        public final static Property MManagerId = new Property(4, Integer.class, "mManagerId", false, "M_MANAGER_ID");
    }

    private DaoSession daoSession;

    private Query<DbDeptItem> dbDeptItem_ChildQuery;

    public DbDeptItemDao(DaoConfig config) {
        super(config);
        noIdentityScope();
    }
    
    public DbDeptItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
        noIdentityScope();
    }

    /**
     * greenDAO gives every numeric key the Long identity scope, which cannot hold this DAO's
     * Integer keys, so rows of this table are not kept in the session's identity scope: each load
     * reads a fresh entity.
     */
    private void noIdentityScope() {
        identityScope = null;
        identityScopeLong = null;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order sets the offsets in readKey and readEntity and the bind indexes in
        // bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_DEPT_ITEM\" (" +
                "\"M_ACCOUNT\" INTEGER NOT NULL ," + // 0: mAccount
                "\"M_DEPT_ID\" INTEGER PRIMARY KEY ," + // 1: mDeptId
                "\"M_DEPT_NAME\" TEXT," + // 2: mDeptName
                "\"M_PARENT_ID\" INTEGER," + // 3: mParentId
                "\"M_MANAGER_ID\" INTEGER);"); // 4: mManagerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_DEPT_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbDeptItem entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMAccount());
 
        Integer mDeptId = entity.getMDeptId();
        if (mDeptId != null) {
            stmt.bindLong(2, mDeptId);
        }
 
        String mDeptName = entity.getMDeptName();
        if (mDeptName != null) {
            stmt.bindString(3, mDeptName);
        }
 
        Integer mParentId = entity.getMParentId();
        if (mParentId != null) {
            stmt.bindLong(4, mParentId);
        }
 
        Integer mManagerId = entity.getMManagerId();
        if (mManagerId != null) {
            stmt.bindLong(5, mManagerId);
        }
    }

    @Override
    protected void attachEntity(DbDeptItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Integer readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public DbDeptItem readEntity(Cursor cursor, int offset) {
        DbDeptItem entity = new DbDeptItem(
            cursor.getLong(offset + 0), // mAccount
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // mDeptId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mDeptName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // mParentId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // mManagerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbDeptItem entity, int offset) {
        entity.setMAccount(cursor.getLong(offset + 0));
        entity.setMDeptId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMDeptName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMParentId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMManagerId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Integer updateKeyAfterInsert(DbDeptItem entity, long rowId) {
        // M_DEPT_ID is the rowid, so a department inserted without an id gets the one SQLite chose.
        entity.setMDeptId((int) rowId);
        return (int) rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Integer getKey(DbDeptItem entity) {
        if(entity != null) {
            return entity.getMDeptId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "child" to-many relationship of DbDeptItem. */
    public List<DbDeptItem> _queryDbDeptItem_Child(Integer mParentId) {
        synchronized (this) {
            if (dbDeptItem_ChildQuery == null) {
                QueryBuilder<DbDeptItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MParentId.eq(null));
                dbDeptItem_ChildQuery = queryBuilder.build();
            }
        }
        Query<DbDeptItem> query = dbDeptItem_ChildQuery.forCurrentThread();
        query.setParameter(0, mParentId);
        return query.list();
    }

}
