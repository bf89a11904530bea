/*
 * Maps PayAccount objects to and from the PAY_ACCOUNT table. createTable and dropTable build the
 * schema SQL, the two bindValues overloads write an entity's eleven fields into statement
 * parameters 1 to 11, and readEntity rebuilds an entity from cursor columns starting at a given
 * offset. Column order is fixed across the CREATE TABLE text, the Properties indexes, the bind
 * indexes (column index plus one) and the cursor offsets, so adding or moving a column means
 * changing all four together. The short-named overrides cast their Object argument and delegate to
 * the typed methods, and updateKeyAfterInsert copies the new row id into the entity.
 */
package com.velneria.accountbook.util.greenDAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velneria.accountbook.data.entity.PayAccount;

import org.a.a.g;

public class PayAccountDao extends org.a.a.a_2 {

    public static final String TABLENAME = "PAY_ACCOUNT";

    /**
     * Properties of entity PayAccount.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument of each entry equals the cursor index readEntity uses for that column
         * and the last is the column name in createTable; only Id passes true as the fourth
         * argument, matching the single primary key.
         */
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g Name = new g(1, String.class, "name", false, "NAME");
        public final static g Color = new g(2, int.class, "color", false, "COLOR");
        public final static g Type = new g(3, int.class, "type", false, "TYPE");
        public final static g IconPath = new g(4, String.class, "iconPath", false, "ICON_PATH");
        public final static g From = new g(5, String.class, "from", false, "FROM");
        public final static g Remark = new g(6, String.class, "remark", false, "REMARK");
        public final static g SerialNumber = new g(7, Integer.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static g MoneyTypeId = new g(8, Long.class, "moneyTypeId", false, "MONEY_TYPE_ID");
        public final static g Hidden = new g(9, Boolean.class, "hidden", false, "HIDDEN");
        public final static g Inclusive = new g(10, Boolean.class, "inclusive", false, "INCLUSIVE");
    };


    public PayAccountDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        // With the IF NOT EXISTS prefix, a repeat call leaves an existing table alone instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid, so the rowId later
        // given to updateKeyAfterInsert is this column's value; FROM is quoted because it is an
        // SQL keyword.
        db.a("CREATE TABLE " + constraint + "\"PAY_ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"COLOR\" INTEGER NOT NULL ," + // 2: color
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"ICON_PATH\" TEXT," + // 4: iconPath
                "\"FROM\" TEXT," + // 5: from
                "\"REMARK\" TEXT," + // 6: remark
                "\"SERIAL_NUMBER\" INTEGER," + // 7: serialNumber
                "\"MONEY_TYPE_ID\" INTEGER," + // 8: moneyTypeId
                "\"HIDDEN\" INTEGER," + // 9: hidden
                "\"INCLUSIVE\" INTEGER);"); // 10: inclusive
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there is an SQL error rather than a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAY_ACCOUNT\"";
        db.a(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, PayAccount entity) {
        // Clearing first resets every parameter to NULL, so fields skipped below for being null
        // are stored as NULL instead of keeping a value bound for an earlier entity on the same
        // statement.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, one above the cursor position: id is parameter 1 but
        // cursor column offset + 0. A null id stays NULL, which lets SQLite pick the row id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // color and type are primitives bound unconditionally, filling the two NOT NULL columns.
        stmt.bindLong(3, entity.getColor());
        stmt.bindLong(4, entity.getType());
 
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(5, iconPath);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(6, from);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
 
        Integer serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindLong(8, serialNumber);
        }
 
        Long moneyTypeId = entity.getMoneyTypeId();
        if (moneyTypeId != null) {
            stmt.bindLong(9, moneyTypeId);
        }
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // Booleans are stored as 1 or 0; readEntity turns any non-zero value back into true,
            // so hidden = true binds 1 and reads back as true.
            stmt.bindLong(10, hidden ? 1L: 0L);
        }
 
        Boolean inclusive = entity.getInclusive();
        if (inclusive != null) {
            stmt.bindLong(11, inclusive ? 1L: 0L);
        }
    }

    /** Untyped entry point; delegates to the typed binding. */
    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (PayAccount) entity);
    }

    protected final void bindValues(org.a.a.a.c_2 stmt, PayAccount entity) {
        // Mirrors the SQLiteStatement overload parameter for parameter through the a methods of
        // c_2, so any change to one overload must be repeated in the other.
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.a(2, name);
        }
        stmt.a(3, entity.getColor());
        stmt.a(4, entity.getType());
 
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.a(5, iconPath);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.a(6, from);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.a(7, remark);
        }
 
        Integer serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.a(8, serialNumber);
        }
 
        Long moneyTypeId = entity.getMoneyTypeId();
        if (moneyTypeId != null) {
            stmt.a(9, moneyTypeId);
        }
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            stmt.a(10, hidden ? 1L: 0L);
        }
 
        Boolean inclusive = entity.getInclusive();
        if (inclusive != null) {
            stmt.a(11, inclusive ? 1L: 0L);
        }
    }

    /** Untyped entry point; delegates to the typed binding. */
    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (PayAccount) entity);
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column and gives null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public PayAccount readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its index, so a row with other columns in front can
        // still be read: with offset 3, id comes from cursor column 3 and inclusive from column
        // 13. Nullable columns go through isNull and yield null; color and type are read directly
        // because their columns are NOT NULL.
        PayAccount entity = new PayAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // color
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // from
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remark
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // serialNumber
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // moneyTypeId
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // hidden
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // inclusive
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    protected final Long updateKeyAfterInsert(PayAccount entity, long rowId) {
        // The entity's id is overwritten with the row id the insert produced, and that same value
        // is returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((PayAccount) entity, rowId);
    }
    
    public Long getKey(PayAccount entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object a(Object entity) {
        // The cast fails with ClassCastException for any other type, while a null passes it and
        // gives a null key.
        return getKey((PayAccount) entity);
    }

    @Override    
    protected final boolean a() {
        return true;
    }
    
}
