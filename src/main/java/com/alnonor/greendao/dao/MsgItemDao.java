/*
 * Maps MsgItem objects to rows of the MSG_ITEM SQLite table for greenDAO's AbstractDao, keyed by
 * the text column MSG_KEY. The column ordinals in Properties, the column list in createTable, the
 * parameter indices in bindValues and the cursor offsets in both readEntity methods all follow one
 * order, so adding or moving a column means changing all of them together. Writes go from entity
 * to statement through bindValues, reads go from cursor to entity through readEntity, and
 * attachEntity passes the session held here to each entity the base class attaches.
 */
package com.alnonor.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alnonor.greendao.entity.MsgItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MSG_ITEM".
*/
public class MsgItemDao extends AbstractDao<MsgItem, String> {

    /**
     * The SQL in createTable and dropTable writes the table name literally instead of using this
     * constant, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "MSG_ITEM";

    /**
     * Properties of entity MsgItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key (fourth argument true). Each
         * ordinal n is cursor column offset + n in readEntity and bind index n + 1 in bindValues;
         * for example, FileMD5 at 23 is read from offset + 23 and bound at 24. Long wrapper
         * columns may be NULL and primitive columns are NOT NULL; String columns are nullable
         * except 0, 1 and 6.
         */
        public final static Property MsgKey = new Property(0, String.class, "msgKey", true, "MSG_KEY");
        public final static Property MMessageUuid = new Property(1, String.class, "mMessageUuid", false, "M_MESSAGE_UUID");
        public final static Property Account = new Property(2, long.class, "account", false, "ACCOUNT");
        public final static Property MFromUserUuid = new Property(3, Long.class, "mFromUserUuid", false, "M_FROM_USER_UUID");
        public final static Property MToUserUuid = new Property(4, Long.class, "mToUserUuid", false, "M_TO_USER_UUID");
        public final static Property MGroupUserUuid = new Property(5, Long.class, "mGroupUserUuid", false, "M_GROUP_USER_UUID");
        public final static Property MMsgContent = new Property(6, String.class, "mMsgContent", false, "M_MSG_CONTENT");
        public final static Property MTimeStamp = new Property(7, long.class, "mTimeStamp", false, "M_TIME_STAMP");
        public final static Property MMessageType = new Property(8, int.class, "mMessageType", false, "M_MESSAGE_TYPE");
        public final static Property UserUuid = new Property(9, Long.class, "userUuid", false, "USER_UUID");
        public final static Property UserId = new Property(10, String.class, "userId", false, "USER_ID");
        public final static Property UserOrg = new Property(11, String.class, "userOrg", false, "USER_ORG");
        public final static Property UserName = new Property(12, String.class, "userName", false, "USER_NAME");
        public final static Property UserAvatarId = new Property(13, String.class, "userAvatarId", false, "USER_AVATAR_ID");
        public final static Property UserSignature = new Property(14, String.class, "userSignature", false, "USER_SIGNATURE");
        /**
         * The boolean properties are stored as INTEGER 0 or 1: bindValues writes 1L for true, and
         * readEntity treats any non-zero value as true.
         */
        public final static Property InComing = new Property(15, boolean.class, "inComing", false, "IN_COMING");
        public final static Property IsSent = new Property(16, boolean.class, "isSent", false, "IS_SENT");
        public final static Property IsSentError = new Property(17, boolean.class, "isSentError", false, "IS_SENT_ERROR");
        public final static Property SendPercent = new Property(18, int.class, "sendPercent", false, "SEND_PERCENT");
        public final static Property TYPE = new Property(19, int.class, "TYPE", false, "TYPE");
        public final static Property IsError = new Property(20, boolean.class, "isError", false, "IS_ERROR");
        public final static Property FilePath = new Property(21, String.class, "filePath", false, "FILE_PATH");
        public final static Property Width = new Property(22, int.class, "width", false, "WIDTH");
        public final static Property FileMD5 = new Property(23, String.class, "fileMD5", false, "FILE_MD5");
    };

    /**
     * Session given to each attached entity; it stays null when the single-argument constructor is
     * used, so entities attached through such a DAO receive a null session.
     */
    private DaoSession daoSession;


    public MsgItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference because attachEntity needs this session to hand to each entity.
     */
    public MsgItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order and nullability here must match Properties. The entity key is the string
        // MSG_KEY, and the SQLite rowid is not used as the key, as updateKeyAfterInsert shows.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_ITEM\" (" + //
                "\"MSG_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: msgKey
                "\"M_MESSAGE_UUID\" TEXT NOT NULL ," + // 1: mMessageUuid
                "\"ACCOUNT\" INTEGER NOT NULL ," + // 2: account
                "\"M_FROM_USER_UUID\" INTEGER," + // 3: mFromUserUuid
                "\"M_TO_USER_UUID\" INTEGER," + // 4: mToUserUuid
                "\"M_GROUP_USER_UUID\" INTEGER," + // 5: mGroupUserUuid
                "\"M_MSG_CONTENT\" TEXT NOT NULL ," + // 6: mMsgContent
                "\"M_TIME_STAMP\" INTEGER NOT NULL ," + // 7: mTimeStamp
                "\"M_MESSAGE_TYPE\" INTEGER NOT NULL ," + // 8: mMessageType
                "\"USER_UUID\" INTEGER," + // 9: userUuid
                "\"USER_ID\" TEXT," + // 10: userId
                "\"USER_ORG\" TEXT," + // 11: userOrg
                "\"USER_NAME\" TEXT," + // 12: userName
                "\"USER_AVATAR_ID\" TEXT," + // 13: userAvatarId
                "\"USER_SIGNATURE\" TEXT," + // 14: userSignature
                "\"IN_COMING\" INTEGER NOT NULL ," + // 15: inComing
                "\"IS_SENT\" INTEGER NOT NULL ," + // 16: isSent
                "\"IS_SENT_ERROR\" INTEGER NOT NULL ," + // 17: isSentError
                "\"SEND_PERCENT\" INTEGER NOT NULL ," + // 18: sendPercent
                "\"TYPE\" INTEGER NOT NULL ," + // 19: TYPE
                "\"IS_ERROR\" INTEGER NOT NULL ," + // 20: isError
                "\"FILE_PATH\" TEXT," + // 21: filePath
                "\"WIDTH\" INTEGER NOT NULL ," + // 22: width
                "\"FILE_MD5\" TEXT);"); // 23: fileMD5
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is not there does not fail; dropping
        // removes every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MsgItem entity) {
        // A statement is reused across entities, so old bindings are cleared first. A nullable
        // field skipped below is then left unbound, and SQLite writes an unbound parameter as
        // NULL.
        stmt.clearBindings();
 
        String msgKey = entity.getMsgKey();
        if (msgKey != null) {
            stmt.bindString(1, msgKey);
        }
        // mMessageUuid, like mMsgContent at index 7, is bound without a null check. Android's
        // bindString rejects null, and both columns are NOT NULL, so callers must set these two
        // fields before an insert or update.
        stmt.bindString(2, entity.getMMessageUuid());
        stmt.bindLong(3, entity.getAccount());
 
        Long mFromUserUuid = entity.getMFromUserUuid();
        if (mFromUserUuid != null) {
            stmt.bindLong(4, mFromUserUuid);
        }
 
        Long mToUserUuid = entity.getMToUserUuid();
        if (mToUserUuid != null) {
            stmt.bindLong(5, mToUserUuid);
        }
 
        Long mGroupUserUuid = entity.getMGroupUserUuid();
        if (mGroupUserUuid != null) {
            stmt.bindLong(6, mGroupUserUuid);
        }
        stmt.bindString(7, entity.getMMsgContent());
        stmt.bindLong(8, entity.getMTimeStamp());
        stmt.bindLong(9, entity.getMMessageType());
 
        Long userUuid = entity.getUserUuid();
        if (userUuid != null) {
            stmt.bindLong(10, userUuid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
 
        String userOrg = entity.getUserOrg();
        if (userOrg != null) {
            stmt.bindString(12, userOrg);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(13, userName);
        }
 
        String userAvatarId = entity.getUserAvatarId();
        if (userAvatarId != null) {
            stmt.bindString(14, userAvatarId);
        }
 
        String userSignature = entity.getUserSignature();
        if (userSignature != null) {
            stmt.bindString(15, userSignature);
        }
        // Booleans become 1L or 0L, and int fields such as sendPercent, TYPE and width are widened
        // to long for bindLong.
        stmt.bindLong(16, entity.getInComing() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsSent() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsSentError() ? 1L: 0L);
        stmt.bindLong(19, entity.getSendPercent());
        stmt.bindLong(20, entity.getTYPE());
        stmt.bindLong(21, entity.getIsError() ? 1L: 0L);
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(22, filePath);
        }
        stmt.bindLong(23, entity.getWidth());
 
        String fileMD5 = entity.getFileMD5();
        if (fileMD5 != null) {
            stmt.bindString(24, fileMD5);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(MsgItem entity) {
        // The base class runs first, and then the entity receives this DAO's session, which may be
        // null as noted on the field.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. The key is column 0 relative
        // to it and comes back as null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MsgItem readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-arguments constructor in Properties order. Nullable
        // columns are checked with isNull first, so a NULL becomes a null field rather than
        // whatever the cursor getter returns; NOT NULL columns are read directly.
        MsgItem entity = new MsgItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgKey
            cursor.getString(offset + 1), // mMessageUuid
            cursor.getLong(offset + 2), // account
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // mFromUserUuid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // mToUserUuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // mGroupUserUuid
            cursor.getString(offset + 6), // mMsgContent
            cursor.getLong(offset + 7), // mTimeStamp
            cursor.getInt(offset + 8), // mMessageType
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // userUuid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userOrg
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // userAvatarId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // userSignature
            cursor.getShort(offset + 15) != 0, // inComing
            cursor.getShort(offset + 16) != 0, // isSent
            cursor.getShort(offset + 17) != 0, // isSentError
            cursor.getInt(offset + 18), // sendPercent
            cursor.getInt(offset + 19), // TYPE
            cursor.getShort(offset + 20) != 0, // isError
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // filePath
            cursor.getInt(offset + 22), // width
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // fileMD5
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MsgItem entity, int offset) {
        // Refills an existing object in place with the same column mapping as the
        // constructor-based readEntity, so a loaded entity can be overwritten from a row instead
        // of replaced. Both readers must change together.
        entity.setMsgKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMMessageUuid(cursor.getString(offset + 1));
        entity.setAccount(cursor.getLong(offset + 2));
        entity.setMFromUserUuid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setMToUserUuid(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setMGroupUserUuid(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setMMsgContent(cursor.getString(offset + 6));
        entity.setMTimeStamp(cursor.getLong(offset + 7));
        entity.setMMessageType(cursor.getInt(offset + 8));
        entity.setUserUuid(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserOrg(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserAvatarId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserSignature(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setInComing(cursor.getShort(offset + 15) != 0);
        entity.setIsSent(cursor.getShort(offset + 16) != 0);
        entity.setIsSentError(cursor.getShort(offset + 17) != 0);
        entity.setSendPercent(cursor.getInt(offset + 18));
        entity.setTYPE(cursor.getInt(offset + 19));
        entity.setIsError(cursor.getShort(offset + 20) != 0);
        entity.setFilePath(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setWidth(cursor.getInt(offset + 22));
        entity.setFileMD5(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MsgItem entity, long rowId) {
        // The key is the text msgKey chosen by the caller, not the SQLite rowid, so rowId is
        // ignored and the entity's own key is returned unchanged. After an insert with a null
        // msgKey, this returns null.
        return entity.getMsgKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MsgItem entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMsgKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class's update operations for this entity type.
        return true;
    }
    
}
