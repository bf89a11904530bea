/*
 * Reads and writes budget history rows in the BUDGET_HISTORY table through Room, each row mapping
 * to a BudgetHistory with six columns. The constructor builds three reusable statements: an
 * insert-or-replace adapter, an update adapter and a delete-everything statement. Each read builds
 * a fresh RoomSQLiteQuery, reads the columns into a BudgetHistory, and closes the cursor and
 * releases the query in a finally block. Single-row lookups return null when nothing matches, and
 * the list read returns an empty list instead. Each method checks that it is off the main thread,
 * and each write runs in its own transaction, which is committed only if setTransactionSuccessful
 * is reached before endTransaction.
 */
package balance.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.velneria.accountbook.model.DatabaseEntity.BudgetHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BudgetHistoryDaoImpl implements BudgetHistoryDao {
  // Database that every statement is compiled against and whose transactions wrap the writes.
  private final RoomDatabase __db;

  // Shared by insertAll and insertIterable, so both use the same SQL and the same binding.
  private final EntityInsertionAdapter<BudgetHistory> __insertionAdapterOfBudgetHistory;

  private final EntityDeletionOrUpdateAdapter<BudgetHistory> __updateAdapterOfBudgetHistory;

  // One compiled statement reused across deleteAll calls; each call must acquire it and then
  // release it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BudgetHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBudgetHistory = new EntityInsertionAdapter<BudgetHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into SQL NULL, so an entity not yet saved (id 0) carries no
        // explicit _id, while an id of 7 is written as 7. OR REPLACE removes any existing row that
        // would clash on a unique constraint before the new row goes in.
        return "INSERT OR REPLACE INTO `BUDGET_HISTORY` (`_id`,`MONTH`,`BUDGET`,`CREATE_AT`,`UPDATE_AT`,`REMARK`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BudgetHistory value) {
        // Positions 1 to 6 follow the column order in the INSERT list above; a change to one must
        // be made in the other too.
        stmt.bindLong(1, value.getId());
        // A null month is stored as SQL NULL rather than passed to bindString.
        if (value.getMonth() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMonth());
        }
        stmt.bindDouble(3, value.getBudget());
        stmt.bindLong(4, value.getCreateAt());
        stmt.bindLong(5, value.getUpdateAt());
        if (value.getRemark() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRemark());
        }
      }
    };
    this.__updateAdapterOfBudgetHistory = new EntityDeletionOrUpdateAdapter<BudgetHistory>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with another row on a unique constraint,
        // that other row is deleted instead of the update failing.
        return "UPDATE OR REPLACE `BUDGET_HISTORY` SET `_id` = ?,`MONTH` = ?,`BUDGET` = ?,`CREATE_AT` = ?,`UPDATE_AT` = ?,`REMARK` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BudgetHistory value) {
        stmt.bindLong(1, value.getId());
        if (value.getMonth() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMonth());
        }
        stmt.bindDouble(3, value.getBudget());
        stmt.bindLong(4, value.getCreateAt());
        stmt.bindLong(5, value.getUpdateAt());
        if (value.getRemark() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRemark());
        }
        // The entity's id is bound twice, once to rewrite _id with its own value and once in the
        // WHERE clause, so only the row with that id is changed.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM BUDGET_HISTORY";
        return _query;
      }
    };
  }

  // Returns an empty list because every column maps to a plain long, double or String that needs
  // no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<BudgetHistory> records) {
    // Throws if called on the main thread, unless the database was built to allow main-thread
    // queries.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // All rows go in one transaction. If any insert throws, setTransactionSuccessful is skipped
      // and endTransaction rolls the whole batch back. An empty list commits an empty transaction.
      __insertionAdapterOfBudgetHistory.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BudgetHistory findOneByKey(final String month) {
    // Finds the newest entry at or before the given month by comparing MONTH as text. With rows
    // "03" and "05", a query for "04" returns the "03" row, and a query for "05" returns the "05"
    // row with the largest UPDATE_AT, with ties going to the largest _id.
    final String _sql = "SELECT * FROM BUDGET_HISTORY WHERE MONTH <= ? ORDER BY MONTH DESC,UPDATE_AT DESC,_id DESC LIMIT 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null month is bound as NULL; MONTH <= NULL is never true in SQL, so no row matches and the
    // method returns null.
    if (month == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, month);
    }
    __db.assertNotMainThread();
    // Runs the query without copying the cursor and without a cancellation signal; the cursor must
    // be closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looks up column positions by name once, before reading any row. It throws if SELECT * does
      // not return one of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "MONTH");
      final int _cursorIndexOfBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "BUDGET");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_AT");
      final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_AT");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final BudgetHistory _result;
      // moveToFirst is false when the query matched no row, which gives null rather than an
      // exception.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getString(_cursorIndexOfMonth);
        }
        final double _tmpBudget;
        _tmpBudget = _cursor.getDouble(_cursorIndexOfBudget);
        final long _tmpCreateAt;
        _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        final long _tmpUpdateAt;
        _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _result = new BudgetHistory(_tmpId,_tmpMonth,_tmpBudget,_tmpCreateAt,_tmpUpdateAt,_tmpRemark);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BudgetHistory getLatest() {
    // Has the same ordering as findOneByKey but no filter, so it returns the row with the greatest
    // MONTH, or null if the table is empty.
    final String _sql = "SELECT * FROM BUDGET_HISTORY ORDER BY MONTH DESC,UPDATE_AT DESC,_id DESC LIMIT 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "MONTH");
      final int _cursorIndexOfBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "BUDGET");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_AT");
      final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_AT");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final BudgetHistory _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getString(_cursorIndexOfMonth);
        }
        final double _tmpBudget;
        _tmpBudget = _cursor.getDouble(_cursorIndexOfBudget);
        final long _tmpCreateAt;
        _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        final long _tmpUpdateAt;
        _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _result = new BudgetHistory(_tmpId,_tmpMonth,_tmpBudget,_tmpCreateAt,_tmpUpdateAt,_tmpRemark);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BudgetHistory> getAll() {
    // Newest month first, and within a month the most recently updated row first, with _id
    // breaking any remaining tie.
    final String _sql = "SELECT * FROM BUDGET_HISTORY  ORDER BY MONTH DESC,UPDATE_AT DESC,_id DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "MONTH");
      final int _cursorIndexOfBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "BUDGET");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_AT");
      final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_AT");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      // Sized to the row count up front. When there are no rows, the loop never runs and an empty
      // list is returned, never null.
      final List<BudgetHistory> _result = new ArrayList<BudgetHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BudgetHistory _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getString(_cursorIndexOfMonth);
        }
        final double _tmpBudget;
        _tmpBudget = _cursor.getDouble(_cursorIndexOfBudget);
        final long _tmpCreateAt;
        _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        final long _tmpUpdateAt;
        _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _item = new BudgetHistory(_tmpId,_tmpMonth,_tmpBudget,_tmpCreateAt,_tmpUpdateAt,_tmpRemark);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BudgetHistory findOneByName(final String month) {
    // Matches only the exact month. When several rows share it, the one with the largest UPDATE_AT
    // and then the largest _id wins; a null month matches nothing.
    final String _sql = "SELECT * FROM BUDGET_HISTORY WHERE MONTH = ? ORDER BY MONTH DESC,UPDATE_AT DESC,_id DESC LIMIT 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (month == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, month);
    }
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "MONTH");
      final int _cursorIndexOfBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "BUDGET");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_AT");
      final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_AT");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final BudgetHistory _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getString(_cursorIndexOfMonth);
        }
        final double _tmpBudget;
        _tmpBudget = _cursor.getDouble(_cursorIndexOfBudget);
        final long _tmpCreateAt;
        _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        final long _tmpUpdateAt;
        _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _result = new BudgetHistory(_tmpId,_tmpMonth,_tmpBudget,_tmpCreateAt,_tmpUpdateAt,_tmpRemark);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertIterable(final Iterable<BudgetHistory> records) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Same as insertAll, but accepts any Iterable, with the same all-or-nothing transaction.
      __insertionAdapterOfBudgetHistory.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BudgetHistory findOneByLabel(final String month) {
    // Mirror of findOneByKey: the earliest entry at or after the month, with ascending tie-breaks.
    // With rows "03" and "05", a query for "04" returns the "05" row, and a query for "06" returns
    // null.
    final String _sql = "SELECT * FROM BUDGET_HISTORY WHERE MONTH >= ? ORDER BY MONTH ASC,UPDATE_AT ASC,_id ASC LIMIT 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (month == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, month);
    }
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "MONTH");
      final int _cursorIndexOfBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "BUDGET");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_AT");
      final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_AT");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final BudgetHistory _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getString(_cursorIndexOfMonth);
        }
        final double _tmpBudget;
        _tmpBudget = _cursor.getDouble(_cursorIndexOfBudget);
        final long _tmpCreateAt;
        _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        final long _tmpUpdateAt;
        _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _result = new BudgetHistory(_tmpId,_tmpMonth,_tmpBudget,_tmpCreateAt,_tmpUpdateAt,_tmpRemark);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotMainThread();
    // The shared statement is acquired before the transaction begins. It is released in the
    // finally block after endTransaction, so it is handed back for reuse even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count it returns is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
