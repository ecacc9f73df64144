/*
 * Maps ConversationMsg objects to rows of the CONVERSATION_MSG SQLite table through the greenDAO
 * AbstractDao hooks, which the framework calls. createTable and dropTable build and remove the
 * table. bindValues writes an entity's fields into an insert or update statement, and readKey and
 * the readEntity methods read them back from a cursor at a column offset. updateKeyAfterInsert
 * copies the generated row id into the entity. Column positions must match everywhere: a
 * Properties ordinal n is column n in CREATE TABLE, bind index n + 1, and cursor column offset +
 * n.
 */
package com.alnonor.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alnonor.greendao.entity.ConversationMsg;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONVERSATION_MSG".
*/
public class ConversationMsgDao extends AbstractDao<ConversationMsg, Long> {

    /**
     * createTable and dropTable repeat this name in their SQL, so a rename has to change all
     * three.
     */
    public static final String TABLENAME = "CONVERSATION_MSG";

    /**
     * Properties of entity ConversationMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name. Id is the only primary key, and it is stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Only the two Long user uuids and Id are nullable. The other properties use primitives or
         * NOT NULL strings, so every row must carry a value for them.
         */
        public final static Property MFromUserUuid = new Property(1, Long.class, "mFromUserUuid", false, "M_FROM_USER_UUID");
        public final static Property MToUserUuid = new Property(2, Long.class, "mToUserUuid", false, "M_TO_USER_UUID");
        /**
         * The two String properties map to NOT NULL TEXT columns. bindString throws on null, so
         * both must be set before an insert or update.
         */
        public final static Property MMsgContent = new Property(3, String.class, "mMsgContent", false, "M_MSG_CONTENT");
        public final static Property MMessageUuid = new Property(4, String.class, "mMessageUuid", false, "M_MESSAGE_UUID");
        public final static Property MTimeStamp = new Property(5, long.class, "mTimeStamp", false, "M_TIME_STAMP");
        public final static Property MMessageType = new Property(6, int.class, "mMessageType", false, "M_MESSAGE_TYPE");
        public final static Property Account = new Property(7, long.class, "account", false, "ACCOUNT");
        /**
         * The three boolean properties are stored as INTEGER 0 or 1.
         */
        public final static Property IsGroup = new Property(8, boolean.class, "isGroup", false, "IS_GROUP");
        public final static Property MGroupUserUuid = new Property(9, long.class, "mGroupUserUuid", false, "M_GROUP_USER_UUID");
        public final static Property IsSent = new Property(10, boolean.class, "isSent", false, "IS_SENT");
        public final static Property IsSentError = new Property(11, boolean.class, "isSentError", false, "IS_SENT_ERROR");
        public final static Property CountNotRead = new Property(12, int.class, "countNotRead", false, "COUNT_NOT_READ");
    };

    /**
     * Stays null when the DAO is built with the single-argument constructor. attachEntity then
     * passes null to each entity.
     */
    private DaoSession daoSession;


    public ConversationMsgDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This is the constructor DaoSession uses, so entities attached by a session-built DAO receive
     * that session.
     */
    public ConversationMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is a no-op. With false, SQLite raises
        // an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite assign _id when the bound value is NULL.
        // It also keeps SQLite from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_FROM_USER_UUID\" INTEGER," + // 1: mFromUserUuid
                "\"M_TO_USER_UUID\" INTEGER," + // 2: mToUserUuid
                "\"M_MSG_CONTENT\" TEXT NOT NULL ," + // 3: mMsgContent
                "\"M_MESSAGE_UUID\" TEXT NOT NULL ," + // 4: mMessageUuid
                "\"M_TIME_STAMP\" INTEGER NOT NULL ," + // 5: mTimeStamp
                "\"M_MESSAGE_TYPE\" INTEGER NOT NULL ," + // 6: mMessageType
                "\"ACCOUNT\" INTEGER NOT NULL ," + // 7: account
                "\"IS_GROUP\" INTEGER NOT NULL ," + // 8: isGroup
                "\"M_GROUP_USER_UUID\" INTEGER NOT NULL ," + // 9: mGroupUserUuid
                "\"IS_SENT\" INTEGER NOT NULL ," + // 10: isSent
                "\"IS_SENT_ERROR\" INTEGER NOT NULL ," + // 11: isSentError
                "\"COUNT_NOT_READ\" INTEGER NOT NULL );"); // 12: countNotRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION_MSG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ConversationMsg entity) {
        // Every parameter is reset to NULL first. A nullable field that is skipped below therefore
        // binds NULL instead of the value left from the previous entity on this statement.
        stmt.clearBindings();
 
        // SQLite parameters are 1-based, so each index is the property ordinal plus one. A null id
        // leaves parameter 1 NULL, and SQLite then generates the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long mFromUserUuid = entity.getMFromUserUuid();
        if (mFromUserUuid != null) {
            stmt.bindLong(2, mFromUserUuid);
        }
 
        Long mToUserUuid = entity.getMToUserUuid();
        if (mToUserUuid != null) {
            stmt.bindLong(3, mToUserUuid);
        }
        stmt.bindString(4, entity.getMMsgContent());
        stmt.bindString(5, entity.getMMessageUuid());
        stmt.bindLong(6, entity.getMTimeStamp());
        stmt.bindLong(7, entity.getMMessageType());
        stmt.bindLong(8, entity.getAccount());
        // true binds 1 and false binds 0. The read methods treat any nonzero value as true.
        stmt.bindLong(9, entity.getIsGroup() ? 1L: 0L);
        stmt.bindLong(10, entity.getMGroupUserUuid());
        stmt.bindLong(11, entity.getIsSent() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsSentError() ? 1L: 0L);
        stmt.bindLong(13, entity.getCountNotRead());
    }

    @Override
    protected void attachEntity(ConversationMsg entity) {
        // The super call runs first, then the entity receives this DAO's session reference, which
        // may be null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor. A NULL _id yields null
        // instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConversationMsg readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 13 columns begin in the row. With offset 0 it reads
        // columns 0 to 12; with offset 13 it reads columns 13 to 25. The nullable Long columns are
        // tested with isNull so that NULL becomes null. Booleans come back as getShort != 0, so 1
        // reads as true and 0 as false.
        ConversationMsg entity = new ConversationMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mFromUserUuid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mToUserUuid
            cursor.getString(offset + 3), // mMsgContent
            cursor.getString(offset + 4), // mMessageUuid
            cursor.getLong(offset + 5), // mTimeStamp
            cursor.getInt(offset + 6), // mMessageType
            cursor.getLong(offset + 7), // account
            cursor.getShort(offset + 8) != 0, // isGroup
            cursor.getLong(offset + 9), // mGroupUserUuid
            cursor.getShort(offset + 10) != 0, // isSent
            cursor.getShort(offset + 11) != 0, // isSentError
            cursor.getInt(offset + 12) // countNotRead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConversationMsg entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor-based readEntity. The two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMFromUserUuid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMToUserUuid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMMsgContent(cursor.getString(offset + 3));
        entity.setMMessageUuid(cursor.getString(offset + 4));
        entity.setMTimeStamp(cursor.getLong(offset + 5));
        entity.setMMessageType(cursor.getInt(offset + 6));
        entity.setAccount(cursor.getLong(offset + 7));
        entity.setIsGroup(cursor.getShort(offset + 8) != 0);
        entity.setMGroupUserUuid(cursor.getLong(offset + 9));
        entity.setIsSent(cursor.getShort(offset + 10) != 0);
        entity.setIsSentError(cursor.getShort(offset + 11) != 0);
        entity.setCountNotRead(cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ConversationMsg entity, long rowId) {
        // rowId is the SQLite row id of the new row, which for an INTEGER PRIMARY KEY column is
        // the _id itself. For example, inserting with a null id that SQLite numbers 42 leaves
        // entity.getId() equal to 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConversationMsg entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the framework that these entities can be updated, which is needed
        // because the table has a Long primary key.
        return true;
    }
    
}
