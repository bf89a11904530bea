/*
 * Converts MoneyType objects to rows of the three-column MONEY_TYPE table and back. The key, name
 * and remark take positions 0, 1 and 2 in Properties, createTable and readEntity, and parameters
 * 1, 2 and 3 in bindValues. Every column other than _id accepts NULL, and each field is bound and
 * read through a null check. The one-letter overrides except a() only cast and delegate to the
 * typed methods.
 */
package com.velneria.accountbook.util.greenDAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velneria.accountbook.model.entity.MoneyType;

import org.a.a.g;

/**
 * DAO for table MONEY_TYPE.
 */
public class MoneyTypeDao extends org.a.a.a_2 {

    public static final String TABLENAME = "MONEY_TYPE";

    /**
     * Properties of entity MoneyType.
     */
    public static class Properties {
        public final static g id = new g(0, Long.class, "id", true, "_id");
        public final static g name = new g(1, String.class, "name", false, "NAME");
        public final static g remark = new g(2, String.class, "remark", false, "REMARK");
    }


    public MoneyTypeDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows; NAME and REMARK carry no
        // NOT NULL, unlike CATEGORY_NAME.
        db.a("CREATE TABLE " + constraint + "\"MONEY_TYPE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"REMARK\" TEXT);"); // 2: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MONEY_TYPE\"";
        db.a(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, MoneyType entity) {
        // Resets parameters to NULL so a null name or remark is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite picks the next key.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(3, remark);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (MoneyType) entity);
    }

    protected final void bindValues(org.a.a.a.c_2 stmt, MoneyType entity) {
        // Mirrors the SQLiteStatement version above through c_2's methods, with the same indexes
        // and null checks.
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id.longValue());
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.a(2, name);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.a(3, remark);
        }
    }

    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (MoneyType) entity);
    }

    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public MoneyType readEntity(Cursor cursor, int offset) {
        // Each column is read only when not NULL, so a row saved with no name yields a MoneyType
        // whose name is null.
        MoneyType entity = new MoneyType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // remark
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    protected final Long attachKey(MoneyType entity, long rowId) {
        // Copies rowId into the entity's id and returns it.
        entity.setId(Long.valueOf(rowId));
        return rowId;
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return attachKey((MoneyType) entity, rowId);
    }
    
    public Long getKey(MoneyType entity) {
        // A null entity yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object a(Object entity) {
        return getKey((MoneyType) entity);
    }

    // rows of this table may be updated
    @Override
    protected final boolean a() {
        return true;
    }
    
}
