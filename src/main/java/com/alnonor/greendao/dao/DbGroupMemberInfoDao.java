/*
 * Maps DbGroupMemberInfo objects to rows of a nine-column SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable integer that SQLite assigns on insert. The Properties ordinals,
 * the column order in createTable, the 1-based bind positions in bindValues and the 0-based cursor
 * offsets in readKey and readEntity describe one layout and must change together. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity, and attachEntity gives entities the
 * session held here. A cached per-thread query lists the members of one group by its group uuid.
 */
package com.alnonor.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alnonor.greendao.entity.DbGroupMemberInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "DB_GROUP_MEMBER_INFO".
 */
public class DbGroupMemberInfoDao extends AbstractDao<DbGroupMemberInfo, Long> {

    public static final String TABLENAME = "DB_GROUP_MEMBER_INFO";

    /**
     * Properties of entity DbGroupMemberInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity field name, primary-key flag and column name;
         * the ordinal is the column's position in the table and in every cursor read here.
         */
        public final static Property MUserUuid = new Property(0, Long.class, "mUserUuid", false, "M_USER_UUID");
        public final static Property MUserId = new Property(1, String.class, "mUserId", false, "M_USER_ID");
        public final static Property MUserName = new Property(2, String.class, "mUserName", false, "M_USER_NAME");
        public final static Property MUserOrg = new Property(3, String.class, "mUserOrg", false, "M_USER_ORG");
        public final static Property MAvatarID = new Property(4, String.class, "mAvatarID", false, "M_AVATAR_ID");
        public final static Property MSignature = new Property(5, String.class, "mSignature", false, "M_SIGNATURE");
        public final static Property MAccountUuid = new Property(6, Long.class, "mAccountUuid", false, "M_ACCOUNT_UUID");
        /**
         * The only key property; its Long type lets a new entity carry null until SQLite assigns
         * an id.
         */
        public final static Property MPkGroupAddUser = new Property(7, Long.class, "mPkGroupAddUser", true, "M_PK_GROUP_ADD_USER");
        public final static Property MGroupUuid = new Property(8, Long.class, "mGroupUuid", false, "M_GROUP_UUID");
    }

    private DaoSession daoSession;

    /**
     * Built once on the first relation lookup and shared by all later calls.
     */
    private Query<DbGroupMemberInfo> dbGroupInfo_DbGroupMemberInfoListQuery;

    public DbGroupMemberInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DbGroupMemberInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so a row inserted with it NULL
        // gets an id chosen by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_GROUP_MEMBER_INFO\" (" +
                "\"M_USER_UUID\" INTEGER," + // 0: mUserUuid
                "\"M_USER_ID\" TEXT," + // 1: mUserId
                "\"M_USER_NAME\" TEXT," + // 2: mUserName
                "\"M_USER_ORG\" TEXT," + // 3: mUserOrg
                "\"M_AVATAR_ID\" TEXT," + // 4: mAvatarID
                "\"M_SIGNATURE\" TEXT," + // 5: mSignature
                "\"M_ACCOUNT_UUID\" INTEGER," + // 6: mAccountUuid
                "\"M_PK_GROUP_ADD_USER\" INTEGER PRIMARY KEY ," + // 7: mPkGroupAddUser
                "\"M_GROUP_UUID\" INTEGER);"); // 8: mGroupUuid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_GROUP_MEMBER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbGroupMemberInfo entity) {
        // The compiled statement is reused; clearing resets every parameter to NULL so a field
        // skipped below for being null does not keep the previous entity's value.
        stmt.clearBindings();
 
        Long mUserUuid = entity.getMUserUuid();
        if (mUserUuid != null) {
            // Bind positions are 1-based: each field binds at its property ordinal plus one, so
            // mUserUuid, ordinal 0, goes to position 1.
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
 
        Long mAccountUuid = entity.getMAccountUuid();
        if (mAccountUuid != null) {
            stmt.bindLong(7, mAccountUuid);
        }
 
        Long mPkGroupAddUser = entity.getMPkGroupAddUser();
        if (mPkGroupAddUser != null) {
            // A null key stays unbound, so SQLite picks the id, typically one past the largest
            // existing one, e.g. 42 when the highest is 41; updateKeyAfterInsert then copies it
            // back.
            stmt.bindLong(8, mPkGroupAddUser);
        }
 
        Long mGroupUuid = entity.getMGroupUuid();
        if (mGroupUuid != null) {
            stmt.bindLong(9, mGroupUuid);
        }
    }

    @Override
    protected void attachEntity(DbGroupMemberInfo entity) {
        super.attachEntity(entity);
        // The base class calls this for entities it attaches; the session is null if the
        // one-argument constructor built this DAO.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; the key is column 7 relative
        // to it, so offset 0 reads column 7 and offset 9 reads column 16.
        return cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
    }    

    /** @inheritdoc */
    @Override
    public DbGroupMemberInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first because getLong returns a primitive and
        // cannot yield a null field on its own.
        DbGroupMemberInfo entity = new DbGroupMemberInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mUserUuid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mUserName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mUserOrg
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mAvatarID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mSignature
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // mAccountUuid
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // mPkGroupAddUser
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // mGroupUuid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbGroupMemberInfo entity, int offset) {
        // Overwrites every field, key included, of an instance already held, so it can be
        // refreshed in place from the current row.
        entity.setMUserUuid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMUserOrg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMAvatarID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMSignature(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMAccountUuid(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setMPkGroupAddUser(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setMGroupUuid(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbGroupMemberInfo entity, long rowId) {
        // Stores the row id SQLite assigned so the same object can later be updated or deleted by
        // key.
        entity.setMPkGroupAddUser(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbGroupMemberInfo entity) {
        if(entity != null) {
            return entity.getMPkGroupAddUser();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "dbGroupInfo_DbGroupMemberInfoList" to-many relationship of DbGroupInfo. */
    public List<DbGroupMemberInfo> _queryDbGroupInfo_DbGroupMemberInfoList(Long mGroupUuid) {
        // Synchronized so concurrent first calls do not both build and overwrite the shared query.
        synchronized (this) {
            if (dbGroupInfo_DbGroupMemberInfoListQuery == null) {
                QueryBuilder<DbGroupMemberInfo> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which setParameter replaces on every
                // call.
                queryBuilder.where(Properties.MGroupUuid.eq(null));
                dbGroupInfo_DbGroupMemberInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter here cannot
        // disturb a list call on another thread.
        Query<DbGroupMemberInfo> query = dbGroupInfo_DbGroupMemberInfoListQuery.forCurrentThread();
        query.setParameter(0, mGroupUuid);
        // Returns every row whose M_GROUP_UUID equals the argument, e.g. all members of group 5
        // when given 5, or an empty list when none match.
        return query.list();
    }

}
