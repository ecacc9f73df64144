/*
 * Maps DbEmployeeItem entities to rows of the DB_EMPLOYEE_ITEM table for greenDAO. The inherited
 * AbstractDao operations call bindValues to write the ten columns in their fixed order, and
 * readKey and the two readEntity methods to read them back by cursor offset. updateKeyAfterInsert
 * copies the rowid that SQLite assigns back into the entity. _queryDbDeptItem_Members lists the
 * employees whose M_DEPT_ID matches a department, backing a department's members relationship.
 * Entities loaded through a DAO built with a session get that session through attachEntity.
 */
package com.alnonor.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alnonor.greendao.entity.DbEmployeeItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "DB_EMPLOYEE_ITEM".
 */
public class DbEmployeeItemDao extends AbstractDao<DbEmployeeItem, Integer> {

    public static final String TABLENAME = "DB_EMPLOYEE_ITEM";

    /**
     * Properties of entity DbEmployeeItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first column and the primary key (true); it is an Integer key, not Long, which is
         * why the identity scope is turned off.
         */
        public final static Property MEmpUuid = new Property(0, Integer.class, "mEmpUuid", true, "M_EMP_UUID");
        public final static Property MEmployeeName = new Property(1, String.class, "mEmployeeName", false, "M_EMPLOYEE_NAME");
        /**
         * Stored as an INTEGER column; bindValues writes 1 or 0, and reading treats any non-zero
         * value as true.
         */
        public final static Property MSex = new Property(2, Boolean.class, "mSex", false, "M_SEX");
        public final static Property MJob = new Property(3, String.class, "mJob", false, "M_JOB");
        public final static Property MMail = new Property(4, String.class, "mMail", false, "M_MAIL");
        public final static Property MMobilePhone = new Property(5, String.class, "mMobilePhone", false, "M_MOBILE_PHONE");
        public final static Property MFixedTelephone = new Property(6, String.class, "mFixedTelephone", false, "M_FIXED_TELEPHONE");
        public final static Property MSeatId = new Property(7, String.class, "mSeatId", false, "M_SEAT_ID");
        public final static Property MHireDate = new Property(8, String.class, "mHireDate", false, "M_HIRE_DATE");
        /**
         * Holds the department id that _queryDbDeptItem_Members filters on; it is not a key of
         * this table.
         */
        public final static Property MDeptId = new Property(9, Integer.class, "mDeptId", false, "M_DEPT_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands null to
     * each entity.
     */
    private DaoSession daoSession;

    /**
     * Built lazily once and shared as a template; each call works on a per-thread copy of it.
     */
    private Query<DbEmployeeItem> dbDeptItem_MembersQuery;

    public DbEmployeeItemDao(DaoConfig config) {
        super(config);
        noIdentityScope();
    }
    
    public DbEmployeeItemDao(DaoConfig config, DaoSession daoSession) {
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
        // bindValues. M_SEX holds 1 for true and 0 for false.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_EMPLOYEE_ITEM\" (" +
                "\"M_EMP_UUID\" INTEGER PRIMARY KEY ," + // 0: mEmpUuid
                "\"M_EMPLOYEE_NAME\" TEXT," + // 1: mEmployeeName
                "\"M_SEX\" INTEGER," + // 2: mSex
                "\"M_JOB\" TEXT," + // 3: mJob
                "\"M_MAIL\" TEXT," + // 4: mMail
                "\"M_MOBILE_PHONE\" TEXT," + // 5: mMobilePhone
                "\"M_FIXED_TELEPHONE\" TEXT," + // 6: mFixedTelephone
                "\"M_SEAT_ID\" TEXT," + // 7: mSeatId
                "\"M_HIRE_DATE\" TEXT," + // 8: mHireDate
                "\"M_DEPT_ID\" INTEGER);"); // 9: mDeptId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_EMPLOYEE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbEmployeeItem entity) {
        // The compiled statement is reused across rows. Clearing it makes every field skipped
        // below as null bind as SQL NULL, instead of keeping the previous row's value.
        stmt.clearBindings();
 
        Integer mEmpUuid = entity.getMEmpUuid();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the rowid, which
        // updateKeyAfterInsert then stores.
        if (mEmpUuid != null) {
            stmt.bindLong(1, mEmpUuid);
        }
 
        String mEmployeeName = entity.getMEmployeeName();
        if (mEmployeeName != null) {
            stmt.bindString(2, mEmployeeName);
        }
 
        Boolean mSex = entity.getMSex();
        if (mSex != null) {
            // True is stored as 1 and false as 0, matching the != 0 test when the row is read.
            stmt.bindLong(3, mSex ? 1L: 0L);
        }
 
        String mJob = entity.getMJob();
        if (mJob != null) {
            stmt.bindString(4, mJob);
        }
 
        String mMail = entity.getMMail();
        if (mMail != null) {
            stmt.bindString(5, mMail);
        }
 
        String mMobilePhone = entity.getMMobilePhone();
        if (mMobilePhone != null) {
            stmt.bindString(6, mMobilePhone);
        }
 
        String mFixedTelephone = entity.getMFixedTelephone();
        if (mFixedTelephone != null) {
            stmt.bindString(7, mFixedTelephone);
        }
 
        String mSeatId = entity.getMSeatId();
        if (mSeatId != null) {
            stmt.bindString(8, mSeatId);
        }
 
        String mHireDate = entity.getMHireDate();
        if (mHireDate != null) {
            stmt.bindString(9, mHireDate);
        }
 
        Integer mDeptId = entity.getMDeptId();
        if (mDeptId != null) {
            stmt.bindLong(10, mDeptId);
        }
    }

    @Override
    protected void attachEntity(DbEmployeeItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // The key is column 0 here, whereas the department table keeps its key in column 1.
        return cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbEmployeeItem readEntity(Cursor cursor, int offset) {
        // Builds a new entity for each row, with no identity-scope lookup, so loading the same row
        // twice yields two distinct objects.
        DbEmployeeItem entity = new DbEmployeeItem(
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // mEmpUuid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mEmployeeName
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // mSex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mJob
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mMail
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mMobilePhone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mFixedTelephone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mSeatId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mHireDate
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // mDeptId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbEmployeeItem entity, int offset) {
        // Refills an existing entity from the row, overwriting every field, including setting the
        // ones whose columns are NULL to null.
        entity.setMEmpUuid(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setMEmployeeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMSex(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setMJob(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMMail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMMobilePhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMFixedTelephone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMSeatId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMHireDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMDeptId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Integer updateKeyAfterInsert(DbEmployeeItem entity, long rowId) {
        // M_EMP_UUID is the rowid, so an employee inserted without an id gets the one SQLite chose.
        entity.setMEmpUuid((int) rowId);
        return (int) rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Integer getKey(DbEmployeeItem entity) {
        // Returns null for a null entity and also for an entity not yet inserted without an id.
        if(entity != null) {
            return entity.getMEmpUuid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "members" to-many relationship of DbDeptItem. */
    public List<DbEmployeeItem> _queryDbDeptItem_Members(Integer mDeptId) {
        // The lock ensures that only one template query gets built when several threads make the
        // first call at once.
        synchronized (this) {
            if (dbDeptItem_MembersQuery == null) {
                QueryBuilder<DbEmployeeItem> queryBuilder = queryBuilder();
                // eq(null) only creates the placeholder parameter 0; its value is set for each
                // call below.
                queryBuilder.where(Properties.MDeptId.eq(null));
                dbDeptItem_MembersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setParameter does not race with
        // calls on other threads.
        Query<DbEmployeeItem> query = dbDeptItem_MembersQuery.forCurrentThread();
        query.setParameter(0, mDeptId);
        // For mDeptId 7 this returns every employee with M_DEPT_ID = 7. A null mDeptId binds NULL,
        // and the SQL comparison then matches no rows.
        return query.list();
    }

}
