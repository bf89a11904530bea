/*
 * Maps Record objects to and from the RECORD table, which has fourteen columns and an index on
 * OBJECT_ID. createTable and dropTable build the schema SQL, the two bindValues overloads write
 * fields into statement parameters 1 to 14, and readEntity rebuilds a Record from cursor columns
 * beginning at an offset. Column positions must agree across the CREATE TABLE text, the Properties
 * indexes, the bind indexes (each one above the column index) and the cursor offsets. The
 * short-named overrides cast their Object argument to Record and delegate to the typed methods,
 * and updateKeyAfterInsert stores the inserted row id back into the entity.
 */
package com.velneria.accountbook.util.greenDAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velneria.accountbook.data.entity.Record;

import org.a.a.g;

public class RecordDao extends org.a.a.a_2 {

    public static final String TABLENAME = "RECORD";

    /**
     * Properties of entity Record.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id passes true as the fourth argument, matching the one primary key; the first
         * argument is the column's cursor index and the last its name in createTable.
         */
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g Money = new g(1, Double.class, "money", false, "MONEY");
        public final static g CreateDate = new g(2, String.class, "createDate", false, "CREATE_DATE");
        public final static g CreateTime = new g(3, String.class, "createTime", false, "CREATE_TIME");
        public final static g OutOrIn = new g(4, int.class, "outOrIn", false, "OUT_OR_IN");
        public final static g CategoryId = new g(5, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static g UserObjectId = new g(6, String.class, "userObjectId", false, "USER_OBJECT_ID");
        public final static g ObjectId = new g(7, String.class, "objectId", false, "OBJECT_ID");
        public final static g CategoryObjectId = new g(8, String.class, "categoryObjectId", false, "CATEGORY_OBJECT_ID");
        public final static g Synced = new g(9, Boolean.class, "synced", false, "SYNCED");
        public final static g PayAccountId = new g(10, Long.class, "payAccountId", false, "PAY_ACCOUNT_ID");
        public final static g BalanceChangeNoteId = new g(11, Long.class, "balanceChangeNoteId", false, "BALANCE_CHANGE_NOTE_ID");
        public final static g Remark = new g(12, String.class, "remark", false, "REMARK");
        public final static g From = new g(13, String.class, "from", false, "FROM");
    };


    public RecordDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        // The same prefix goes on both the table and the OBJECT_ID index, so with ifNotExists true
        // a second call skips both existing objects instead of failing on either.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids above any used before, so ids of deleted records
        // are not reused; MONEY through CATEGORY_ID are NOT NULL and match the fields bound
        // without null checks below.
        db.a("CREATE TABLE " + constraint + "\"RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MONEY\" REAL NOT NULL ," + // 1: money
                "\"CREATE_DATE\" TEXT NOT NULL ," + // 2: createDate
                "\"CREATE_TIME\" TEXT NOT NULL ," + // 3: createTime
                "\"OUT_OR_IN\" INTEGER NOT NULL ," + // 4: outOrIn
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 5: categoryId
                "\"USER_OBJECT_ID\" TEXT," + // 6: userObjectId
                "\"OBJECT_ID\" TEXT," + // 7: objectId
                "\"CATEGORY_OBJECT_ID\" TEXT," + // 8: categoryObjectId
                "\"SYNCED\" INTEGER," + // 9: synced
                "\"PAY_ACCOUNT_ID\" INTEGER," + // 10: payAccountId
                "\"BALANCE_CHANGE_NOTE_ID\" INTEGER," + // 11: balanceChangeNoteId
                "\"REMARK\" TEXT," + // 12: remark
                "\"FROM\" TEXT);"); // 13: from
        // Add Indexes
        db.a("CREATE INDEX " + constraint + "IDX_RECORD_OBJECT_ID ON \"RECORD\"" +
                " (\"OBJECT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        // In SQLite dropping the table also removes IDX_RECORD_OBJECT_ID, so no separate DROP
        // INDEX is issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD\"";
        db.a(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, Record entity) {
        // Clearing first resets every parameter to NULL, so nullable fields skipped below are
        // stored as NULL instead of keeping a value from the previous record bound on this
        // statement.
        stmt.clearBindings();
 
        // Parameter numbers run one above the column index; a null id stays NULL so SQLite assigns
        // the next autoincrement value on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters 2 to 6 are bound without null checks, matching the NOT NULL columns, so the
        // entity must carry values for money, both date strings, outOrIn and categoryId;
        // bindString rejects a null argument with IllegalArgumentException.
        stmt.bindDouble(2, entity.getMoney());
        stmt.bindString(3, entity.getCreateDate());
        stmt.bindString(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getOutOrIn());
        stmt.bindLong(6, entity.getCategoryId());
 
        String userObjectId = entity.getUserObjectId();
        if (userObjectId != null) {
            stmt.bindString(7, userObjectId);
        }
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(8, objectId);
        }
 
        String categoryObjectId = entity.getCategoryObjectId();
        if (categoryObjectId != null) {
            stmt.bindString(9, categoryObjectId);
        }
 
        Boolean synced = entity.getSynced();
        if (synced != null) {
            // synced is stored as 1 or 0 and readEntity maps any non-zero value back to true.
            stmt.bindLong(10, synced ? 1L: 0L);
        }
 
        // payAccountId and balanceChangeNoteId are stored as plain nullable integers; the schema
        // declares no constraint tying them to other tables.
        Long payAccountId = entity.getPayAccountId();
        if (payAccountId != null) {
            stmt.bindLong(11, payAccountId);
        }
 
        Long balanceChangeNoteId = entity.getBalanceChangeNoteId();
        if (balanceChangeNoteId != null) {
            stmt.bindLong(12, balanceChangeNoteId);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(13, remark);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(14, from);
        }
    }

    /** Untyped entry point; delegates to the typed binding. */
    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (Record) entity);
    }

    protected final void bindValues(org.a.a.a.c_2 stmt, Record entity) {
        // Mirrors the SQLiteStatement overload parameter for parameter through the a methods of
        // c_2, so both overloads must change together.
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getMoney());
        stmt.a(3, entity.getCreateDate());
        stmt.a(4, entity.getCreateTime());
        stmt.a(5, entity.getOutOrIn());
        stmt.a(6, entity.getCategoryId());
 
        String userObjectId = entity.getUserObjectId();
        if (userObjectId != null) {
            stmt.a(7, userObjectId);
        }
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.a(8, objectId);
        }
 
        String categoryObjectId = entity.getCategoryObjectId();
        if (categoryObjectId != null) {
            stmt.a(9, categoryObjectId);
        }
 
        Boolean synced = entity.getSynced();
        if (synced != null) {
            stmt.a(10, synced ? 1L: 0L);
        }
 
        Long payAccountId = entity.getPayAccountId();
        if (payAccountId != null) {
            stmt.a(11, payAccountId);
        }
 
        Long balanceChangeNoteId = entity.getBalanceChangeNoteId();
        if (balanceChangeNoteId != null) {
            stmt.a(12, balanceChangeNoteId);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.a(13, remark);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.a(14, from);
        }
    }

    /** Untyped entry point; delegates to the typed binding. */
    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (Record) entity);
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column and gives null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public Record readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus index: with offset 2, id comes from cursor column 2 and
        // from from column 15. The first six values after id are read without isNull because their
        // columns are NOT NULL; the rest yield null when NULL.
        Record entity = new Record( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getDouble(offset + 1), // money
            cursor.getString(offset + 2), // createDate
            cursor.getString(offset + 3), // createTime
            cursor.getInt(offset + 4), // outOrIn
            cursor.getLong(offset + 5), // categoryId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userObjectId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // objectId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // categoryObjectId
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // synced
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // payAccountId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // balanceChangeNoteId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // remark
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // from
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    protected final Long updateKeyAfterInsert(Record entity, long rowId) {
        // Overwrites the record's id with the autoincrement row id of the insert and returns the
        // same value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((Record) entity, rowId);
    }
    
    public Long getKey(Record entity) {
        // A null record yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object a(Object entity) {
        // The cast fails with ClassCastException for any non-Record object, while a null passes it
        // and gives a null key.
        return getKey((Record) entity);
    }

    @Override    
    protected final boolean a() {
        return true;
    }
    
}
