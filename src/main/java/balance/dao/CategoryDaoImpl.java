/*
 * Maps Category objects to rows of a CATEGORY table and back through Room and SQLite, and also
 * sums one column of a RECORD table. Each write runs a statement or adapter between
 * beginTransaction and endTransaction, and marks success only after the work returns, so an
 * exception rolls the change back. Synchronous reads run a query, copy each cursor row into a new
 * Category through its setters, then close the cursor and release the pooled query in finally.
 * Observing reads wrap the same row mapping in a Callable handed to the invalidation tracker,
 * which re-runs it after the watched table changes and pushes the fresh result to a LiveData.
 * Every method shares the one RoomDatabase given to the constructor.
 */
package balance.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.velneria.accountbook.model.DatabaseEntity.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Concrete implementation of the abstract CategoryDao. Every override works through the adapters
 * and shared statements built once in the constructor. The column names used in the SQL text, in
 * the bind indexes and in the cursor lookups must stay in step with one another, because nothing
 * here checks them against each other until a query runs.
 */
public final class CategoryDaoImpl extends CategoryDao {
  /**
   * The single database every method works on. It opens and closes transactions, executes queries
   * and supplies the invalidation tracker behind each LiveData result.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Category rows with INSERT OR REPLACE. It is used by insert, insertAll, insertMany
   * and insertList, so all four share the same conflict behaviour.
   */
  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

  /**
   * Deletes one row by _id. Only the id of the passed Category is bound; its other fields are
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Category> __deletionAdapterOfCategory;

  /**
   * Rewrites every column of the row whose _id equals the Category's id. It is used by updateList.
   */
  private final EntityDeletionOrUpdateAdapter<Category> __updateAdapterOfCategory;

  /**
   * Reusable statement that empties the CATEGORY table. It is acquired and released around each
   * deleteAll call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable statement with one parameter for the id. deleteById binds that parameter fresh after
   * every acquire.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Builds every adapter and shared statement once, each tied to the given database, so later
   * calls only bind values and execute.
   */
  public CategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // The thirteen placeholders follow the column list in order, and bind below fills them by
        // index 1 to 13, so adding or reordering a column means changing both together. OR REPLACE
        // means an insert whose _id already exists, or that breaks another uniqueness rule,
        // deletes the conflicting row and writes the new one instead of failing.
        return "INSERT OR REPLACE INTO `CATEGORY` (`_id`,`CATEGORY_NAME`,`CATEGORY_ICON_RID`,`CATEGORY_COLOR`,`IS_ACTIVATE`,`SERIAL_NUMBER`,`USER_OBJECT_ID`,`OBJECT_ID`,`SYNCED`,`REMARK`,`FROM`,`DEF_PAY_TYPE`,`DEF_PAY_ACCOUNT_ID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        // Each nullable field is tested before binding, because bindLong and bindString take a
        // primitive or a non-null value. A null Long passed straight to bindLong would throw on
        // unboxing, so SQL NULL is bound instead. The same pattern repeats for every nullable
        // column below.
        if (value.getCategoryId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getCategoryId());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryName());
        }
        if (value.getCategoryIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategoryIcon());
        }
        if (value.getCategoryColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCategoryColor());
        }
        // The Boolean is first turned into a nullable Integer so that three states survive: true
        // is stored as 1, false as 0 and null as SQL NULL. The readers below turn any non-zero
        // value back into true, so a stored 1 comes back as true and a stored 0 as false.
        final Integer _tmp;
        if (value.getIsActivate() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIsActivate() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // Serial number is bound with no null check, unlike its neighbours, so this column is
        // always written as an integer.
        stmt.bindLong(6, value.getSerialNumber());
        if (value.getUserObjectId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserObjectId());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getObjectId());
        }
        // Same three-state mapping as the activation flag: true becomes 1, false becomes 0 and
        // null becomes SQL NULL.
        final Integer _tmp_1;
        if (value.getSynced() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getSynced() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        if (value.getRemark() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRemark());
        }
        if (value.getFrom() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFrom());
        }
        if (value.getDefPayType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getDefPayType());
        }
        if (value.getDefPayAccountId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getDefPayAccountId());
        }
      }
    };
    // The only placeholder is filled with the Category's id.
    this.__deletionAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CATEGORY` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        // A null id binds SQL NULL, and `_id = NULL` is never true in SQL, so such a delete
        // removes no row and raises no error.
        if (value.getCategoryId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getCategoryId());
        }
      }
    };
    // UPDATE OR REPLACE lets the statement overwrite a conflicting row when the new values clash
    // with a uniqueness rule, instead of aborting the statement.
    this.__updateAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // Fourteen placeholders: the first thirteen set columns in the same order as the insert,
        // and the last one selects the row. Because _id is both set and matched with the same
        // value, this adapter never changes a row's key.
        return "UPDATE OR REPLACE `CATEGORY` SET `_id` = ?,`CATEGORY_NAME` = ?,`CATEGORY_ICON_RID` = ?,`CATEGORY_COLOR` = ?,`IS_ACTIVATE` = ?,`SERIAL_NUMBER` = ?,`USER_OBJECT_ID` = ?,`OBJECT_ID` = ?,`SYNCED` = ?,`REMARK` = ?,`FROM` = ?,`DEF_PAY_TYPE` = ?,`DEF_PAY_ACCOUNT_ID` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        // Placeholders 1 to 13 are bound exactly as in the insertion adapter, with the same null
        // handling for each column.
        if (value.getCategoryId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getCategoryId());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryName());
        }
        if (value.getCategoryIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategoryIcon());
        }
        if (value.getCategoryColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCategoryColor());
        }
        // Same three-state mapping as in the insert: true to 1, false to 0, null to SQL NULL.
        final Integer _tmp;
        if (value.getIsActivate() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIsActivate() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // As in the insert, serial number goes in with no null check.
        stmt.bindLong(6, value.getSerialNumber());
        if (value.getUserObjectId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserObjectId());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getObjectId());
        }
        final Integer _tmp_1;
        if (value.getSynced() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getSynced() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        if (value.getRemark() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRemark());
        }
        if (value.getFrom() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFrom());
        }
        if (value.getDefPayType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getDefPayType());
        }
        if (value.getDefPayAccountId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getDefPayAccountId());
        }
        // Placeholder 14 feeds the WHERE clause. It reuses the entity's id, so an object whose id
        // matches no row updates nothing, and a null id matches no row at all.
        if (value.getCategoryId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getCategoryId());
        }
      }
    };
    // A shared statement is compiled once and lent out. acquire hands it to one caller and release
    // returns it, so each acquire must be paired with a release, which both delete methods do in
    // finally.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CATEGORY";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One positional parameter, bound by deleteById just after acquire.
        final String _query = "DELETE FROM CATEGORY WHERE _id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list, as every mapping in this class is done inline, Booleans included, and
   * needs no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // Room's check that throws if this blocking call is made while a suspending transaction is
    // active on this database.
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in finally after the
    // transaction ends, so it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // __db.setTransactionSuccessful() follows m() inside the try, so it runs only after the delete returned normally,
      // while __db.endTransaction() runs on every path.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void updateList(final List<? extends Category> cs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCategory.handleMultiple(cs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the given category (matched by its id).
  @Override
  public void delete(final Category c) {
    // The adapter binds only the id, so a Category with a null id deletes nothing, and the
    // transaction still commits.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCategory.handle(c);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by raw id through the shared statement, so the caller needs no Category object. A null
   * id binds SQL NULL, which matches no row.
   */
  @Override
  public void deleteById(final Long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, id);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which this method discards; zero
      // rows removed is not treated as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release follows endTransaction in the same finally, so the statement is given back whether
      // the delete committed or rolled back.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Categories that are active or have no activation flag set.
  @Override
  public LiveData<List<Category>> observeAll() {
    // Rows with IS_ACTIVATE equal to 1 or NULL pass the filter. Sorting IS_ACTIVATE DESC puts 1
    // ahead of NULL, because SQLite sorts NULL as the lowest value, and ties go by SERIAL_NUMBER
    // ascending. Example: a row with NULL and serial 1 and a row with 1 and serial 5 come back
    // with the serial 5 row first.
    final String _sql = "SELECT * FROM CATEGORY WHERE (IS_ACTIVATE = 1 OR IS_ACTIVATE ISNUll)ORDER BY IS_ACTIVATE DESC,SERIAL_NUMBER ASC";
    // The zero gives the number of bound arguments. The query object is pooled and must be
    // released, which the finalize override below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches the CATEGORY table and re-runs call() after each change to it, pushing
    // the new list to observers. The false argument means call() is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"CATEGORY"}, false, new Callable<List<Category>>() {
      @Override
      public List<Category> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run rather than once per row.
          // getColumnIndexOrThrow throws if the result lacks a column, so a renamed column fails
          // here rather than yielding wrong data.
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_NAME");
          final int _cursorIndexOfCategoryIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ICON_RID");
          final int _cursorIndexOfCategoryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_COLOR");
          final int _cursorIndexOfIsActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_ACTIVATE");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SERIAL_NUMBER");
          final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
          final int _cursorIndexOfDefPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_TYPE");
          final int _cursorIndexOfDefPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_ACCOUNT_ID");
          // The list is sized to the row count up front. An empty table gives an empty list, never
          // null.
          final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Category _item;
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            // Each Category is created with its no-argument constructor and then filled through
            // one setter per column.
            _item = new Category();
            _item.setCategoryId(_tmpCategoryId);
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            _item.setCategoryName(_tmpCategoryName);
            final String _tmpCategoryIcon;
            if (_cursor.isNull(_cursorIndexOfCategoryIcon)) {
              _tmpCategoryIcon = null;
            } else {
              _tmpCategoryIcon = _cursor.getString(_cursorIndexOfCategoryIcon);
            }
            _item.setCategoryIcon(_tmpCategoryIcon);
            final Integer _tmpCategoryColor;
            if (_cursor.isNull(_cursorIndexOfCategoryColor)) {
              _tmpCategoryColor = null;
            } else {
              _tmpCategoryColor = _cursor.getInt(_cursorIndexOfCategoryColor);
            }
            _item.setCategoryColor(_tmpCategoryColor);
            // Booleans are read back as nullable: SQL NULL stays null, 0 becomes false, and any
            // other integer becomes true, so a stored 2 would also read as true.
            final Boolean _tmpIsActivate;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsActivate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsActivate);
            }
            if (_tmp == null) {
              _tmpIsActivate = null;
            } else {
              _tmpIsActivate = _tmp != 0;
            }
            _item.setIsActivate(_tmpIsActivate);
            // Serial number is read with getInt and no isNull check, matching the way it is bound.
            _item.setSerialNumber(_cursor.getInt(_cursorIndexOfSerialNumber));
            final String _tmpUserObjectId;
            if (_cursor.isNull(_cursorIndexOfUserObjectId)) {
              _tmpUserObjectId = null;
            } else {
              _tmpUserObjectId = _cursor.getString(_cursorIndexOfUserObjectId);
            }
            _item.setUserObjectId(_tmpUserObjectId);
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            _item.setObjectId(_tmpObjectId);
            final Boolean _tmpSynced;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSynced)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
            }
            if (_tmp_1 == null) {
              _tmpSynced = null;
            } else {
              _tmpSynced = _tmp_1 != 0;
            }
            _item.setSynced(_tmpSynced);
            final String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null;
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }
            _item.setRemark(_tmpRemark);
            final String _tmpFrom;
            if (_cursor.isNull(_cursorIndexOfFrom)) {
              _tmpFrom = null;
            } else {
              _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            }
            _item.setFrom(_tmpFrom);
            final Integer _tmpDefPayType;
            if (_cursor.isNull(_cursorIndexOfDefPayType)) {
              _tmpDefPayType = null;
            } else {
              _tmpDefPayType = _cursor.getInt(_cursorIndexOfDefPayType);
            }
            _item.setDefPayType(_tmpDefPayType);
            final Long _tmpDefPayAccountId;
            if (_cursor.isNull(_cursorIndexOfDefPayAccountId)) {
              _tmpDefPayAccountId = null;
            } else {
              _tmpDefPayAccountId = _cursor.getLong(_cursorIndexOfDefPayAccountId);
            }
            _item.setDefPayAccountId(_tmpDefPayAccountId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, but the query object is kept, because the
          // LiveData may call this method again after the next change.
          _cursor.close();
        }
      }

      // Releasing the query is tied to garbage collection of this Callable instead of the end of
      // call(), since every re-run after an invalidation reuses the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Synchronous snapshot of every category regardless of activation, run on the calling thread. It
   * returns an empty list for an empty table.
   */
  @Override
  public List<Category> getAll() {
    // Same ordering as observeAll but with no filter, so rows with 1 come first, then rows with 0,
    // then rows with NULL last. Each group is ordered by ascending SERIAL_NUMBER; for example,
    // flags 0, NULL, 1 on serials 1, 2, 3 come back as serial 3, 1, 2.
    final String _sql = "SELECT * FROM CATEGORY ORDER BY IS_ACTIVATE DESC,SERIAL_NUMBER ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The check runs after the query object is acquired but before any database access.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_NAME");
      final int _cursorIndexOfCategoryIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ICON_RID");
      final int _cursorIndexOfCategoryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_COLOR");
      final int _cursorIndexOfIsActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_ACTIVATE");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SERIAL_NUMBER");
      final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      final int _cursorIndexOfDefPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_TYPE");
      final int _cursorIndexOfDefPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_ACCOUNT_ID");
      // Pre-sized to the row count; the loop below adds one Category per row in cursor order,
      // which keeps the SQL ordering.
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Category _item;
        final Long _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        }
        _item = new Category();
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _item.setCategoryName(_tmpCategoryName);
        final String _tmpCategoryIcon;
        if (_cursor.isNull(_cursorIndexOfCategoryIcon)) {
          _tmpCategoryIcon = null;
        } else {
          _tmpCategoryIcon = _cursor.getString(_cursorIndexOfCategoryIcon);
        }
        _item.setCategoryIcon(_tmpCategoryIcon);
        final Integer _tmpCategoryColor;
        if (_cursor.isNull(_cursorIndexOfCategoryColor)) {
          _tmpCategoryColor = null;
        } else {
          _tmpCategoryColor = _cursor.getInt(_cursorIndexOfCategoryColor);
        }
        _item.setCategoryColor(_tmpCategoryColor);
        // Same three-state read as the other queries: NULL to null, 0 to false, anything else to
        // true.
        final Boolean _tmpIsActivate;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsActivate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsActivate);
        }
        if (_tmp == null) {
          _tmpIsActivate = null;
        } else {
          _tmpIsActivate = _tmp != 0;
        }
        _item.setIsActivate(_tmpIsActivate);
        _item.setSerialNumber(_cursor.getInt(_cursorIndexOfSerialNumber));
        final String _tmpUserObjectId;
        if (_cursor.isNull(_cursorIndexOfUserObjectId)) {
          _tmpUserObjectId = null;
        } else {
          _tmpUserObjectId = _cursor.getString(_cursorIndexOfUserObjectId);
        }
        _item.setUserObjectId(_tmpUserObjectId);
        final String _tmpObjectId;
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _tmpObjectId = null;
        } else {
          _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        }
        _item.setObjectId(_tmpObjectId);
        final Boolean _tmpSynced;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp_1 == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp_1 != 0;
        }
        _item.setSynced(_tmpSynced);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _item.setRemark(_tmpRemark);
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        _item.setFrom(_tmpFrom);
        final Integer _tmpDefPayType;
        if (_cursor.isNull(_cursorIndexOfDefPayType)) {
          _tmpDefPayType = null;
        } else {
          _tmpDefPayType = _cursor.getInt(_cursorIndexOfDefPayType);
        }
        _item.setDefPayType(_tmpDefPayType);
        final Long _tmpDefPayAccountId;
        if (_cursor.isNull(_cursorIndexOfDefPayAccountId)) {
          _tmpDefPayAccountId = null;
        } else {
          _tmpDefPayAccountId = _cursor.getLong(_cursorIndexOfDefPayAccountId);
        }
        _item.setDefPayAccountId(_tmpDefPayAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are freed in finally, because this call runs once and
      // keeps nothing for later.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits every category, whether active, inactive or unflagged, ordered 1, 0, NULL by the
   * activation flag and then by serial number. The tracker re-runs it after each change to
   * CATEGORY.
   */
  @Override
  public LiveData<List<Category>> observeVisible() {
    final String _sql = "SELECT * FROM CATEGORY ORDER BY IS_ACTIVATE DESC,SERIAL_NUMBER ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only CATEGORY; the result is rebuilt from scratch on each run, and the previous list
    // is not changed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"CATEGORY"}, false, new Callable<List<Category>>() {
      @Override
      public List<Category> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_NAME");
          final int _cursorIndexOfCategoryIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ICON_RID");
          final int _cursorIndexOfCategoryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_COLOR");
          final int _cursorIndexOfIsActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_ACTIVATE");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SERIAL_NUMBER");
          final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
          final int _cursorIndexOfDefPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_TYPE");
          final int _cursorIndexOfDefPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_ACCOUNT_ID");
          // An empty table yields an empty list rather than null.
          final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Category _item;
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            _item = new Category();
            _item.setCategoryId(_tmpCategoryId);
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            _item.setCategoryName(_tmpCategoryName);
            final String _tmpCategoryIcon;
            if (_cursor.isNull(_cursorIndexOfCategoryIcon)) {
              _tmpCategoryIcon = null;
            } else {
              _tmpCategoryIcon = _cursor.getString(_cursorIndexOfCategoryIcon);
            }
            _item.setCategoryIcon(_tmpCategoryIcon);
            final Integer _tmpCategoryColor;
            if (_cursor.isNull(_cursorIndexOfCategoryColor)) {
              _tmpCategoryColor = null;
            } else {
              _tmpCategoryColor = _cursor.getInt(_cursorIndexOfCategoryColor);
            }
            _item.setCategoryColor(_tmpCategoryColor);
            final Boolean _tmpIsActivate;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsActivate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsActivate);
            }
            if (_tmp == null) {
              _tmpIsActivate = null;
            } else {
              _tmpIsActivate = _tmp != 0;
            }
            _item.setIsActivate(_tmpIsActivate);
            _item.setSerialNumber(_cursor.getInt(_cursorIndexOfSerialNumber));
            final String _tmpUserObjectId;
            if (_cursor.isNull(_cursorIndexOfUserObjectId)) {
              _tmpUserObjectId = null;
            } else {
              _tmpUserObjectId = _cursor.getString(_cursorIndexOfUserObjectId);
            }
            _item.setUserObjectId(_tmpUserObjectId);
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            _item.setObjectId(_tmpObjectId);
            final Boolean _tmpSynced;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSynced)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
            }
            if (_tmp_1 == null) {
              _tmpSynced = null;
            } else {
              _tmpSynced = _tmp_1 != 0;
            }
            _item.setSynced(_tmpSynced);
            final String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null;
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }
            _item.setRemark(_tmpRemark);
            final String _tmpFrom;
            if (_cursor.isNull(_cursorIndexOfFrom)) {
              _tmpFrom = null;
            } else {
              _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            }
            _item.setFrom(_tmpFrom);
            final Integer _tmpDefPayType;
            if (_cursor.isNull(_cursorIndexOfDefPayType)) {
              _tmpDefPayType = null;
            } else {
              _tmpDefPayType = _cursor.getInt(_cursorIndexOfDefPayType);
            }
            _item.setDefPayType(_tmpDefPayType);
            final Long _tmpDefPayAccountId;
            if (_cursor.isNull(_cursorIndexOfDefPayAccountId)) {
              _tmpDefPayAccountId = null;
            } else {
              _tmpDefPayAccountId = _cursor.getLong(_cursorIndexOfDefPayAccountId);
            }
            _item.setDefPayAccountId(_tmpDefPayAccountId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query stays bound for the next re-run and is freed
          // by finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Synchronous lookup by primary key on the calling thread. It returns null when no row has that
   * id.
   */
  @Override
  public Category findById(final Long id) {
    final String _sql = "SELECT * FROM CATEGORY WHERE _id = ?";
    // The 1 reserves one bind slot for the id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds SQL NULL, and since `_id = NULL` is never true, the method then always
    // returns null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_NAME");
      final int _cursorIndexOfCategoryIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ICON_RID");
      final int _cursorIndexOfCategoryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_COLOR");
      final int _cursorIndexOfIsActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_ACTIVATE");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SERIAL_NUMBER");
      final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      final int _cursorIndexOfDefPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_TYPE");
      final int _cursorIndexOfDefPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_ACCOUNT_ID");
      final Category _result;
      // moveToFirst returns false on an empty result, which leads to the null return below. Any
      // further rows are ignored, as only the first is read.
      if (_cursor.moveToFirst()) {
        _result = new Category();
        final Long _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        }
        _result.setCategoryId(_tmpCategoryId);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _result.setCategoryName(_tmpCategoryName);
        final String _tmpCategoryIcon;
        if (_cursor.isNull(_cursorIndexOfCategoryIcon)) {
          _tmpCategoryIcon = null;
        } else {
          _tmpCategoryIcon = _cursor.getString(_cursorIndexOfCategoryIcon);
        }
        _result.setCategoryIcon(_tmpCategoryIcon);
        final Integer _tmpCategoryColor;
        if (_cursor.isNull(_cursorIndexOfCategoryColor)) {
          _tmpCategoryColor = null;
        } else {
          _tmpCategoryColor = _cursor.getInt(_cursorIndexOfCategoryColor);
        }
        _result.setCategoryColor(_tmpCategoryColor);
        final Boolean _tmpIsActivate;
        // Same three-state Boolean read as the list queries.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsActivate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsActivate);
        }
        if (_tmp == null) {
          _tmpIsActivate = null;
        } else {
          _tmpIsActivate = _tmp != 0;
        }
        _result.setIsActivate(_tmpIsActivate);
        _result.setSerialNumber(_cursor.getInt(_cursorIndexOfSerialNumber));
        final String _tmpUserObjectId;
        if (_cursor.isNull(_cursorIndexOfUserObjectId)) {
          _tmpUserObjectId = null;
        } else {
          _tmpUserObjectId = _cursor.getString(_cursorIndexOfUserObjectId);
        }
        _result.setUserObjectId(_tmpUserObjectId);
        final String _tmpObjectId;
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _tmpObjectId = null;
        } else {
          _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        }
        _result.setObjectId(_tmpObjectId);
        final Boolean _tmpSynced;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp_1 == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp_1 != 0;
        }
        _result.setSynced(_tmpSynced);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _result.setRemark(_tmpRemark);
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        _result.setFrom(_tmpFrom);
        final Integer _tmpDefPayType;
        if (_cursor.isNull(_cursorIndexOfDefPayType)) {
          _tmpDefPayType = null;
        } else {
          _tmpDefPayType = _cursor.getInt(_cursorIndexOfDefPayType);
        }
        _result.setDefPayType(_tmpDefPayType);
        final Long _tmpDefPayAccountId;
        if (_cursor.isNull(_cursorIndexOfDefPayAccountId)) {
          _tmpDefPayAccountId = null;
        } else {
          _tmpDefPayAccountId = _cursor.getLong(_cursorIndexOfDefPayAccountId);
        }
        _result.setDefPayAccountId(_tmpDefPayAccountId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and query are both released in finally, whether mapping succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Live form of findById: emits the row, or null while it is missing or after it is deleted, and
   * queries again after every change to CATEGORY.
   */
  @Override
  public LiveData<Category> observeById(final Long id) {
    final String _sql = "SELECT * FROM CATEGORY WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id is bound once here, outside call(), so every re-run looks up the same id for the life
    // of this LiveData.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, id);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"CATEGORY"}, false, new Callable<Category>() {
      @Override
      public Category call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_NAME");
          final int _cursorIndexOfCategoryIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ICON_RID");
          final int _cursorIndexOfCategoryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_COLOR");
          final int _cursorIndexOfIsActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_ACTIVATE");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SERIAL_NUMBER");
          final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
          final int _cursorIndexOfDefPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_TYPE");
          final int _cursorIndexOfDefPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_ACCOUNT_ID");
          final Category _result;
          // When the row is gone the Callable returns null and observers receive null rather than
          // the last known row.
          if (_cursor.moveToFirst()) {
            _result = new Category();
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            _result.setCategoryId(_tmpCategoryId);
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            _result.setCategoryName(_tmpCategoryName);
            final String _tmpCategoryIcon;
            if (_cursor.isNull(_cursorIndexOfCategoryIcon)) {
              _tmpCategoryIcon = null;
            } else {
              _tmpCategoryIcon = _cursor.getString(_cursorIndexOfCategoryIcon);
            }
            _result.setCategoryIcon(_tmpCategoryIcon);
            final Integer _tmpCategoryColor;
            if (_cursor.isNull(_cursorIndexOfCategoryColor)) {
              _tmpCategoryColor = null;
            } else {
              _tmpCategoryColor = _cursor.getInt(_cursorIndexOfCategoryColor);
            }
            _result.setCategoryColor(_tmpCategoryColor);
            final Boolean _tmpIsActivate;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsActivate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsActivate);
            }
            if (_tmp == null) {
              _tmpIsActivate = null;
            } else {
              _tmpIsActivate = _tmp != 0;
            }
            _result.setIsActivate(_tmpIsActivate);
            _result.setSerialNumber(_cursor.getInt(_cursorIndexOfSerialNumber));
            final String _tmpUserObjectId;
            if (_cursor.isNull(_cursorIndexOfUserObjectId)) {
              _tmpUserObjectId = null;
            } else {
              _tmpUserObjectId = _cursor.getString(_cursorIndexOfUserObjectId);
            }
            _result.setUserObjectId(_tmpUserObjectId);
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            _result.setObjectId(_tmpObjectId);
            final Boolean _tmpSynced;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSynced)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
            }
            if (_tmp_1 == null) {
              _tmpSynced = null;
            } else {
              _tmpSynced = _tmp_1 != 0;
            }
            _result.setSynced(_tmpSynced);
            final String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null;
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }
            _result.setRemark(_tmpRemark);
            final String _tmpFrom;
            if (_cursor.isNull(_cursorIndexOfFrom)) {
              _tmpFrom = null;
            } else {
              _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            }
            _result.setFrom(_tmpFrom);
            final Integer _tmpDefPayType;
            if (_cursor.isNull(_cursorIndexOfDefPayType)) {
              _tmpDefPayType = null;
            } else {
              _tmpDefPayType = _cursor.getInt(_cursorIndexOfDefPayType);
            }
            _result.setDefPayType(_tmpDefPayType);
            final Long _tmpDefPayAccountId;
            if (_cursor.isNull(_cursorIndexOfDefPayAccountId)) {
              _tmpDefPayAccountId = null;
            } else {
              _tmpDefPayAccountId = _cursor.getLong(_cursorIndexOfDefPayAccountId);
            }
            _result.setDefPayAccountId(_tmpDefPayAccountId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only when this Callable is collected, because each re-run uses the same bound
      // query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Exact name match. When several rows share the name, ORDER BY SERIAL_NUMBER ASC LIMIT 1 keeps
   * the one with the lowest serial number; two rows with the same name and serials 7 and 2 return
   * the serial 2 row.
   */
  @Override
  public Category findByName(final String name) {
    final String _sql = "SELECT * FROM CATEGORY WHERE CATEGORY_NAME = ? ORDER BY SERIAL_NUMBER ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null name binds SQL NULL; `CATEGORY_NAME = NULL` is never true, so the result is then
    // null.
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_NAME");
      final int _cursorIndexOfCategoryIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ICON_RID");
      final int _cursorIndexOfCategoryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_COLOR");
      final int _cursorIndexOfIsActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_ACTIVATE");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SERIAL_NUMBER");
      final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      final int _cursorIndexOfDefPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_TYPE");
      final int _cursorIndexOfDefPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_ACCOUNT_ID");
      final Category _result;
      // LIMIT 1 leaves at most one row, so moveToFirst either finds the chosen row or reports
      // none.
      if (_cursor.moveToFirst()) {
        _result = new Category();
        final Long _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        }
        _result.setCategoryId(_tmpCategoryId);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _result.setCategoryName(_tmpCategoryName);
        final String _tmpCategoryIcon;
        if (_cursor.isNull(_cursorIndexOfCategoryIcon)) {
          _tmpCategoryIcon = null;
        } else {
          _tmpCategoryIcon = _cursor.getString(_cursorIndexOfCategoryIcon);
        }
        _result.setCategoryIcon(_tmpCategoryIcon);
        final Integer _tmpCategoryColor;
        if (_cursor.isNull(_cursorIndexOfCategoryColor)) {
          _tmpCategoryColor = null;
        } else {
          _tmpCategoryColor = _cursor.getInt(_cursorIndexOfCategoryColor);
        }
        _result.setCategoryColor(_tmpCategoryColor);
        final Boolean _tmpIsActivate;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsActivate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsActivate);
        }
        if (_tmp == null) {
          _tmpIsActivate = null;
        } else {
          _tmpIsActivate = _tmp != 0;
        }
        _result.setIsActivate(_tmpIsActivate);
        _result.setSerialNumber(_cursor.getInt(_cursorIndexOfSerialNumber));
        final String _tmpUserObjectId;
        if (_cursor.isNull(_cursorIndexOfUserObjectId)) {
          _tmpUserObjectId = null;
        } else {
          _tmpUserObjectId = _cursor.getString(_cursorIndexOfUserObjectId);
        }
        _result.setUserObjectId(_tmpUserObjectId);
        final String _tmpObjectId;
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _tmpObjectId = null;
        } else {
          _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        }
        _result.setObjectId(_tmpObjectId);
        final Boolean _tmpSynced;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp_1 == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp_1 != 0;
        }
        _result.setSynced(_tmpSynced);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _result.setRemark(_tmpRemark);
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        _result.setFrom(_tmpFrom);
        final Integer _tmpDefPayType;
        if (_cursor.isNull(_cursorIndexOfDefPayType)) {
          _tmpDefPayType = null;
        } else {
          _tmpDefPayType = _cursor.getInt(_cursorIndexOfDefPayType);
        }
        _result.setDefPayType(_tmpDefPayType);
        final Long _tmpDefPayAccountId;
        if (_cursor.isNull(_cursorIndexOfDefPayAccountId)) {
          _tmpDefPayAccountId = null;
        } else {
          _tmpDefPayAccountId = _cursor.getLong(_cursorIndexOfDefPayAccountId);
        }
        _result.setDefPayAccountId(_tmpDefPayAccountId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Live row count of CATEGORY, run again after each change to that table.
   */
  @Override
  public LiveData<Integer> observeCount() {
    // COUNT(*) with no GROUP BY yields exactly one row, holding 0 for an empty table, so observers
    // receive 0 rather than null in that case.
    final String _sql = "SELECT COUNT(*) FROM CATEGORY";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"CATEGORY"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // The isNull test maps a NULL in column 0 to null; the value is taken by position
            // because the aggregate has no named column.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor closes per run; the query is held until finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Highest serial number in use; 0 when there is none.
  @Override
  public int getCount() {
    // MAX without GROUP BY yields one row, and its value is read with getInt from column 0 with no
    // isNull check. The else branch covers a cursor that returns no row at all.
    final String _sql = "SELECT MAX(SERIAL_NUMBER) FROM CATEGORY";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are both freed in finally, since this call runs once.
      _statement.release();
    }
  }

  /**
   * Live sum of MONEY over RECORD rows for one category and one direction value. It emits null
   * rather than 0.0 when no row matches, because SQLite's SUM over no rows is NULL and the isNull
   * check keeps it. Example: matching records of 10.5 and 4.5 emit 15.0.
   */
  @Override
  public LiveData<Double> observeTotal(final Long categoryId, final int outOrIn) {
    final String _sql = "SELECT SUM(MONEY) FROM RECORD WHERE CATEGORY_ID  = ?  AND OUT_OR_IN  = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // A null categoryId binds SQL NULL, so `CATEGORY_ID = NULL` matches nothing and the LiveData
    // emits null.
    if (categoryId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, categoryId);
    }
    // The int is widened to long for binding. Both arguments are fixed for the life of the
    // returned LiveData.
    _statement.bindLong(2, outOrIn);
    // Watches RECORD rather than CATEGORY, because the sum reads only RECORD, so a change to
    // CATEGORY alone does not re-run it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"RECORD"}, false, new Callable<Double>() {
      @Override
      public Double call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Double _result;
          if (_cursor.moveToFirst()) {
            final Double _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              // getDouble keeps any fractional part of the sum.
              _tmp = _cursor.getDouble(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Categories that have been deactivated.
  @Override
  public LiveData<List<Category>> observeSorted() {
    // Only rows with IS_ACTIVATE = 0 are returned; NULL rows are left out because `NULL = 0` is
    // not true. Since every returned row has the same flag, the IS_ACTIVATE DESC term never
    // reorders anything and the order comes from SERIAL_NUMBER alone.
    final String _sql = "SELECT * FROM CATEGORY WHERE IS_ACTIVATE = 0 ORDER BY IS_ACTIVATE DESC,SERIAL_NUMBER ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"CATEGORY"}, false, new Callable<List<Category>>() {
      @Override
      public List<Category> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_NAME");
          final int _cursorIndexOfCategoryIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ICON_RID");
          final int _cursorIndexOfCategoryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_COLOR");
          final int _cursorIndexOfIsActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_ACTIVATE");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SERIAL_NUMBER");
          final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
          final int _cursorIndexOfDefPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_TYPE");
          final int _cursorIndexOfDefPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_ACCOUNT_ID");
          // An empty result, when no category has the flag set to 0, gives an empty list.
          final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Category _item;
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            _item = new Category();
            _item.setCategoryId(_tmpCategoryId);
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            _item.setCategoryName(_tmpCategoryName);
            final String _tmpCategoryIcon;
            if (_cursor.isNull(_cursorIndexOfCategoryIcon)) {
              _tmpCategoryIcon = null;
            } else {
              _tmpCategoryIcon = _cursor.getString(_cursorIndexOfCategoryIcon);
            }
            _item.setCategoryIcon(_tmpCategoryIcon);
            final Integer _tmpCategoryColor;
            if (_cursor.isNull(_cursorIndexOfCategoryColor)) {
              _tmpCategoryColor = null;
            } else {
              _tmpCategoryColor = _cursor.getInt(_cursorIndexOfCategoryColor);
            }
            _item.setCategoryColor(_tmpCategoryColor);
            final Boolean _tmpIsActivate;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsActivate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsActivate);
            }
            if (_tmp == null) {
              _tmpIsActivate = null;
            } else {
              _tmpIsActivate = _tmp != 0;
            }
            _item.setIsActivate(_tmpIsActivate);
            _item.setSerialNumber(_cursor.getInt(_cursorIndexOfSerialNumber));
            final String _tmpUserObjectId;
            if (_cursor.isNull(_cursorIndexOfUserObjectId)) {
              _tmpUserObjectId = null;
            } else {
              _tmpUserObjectId = _cursor.getString(_cursorIndexOfUserObjectId);
            }
            _item.setUserObjectId(_tmpUserObjectId);
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            _item.setObjectId(_tmpObjectId);
            final Boolean _tmpSynced;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSynced)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
            }
            if (_tmp_1 == null) {
              _tmpSynced = null;
            } else {
              _tmpSynced = _tmp_1 != 0;
            }
            _item.setSynced(_tmpSynced);
            final String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null;
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }
            _item.setRemark(_tmpRemark);
            final String _tmpFrom;
            if (_cursor.isNull(_cursorIndexOfFrom)) {
              _tmpFrom = null;
            } else {
              _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            }
            _item.setFrom(_tmpFrom);
            final Integer _tmpDefPayType;
            if (_cursor.isNull(_cursorIndexOfDefPayType)) {
              _tmpDefPayType = null;
            } else {
              _tmpDefPayType = _cursor.getInt(_cursorIndexOfDefPayType);
            }
            _item.setDefPayType(_tmpDefPayType);
            final Long _tmpDefPayAccountId;
            if (_cursor.isNull(_cursorIndexOfDefPayAccountId)) {
              _tmpDefPayAccountId = null;
            } else {
              _tmpDefPayAccountId = _cursor.getLong(_cursorIndexOfDefPayAccountId);
            }
            _item.setDefPayAccountId(_tmpDefPayAccountId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same release rule as the other observing queries: the statement lives as long as this
        // Callable.
        _statement.release();
      }
    });
  }

  /**
   * Writes one category in its own transaction and returns the row id SQLite reports for the
   * written row. Under OR REPLACE an existing _id causes the old row to be replaced instead of
   * raising a conflict.
   */
  @Override
  public long insert(final Category c) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The value is captured before setTransactionSuccessful, and the return inside try lets
      // finally end the transaction, committing it, before the id reaches the caller.
      long _result = __insertionAdapterOfCategory.insertAndReturnId(c);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the whole list in one transaction, so either every row is written or, if one throws,
   * none is kept.
   */
  @Override
  public void insertAll(final List<? extends Category> cs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategory.insert(cs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Varargs form of insertAll with the same all-or-nothing transaction. Called with no arguments
   * it opens and commits an empty transaction.
   */
  @Override
  public void insertMany(final Category... cs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategory.insert(cs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same body as insertAll: one transaction through the insertion adapter, so its REPLACE rule
   * applies to each element.
   */
  @Override
  public void insertList(final List<? extends Category> cs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategory.insert(cs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // First category whose name matches the given LIKE pattern.
  @Override
  public Category findByCode(final String code) {
    // The argument is used as a LIKE pattern, so % and _ in it act as wildcards, and SQLite's LIKE
    // ignores case for ASCII letters by default. Example: "fo%" matches a category named "Food".
    // Among several matches the one with the lowest serial number is returned.
    final String _sql = "SELECT * FROM CATEGORY WHERE CATEGORY_NAME LIKE ? ORDER BY SERIAL_NUMBER ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null pattern binds SQL NULL; LIKE against NULL is never true, so the method then returns
    // null.
    if (code == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_NAME");
      final int _cursorIndexOfCategoryIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ICON_RID");
      final int _cursorIndexOfCategoryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_COLOR");
      final int _cursorIndexOfIsActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_ACTIVATE");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SERIAL_NUMBER");
      final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      final int _cursorIndexOfDefPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_TYPE");
      final int _cursorIndexOfDefPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_PAY_ACCOUNT_ID");
      final Category _result;
      // An empty result leads to the null return below; otherwise the single row kept by LIMIT 1
      // is mapped.
      if (_cursor.moveToFirst()) {
        _result = new Category();
        final Long _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        }
        _result.setCategoryId(_tmpCategoryId);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _result.setCategoryName(_tmpCategoryName);
        final String _tmpCategoryIcon;
        if (_cursor.isNull(_cursorIndexOfCategoryIcon)) {
          _tmpCategoryIcon = null;
        } else {
          _tmpCategoryIcon = _cursor.getString(_cursorIndexOfCategoryIcon);
        }
        _result.setCategoryIcon(_tmpCategoryIcon);
        final Integer _tmpCategoryColor;
        if (_cursor.isNull(_cursorIndexOfCategoryColor)) {
          _tmpCategoryColor = null;
        } else {
          _tmpCategoryColor = _cursor.getInt(_cursorIndexOfCategoryColor);
        }
        _result.setCategoryColor(_tmpCategoryColor);
        final Boolean _tmpIsActivate;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsActivate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsActivate);
        }
        if (_tmp == null) {
          _tmpIsActivate = null;
        } else {
          _tmpIsActivate = _tmp != 0;
        }
        _result.setIsActivate(_tmpIsActivate);
        _result.setSerialNumber(_cursor.getInt(_cursorIndexOfSerialNumber));
        final String _tmpUserObjectId;
        if (_cursor.isNull(_cursorIndexOfUserObjectId)) {
          _tmpUserObjectId = null;
        } else {
          _tmpUserObjectId = _cursor.getString(_cursorIndexOfUserObjectId);
        }
        _result.setUserObjectId(_tmpUserObjectId);
        final String _tmpObjectId;
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _tmpObjectId = null;
        } else {
          _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        }
        _result.setObjectId(_tmpObjectId);
        final Boolean _tmpSynced;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp_1 == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp_1 != 0;
        }
        _result.setSynced(_tmpSynced);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _result.setRemark(_tmpRemark);
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        _result.setFrom(_tmpFrom);
        final Integer _tmpDefPayType;
        if (_cursor.isNull(_cursorIndexOfDefPayType)) {
          _tmpDefPayType = null;
        } else {
          _tmpDefPayType = _cursor.getInt(_cursorIndexOfDefPayType);
        }
        _result.setDefPayType(_tmpDefPayType);
        final Long _tmpDefPayAccountId;
        if (_cursor.isNull(_cursorIndexOfDefPayAccountId)) {
          _tmpDefPayAccountId = null;
        } else {
          _tmpDefPayAccountId = _cursor.getLong(_cursorIndexOfDefPayAccountId);
        }
        _result.setDefPayAccountId(_tmpDefPayAccountId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released in finally even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
