/*
 * Converts Category objects to rows of the CATEGORY table and back, and adds an index on
 * OBJECT_ID. As in the other table mappings, four places follow a single sequence that must be
 * kept in step: the first argument of each Properties entry, the createTable column order, the
 * readEntity cursor offsets and the bindValues parameter indexes, which are one higher because
 * they count from 1. Booleans travel as 1 or 0 integers, and synced may also be NULL. The key
 * field is categoryId, which attachKey and getKey read and write. The one-letter overrides other
 * than a() only cast and delegate to the typed methods.
 */
package com.velneria.accountbook.util.greenDAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velneria.accountbook.model.entity.Category;

import org.a.a.g;

/**
 * DAO for table CATEGORY.
 */
public class CategoryDao extends org.a.a.a_2 {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.
     */
    public static class Properties {
        /**
         * Only categoryId passes true and maps to _id; categoryIcon maps to the column
         * CATEGORY_ICON_RID, so the field and column names differ.
         */
        public final static g categoryId = new g(0, Long.class, "categoryId", true, "_id");
        public final static g categoryName = new g(1, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static g categoryIcon = new g(2, String.class, "categoryIcon", false, "CATEGORY_ICON_RID");
        public final static g categoryColor = new g(3, int.class, "categoryColor", false, "CATEGORY_COLOR");
        public final static g isActivate = new g(4, boolean.class, "isActivate", false, "IS_ACTIVATE");
        public final static g serialNumber = new g(5, int.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static g userObjectId = new g(6, String.class, "userObjectId", false, "USER_OBJECT_ID");
        public final static g objectId = new g(7, String.class, "objectId", false, "OBJECT_ID");
        public final static g synced = new g(8, Boolean.class, "synced", false, "SYNCED");
        public final static g remark = new g(9, String.class, "remark", false, "REMARK");
        public final static g from = new g(10, String.class, "from", false, "FROM");
        public final static g defPayType = new g(11, Integer.class, "defPayType", false, "DEF_PAY_TYPE");
        public final static g defPayAccountId = new g(12, Long.class, "defPayAccountId", false, "DEF_PAY_ACCOUNT_ID");
    }


    public CategoryDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        // The same constraint string is reused for the index, so with ifNotExists both the table
        // and the OBJECT_ID index are created only when missing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. Name, icon, color,
        // isActivate and serialNumber are NOT NULL, and the others accept NULL. The OBJECT_ID
        // index created after the table lets lookups by objectId avoid a full table scan.
        db.a("CREATE TABLE " + constraint + "\"CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: categoryId
                "\"CATEGORY_NAME\" TEXT NOT NULL ," + // 1: categoryName
                "\"CATEGORY_ICON_RID\" TEXT NOT NULL ," + // 2: categoryIcon
                "\"CATEGORY_COLOR\" INTEGER NOT NULL ," + // 3: categoryColor
                "\"IS_ACTIVATE\" INTEGER NOT NULL ," + // 4: isActivate
                "\"SERIAL_NUMBER\" INTEGER NOT NULL ," + // 5: serialNumber
                "\"USER_OBJECT_ID\" TEXT," + // 6: userObjectId
                "\"OBJECT_ID\" TEXT," + // 7: objectId
                "\"SYNCED\" INTEGER," + // 8: synced
                "\"REMARK\" TEXT," + // 9: remark
                "\"FROM\" TEXT," + // 10: from
                "\"DEF_PAY_TYPE\" INTEGER," + // 11: defPayType
                "\"DEF_PAY_ACCOUNT_ID\" INTEGER);"); // 12: defPayAccountId
        // Add Indexes
        db.a("CREATE INDEX " + constraint + "IDX_CATEGORY_OBJECT_ID" +
                " ON \"CATEGORY\"" +
                " (\"OBJECT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        // In SQLite, dropping the table also removes its OBJECT_ID index; IF EXISTS keeps a
        // missing table from being an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.a(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        // Resets all parameters to NULL, so each nullable field skipped below is stored as NULL.
        stmt.clearBindings();
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(1, categoryId);
        }
        // Name and icon are bound without a null check, and Android's bindString throws
        // IllegalArgumentException for null, so both must be set before saving, matching their NOT
        // NULL columns.
        stmt.bindString(2, entity.getCategoryName());
        stmt.bindString(3, entity.getCategoryIcon());
        stmt.bindLong(4, entity.getCategoryColor());
        // Stores true as 1 and false as 0, since SQLite has no boolean type.
        stmt.bindLong(5, entity.getIsActivate() ? 1L: 0L);
        stmt.bindLong(6, entity.getSerialNumber());
 
        String userObjectId = entity.getUserObjectId();
        if (userObjectId != null) {
            stmt.bindString(7, userObjectId);
        }
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(8, objectId);
        }
 
        Boolean synced = entity.getSynced();
        if (synced != null) {
            // synced has three states: null leaves the column NULL, true stores 1 and false stores
            // 0.
            stmt.bindLong(9, synced ? 1L: 0L);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(11, from);
        }
 
        Integer defPayType = entity.getDefPayType();
        if (defPayType != null) {
            // The Integer is widened to long; SQLite keeps it as the same integer.
            stmt.bindLong(12, defPayType);
        }
 
        Long defPayAccountId = entity.getDefPayAccountId();
        if (defPayAccountId != null) {
            stmt.bindLong(13, defPayAccountId);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (Category) entity);
    }

    protected final void bindValues(org.a.a.a.c_2 stmt, Category entity) {
        // Same parameters and null rules as the SQLiteStatement version above, through c_2's
        // methods; the two must change together.
        stmt.d();
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.a(1, categoryId.longValue());
        }
        stmt.a(2, entity.getCategoryName());
        stmt.a(3, entity.getCategoryIcon());
        stmt.a(4, entity.getCategoryColor());
        stmt.a(5, entity.getIsActivate() ? 1L: 0L);
        stmt.a(6, entity.getSerialNumber());
 
        String userObjectId = entity.getUserObjectId();
        if (userObjectId != null) {
            stmt.a(7, userObjectId);
        }
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.a(8, objectId);
        }
 
        Boolean synced = entity.getSynced();
        if (synced != null) {
            stmt.a(9, synced ? 1L: 0L);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.a(10, remark);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.a(11, from);
        }
 
        Integer defPayType = entity.getDefPayType();
        if (defPayType != null) {
            stmt.a(12, defPayType.intValue());
        }
 
        Long defPayAccountId = entity.getDefPayAccountId();
        if (defPayAccountId != null) {
            stmt.a(13, defPayAccountId.longValue());
        }
    }

    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (Category) entity);
    }

    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id comes back as null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public Category readEntity(Cursor cursor, int offset) {
        // Constructor argument n comes from column offset+n. getShort(...) != 0 turns a stored 1
        // or 0 back into true or false, and synced returns null when its column is NULL, so all
        // three stored states survive a round trip.
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // categoryId
            cursor.getString(offset + 1), // categoryName
            cursor.getString(offset + 2), // categoryIcon
            cursor.getInt(offset + 3), // categoryColor
            cursor.getShort(offset + 4) != 0, // isActivate
            cursor.getInt(offset + 5), // serialNumber
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userObjectId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // objectId
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // synced
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remark
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // from
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // defPayType
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // defPayAccountId
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    protected final Long attachKey(Category entity, long rowId) {
        // The key lives in categoryId, so the row id is written there and returned.
        entity.setCategoryId(Long.valueOf(rowId));
        return rowId;
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return attachKey((Category) entity, rowId);
    }
    
    public Long getKey(Category entity) {
        // A null entity yields null rather than throwing.
        if(entity != null) {
            return entity.getCategoryId();
        } else {
            return null;
        }
    }

    @Override
    public Object a(Object entity) {
        return getKey((Category) entity);
    }

    // rows of this table may be updated
    @Override
    protected final boolean a() {
        return true;
    }
    
}
