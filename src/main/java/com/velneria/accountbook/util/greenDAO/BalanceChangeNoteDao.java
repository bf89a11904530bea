/*
 * Converts BalanceChangeNote objects to rows of the BALANCE_CHANGE_NOTE table and back. Four
 * places follow one column sequence: the first argument of each Properties entry, the column order
 * in createTable, the cursor offsets in readEntity and the bind indexes in bindValues. The bind
 * indexes are one higher because statement parameters count from 1. Adding or moving a column
 * therefore means changing all four together. The one-letter overrides, except the argument-less
 * a(), only pass through to the typed method beside them, casting an Object entity to
 * BalanceChangeNote where one is given.
 */
package com.velneria.accountbook.util.greenDAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velneria.accountbook.model.entity.BalanceChangeNote;

import org.a.a.g;

/**
 * DAO for table BALANCE_CHANGE_NOTE.
 */
public class BalanceChangeNoteDao extends org.a.a.a_2 {

    public static final String TABLENAME = "BALANCE_CHANGE_NOTE";

    /**
     * Properties of entity BalanceChangeNote.
     */
    public static class Properties {
        /**
         * The first argument gives the column's position, so remark is 9: it is read from offset+9
         * and bound at parameter 10. Only id passes true, and it maps to the _id column.
         */
        public final static g id = new g(0, Long.class, "id", true, "_id");
        public final static g payAccountId = new g(1, long.class, "payAccountId", false, "PAY_ACCOUNT_ID");
        public final static g difference = new g(2, double.class, "difference", false, "DIFFERENCE");
        public final static g balance = new g(3, double.class, "balance", false, "BALANCE");
        public final static g createAt = new g(4, long.class, "createAt", false, "CREATE_AT");
        public final static g changeAt = new g(5, long.class, "changeAt", false, "CHANGE_AT");
        public final static g recordId = new g(6, Long.class, "recordId", false, "RECORD_ID");
        public final static g otherBalanceChangeNoteId = new g(7, Long.class, "otherBalanceChangeNoteId", false, "OTHER_BALANCE_CHANGE_NOTE_ID");
        public final static g otherPayAccountId = new g(8, Long.class, "otherPayAccountId", false, "OTHER_PAY_ACCOUNT_ID");
        public final static g remark = new g(9, String.class, "remark", false, "REMARK");
        public final static g from = new g(10, String.class, "from", false, "FROM");
    }


    public BalanceChangeNoteDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists the statement reads CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite fills a NULL _id from the
        // rowid and can hand out the id of a deleted highest row again; the five columns after it
        // are NOT NULL and the rest accept NULL.
        db.a("CREATE TABLE " + constraint + "\"BALANCE_CHANGE_NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PAY_ACCOUNT_ID\" INTEGER NOT NULL ," + // 1: payAccountId
                "\"DIFFERENCE\" REAL NOT NULL ," + // 2: difference
                "\"BALANCE\" REAL NOT NULL ," + // 3: balance
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 4: createAt
                "\"CHANGE_AT\" INTEGER NOT NULL ," + // 5: changeAt
                "\"RECORD_ID\" INTEGER," + // 6: recordId
                "\"OTHER_BALANCE_CHANGE_NOTE_ID\" INTEGER," + // 7: otherBalanceChangeNoteId
                "\"OTHER_PAY_ACCOUNT_ID\" INTEGER," + // 8: otherPayAccountId
                "\"REMARK\" TEXT," + // 9: remark
                "\"FROM\" TEXT);"); // 10: from
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BALANCE_CHANGE_NOTE\"";
        db.a(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, BalanceChangeNote entity) {
        // Clearing first resets every parameter to NULL, so a nullable field skipped below is
        // written as NULL rather than keeping a value from an earlier bind on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL so SQLite assigns the key itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters 2 to 6 come from primitive getters and are always bound, matching the NOT
        // NULL columns.
        stmt.bindLong(2, entity.getPayAccountId());
        stmt.bindDouble(3, entity.getDifference());
        stmt.bindDouble(4, entity.getBalance());
        stmt.bindLong(5, entity.getCreateAt());
        stmt.bindLong(6, entity.getChangeAt());
 
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(7, recordId);
        }
 
        Long otherBalanceChangeNoteId = entity.getOtherBalanceChangeNoteId();
        if (otherBalanceChangeNoteId != null) {
            stmt.bindLong(8, otherBalanceChangeNoteId);
        }
 
        Long otherPayAccountId = entity.getOtherPayAccountId();
        if (otherPayAccountId != null) {
            stmt.bindLong(9, otherPayAccountId);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(11, from);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (BalanceChangeNote) entity);
    }

    protected final void bindValues(org.a.a.a.c_2 stmt, BalanceChangeNote entity) {
        // Binds the same parameters under the same null rules as the SQLiteStatement version
        // above, through c_2's methods; the two must change together.
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id.longValue());
        }
        stmt.a(2, entity.getPayAccountId());
        stmt.a(3, entity.getDifference());
        stmt.a(4, entity.getBalance());
        stmt.a(5, entity.getCreateAt());
        stmt.a(6, entity.getChangeAt());
 
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.a(7, recordId.longValue());
        }
 
        Long otherBalanceChangeNoteId = entity.getOtherBalanceChangeNoteId();
        if (otherBalanceChangeNoteId != null) {
            stmt.a(8, otherBalanceChangeNoteId.longValue());
        }
 
        Long otherPayAccountId = entity.getOtherPayAccountId();
        if (otherPayAccountId != null) {
            stmt.a(9, otherPayAccountId.longValue());
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.a(10, remark);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.a(11, from);
        }
    }

    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (BalanceChangeNote) entity);
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a NULL _id comes back as null
        // rather than being read as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public BalanceChangeNote readEntity(Cursor cursor, int offset) {
        // Column offset+n feeds constructor argument n. Nullable columns are checked with isNull
        // first, and the five NOT NULL ones are read directly; for example, with offset 0 the
        // RECORD_ID value comes from column 6.
        BalanceChangeNote entity = new BalanceChangeNote( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // payAccountId
            cursor.getDouble(offset + 2), // difference
            cursor.getDouble(offset + 3), // balance
            cursor.getLong(offset + 4), // createAt
            cursor.getLong(offset + 5), // changeAt
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // recordId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // otherBalanceChangeNoteId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // otherPayAccountId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remark
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // from
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    protected final Long attachKey(BalanceChangeNote entity, long rowId) {
        // Writes rowId into the entity's id and returns it; with _id declared INTEGER PRIMARY KEY,
        // rowid and _id are the same value.
        entity.setId(Long.valueOf(rowId));
        return rowId;
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return attachKey((BalanceChangeNote) entity, rowId);
    }
    
    public Long getKey(BalanceChangeNote entity) {
        // A null entity gives null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object a(Object entity) {
        return getKey((BalanceChangeNote) entity);
    }

    // rows of this table may be updated
    @Override
    protected final boolean a() {
        return true;
    }
    
}
