/*
 * Stores, finds and deletes balance-change notes in one SQLite table through Room's statement and
 * query helpers, all sharing one database handle. The constructor builds an insertion adapter and
 * six reusable delete statements. Each delete method acquires its statement, binds any arguments,
 * runs it and hands it back. Synchronous reads bind a pooled query, walk the cursor into new note
 * objects and release both cursor and query before returning. getLiveById and
 * getPagedByPayAccountId instead keep their bound query inside a callable that the library reruns
 * whenever the table is written, releasing it only when that callable is finalized.
 */
package balance.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * DAO for the BALANCE_CHANGE_NOTE table. Every read maps all eleven columns into boxed fields, so
 * SQL NULL stays Java null. Every delete and insert runs between __db.beginTransaction() and __db.endTransaction().
 */
public final class BalanceChangeNoteDao2 extends BalanceChangeNoteDao {
  /**
   * Database that every statement, query, transaction and invalidation observer in this class runs
   * against; the adapter and shared statements are built on the same handle, so they join the
   * transactions opened here.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole note rows; its compiled INSERT is reused across calls, and both
   * insert(BalanceChangeNote) and the bulk inserts go through it.
   */
  private final EntityInsertionAdapter<BalanceChangeNote> __insertionAdapterOfBalanceChangeNote;

  /**
   * Each delete field holds one parameterised DELETE that is compiled once and then borrowed by
   * its method through acquire and release, so repeated deletes avoid recompiling SQL.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWithRecordIdNotNull;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWithRecordIdNull;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByRecordId;

  /**
   * Its SQL has two placeholders, and both receive the same account id, so a row matches when
   * either of its two account columns holds that id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPayOrOtherAccount;

  /**
   * Only builds the adapter and statement objects; each createQuery below is called when its
   * statement is first acquired, so SQL errors in these strings surface on first use, not here.
   */
  public BalanceChangeNoteDao2(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBalanceChangeNote = new EntityInsertionAdapter<BalanceChangeNote>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indexes 1 to 11 in bind(). OR REPLACE makes a row that
        // conflicts with an existing unique key, such as the same _id, get deleted and replaced
        // rather than failing. FROM is a SQL keyword, so it must stay backtick-quoted.
        return "INSERT OR REPLACE INTO `BALANCE_CHANGE_NOTE` (`_id`,`PAY_ACCOUNT_ID`,`DIFFERENCE`,`BALANCE`,`CREATE_AT`,`CHANGE_AT`,`RECORD_ID`,`OTHER_BALANCE_CHANGE_NOTE_ID`,`OTHER_PAY_ACCOUNT_ID`,`REMARK`,`FROM`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BalanceChangeNote value) {
        // The getter is unboxed only in the else branch, so a null field becomes SQL NULL instead
        // of throwing a NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getPayAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getPayAccountId());
        }
        if (value.getDifference() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getDifference());
        }
        if (value.getBalance() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getBalance());
        }
        if (value.getCreateAt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCreateAt());
        }
        if (value.getChangeAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getChangeAt());
        }
        if (value.getRecordId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRecordId());
        }
        if (value.getOtherBalanceChangeNoteId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getOtherBalanceChangeNoteId());
        }
        if (value.getOtherPayAccountId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getOtherPayAccountId());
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
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so executing this empties the table; it is the only delete that ignores
        // record and account links.
        final String _query = "DELETE FROM BALANCE_CHANGE_NOTE";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWithRecordIdNotNull = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every note that carries a record id; together with the ISNULL statement below it
        // splits the table into two disjoint groups that cover every row.
        final String _query = "DELETE FROM BALANCE_CHANGE_NOTE WHERE RECORD_ID IS NOT NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWithRecordIdNull = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // ISNULL is SQLite's postfix form of IS NULL; a plain "= NULL" would never match, which is
        // why a dedicated statement is needed for notes without a record id.
        final String _query = "DELETE FROM BALANCE_CHANGE_NOTE WHERE RECORD_ID ISNULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is bound by deleteById before each execution; since _id is the
        // conflict key used by the insert, at most one row is expected to match.
        final String _query = "DELETE FROM BALANCE_CHANGE_NOTE WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByRecordId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Can remove several rows, one for each note that points to the bound record id.
        final String _query = "DELETE FROM BALANCE_CHANGE_NOTE WHERE RECORD_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByPayOrOtherAccount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both placeholders are bound by deleteByPayOrOtherAccount; a row where either column
        // matches is removed once, not twice.
        final String _query = "DELETE FROM BALANCE_CHANGE_NOTE WHERE PAY_ACCOUNT_ID = ? OR OTHER_PAY_ACCOUNT_ID = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every entity field maps straight to a Long, Double or String
   * column, so no type converter classes are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // Room rejects this blocking call if the thread is inside a suspending transaction; the check
    // runs before any statement is taken, so a failure leaves nothing acquired.
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after
    // endTransaction in the finally block, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Reached only if executeUpdateDelete returned normally; when it throws, endTransaction sees
      // no success flag and rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Without this release the shared statement stays marked as in use, and every later acquire
      // would compile a fresh statement instead of reusing this one.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteWithRecordIdNotNull() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithRecordIdNotNull.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWithRecordIdNotNull.release(_stmt);
    }
  }

  @Override
  public void deleteWithRecordIdNull() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithRecordIdNull.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWithRecordIdNull.release(_stmt);
    }
  }

  @Override
  public void deleteById(Long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteByRecordId(Long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRecordId.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByRecordId.release(_stmt);
    }
  }

  @Override
  public void deleteByPayOrOtherAccount(long payAccountId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPayOrOtherAccount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, payAccountId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, payAccountId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPayOrOtherAccount.release(_stmt);
    }
  }

  @Override
  public List<BalanceChangeNote> getAll() {
    final String _sql = "SELECT * FROM BALANCE_CHANGE_NOTE ORDER BY CHANGE_AT DESC,CREATE_AT DESC";
    // Borrows a query object from Room's pool; the 0 declares that no arguments will be bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row loop; getColumnIndexOrThrow
      // throws if the result lacks a column, so a schema missing any of the eleven names fails
      // here instead of yielding partial objects.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
      final int _cursorIndexOfDifference = CursorUtil.getColumnIndexOrThrow(_cursor, "DIFFERENCE");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_AT");
      final int _cursorIndexOfChangeAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CHANGE_AT");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "RECORD_ID");
      final int _cursorIndexOfOtherBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "OTHER_BALANCE_CHANGE_NOTE_ID");
      final int _cursorIndexOfOtherPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "OTHER_PAY_ACCOUNT_ID");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      // getCount sizes the list up front to the number of rows, so it does not grow while rows are
      // added; an empty table yields an empty list, never null.
      final List<BalanceChangeNote> _result = new ArrayList<BalanceChangeNote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BalanceChangeNote _item;
        _item = new BalanceChangeNote();
        final Long _tmpId;
        // isNull is tested before getLong because the cursor would otherwise read a NULL column as
        // 0, turning a missing id into a real-looking id of 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpPayAccountId;
        if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
          _tmpPayAccountId = null;
        } else {
          _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
        }
        _item.setPayAccountId(_tmpPayAccountId);
        final Double _tmpDifference;
        if (_cursor.isNull(_cursorIndexOfDifference)) {
          _tmpDifference = null;
        } else {
          _tmpDifference = _cursor.getDouble(_cursorIndexOfDifference);
        }
        _item.setDifference(_tmpDifference);
        final Double _tmpBalance;
        if (_cursor.isNull(_cursorIndexOfBalance)) {
          _tmpBalance = null;
        } else {
          _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
        }
        _item.setBalance(_tmpBalance);
        final Long _tmpCreateAt;
        if (_cursor.isNull(_cursorIndexOfCreateAt)) {
          _tmpCreateAt = null;
        } else {
          _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        }
        _item.setCreateAt(_tmpCreateAt);
        final Long _tmpChangeAt;
        if (_cursor.isNull(_cursorIndexOfChangeAt)) {
          _tmpChangeAt = null;
        } else {
          _tmpChangeAt = _cursor.getLong(_cursorIndexOfChangeAt);
        }
        _item.setChangeAt(_tmpChangeAt);
        final Long _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        }
        _item.setRecordId(_tmpRecordId);
        final Long _tmpOtherBalanceChangeNoteId;
        if (_cursor.isNull(_cursorIndexOfOtherBalanceChangeNoteId)) {
          _tmpOtherBalanceChangeNoteId = null;
        } else {
          _tmpOtherBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfOtherBalanceChangeNoteId);
        }
        _item.setOtherBalanceChangeNoteId(_tmpOtherBalanceChangeNoteId);
        final Long _tmpOtherPayAccountId;
        if (_cursor.isNull(_cursorIndexOfOtherPayAccountId)) {
          _tmpOtherPayAccountId = null;
        } else {
          _tmpOtherPayAccountId = _cursor.getLong(_cursorIndexOfOtherPayAccountId);
        }
        _item.setOtherPayAccountId(_tmpOtherPayAccountId);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns both even if a column lookup
      // throws; the released query object must not be touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BalanceChangeNote getById(Long id) {
    final String _sql = "SELECT * FROM BALANCE_CHANGE_NOTE WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
      final int _cursorIndexOfDifference = CursorUtil.getColumnIndexOrThrow(_cursor, "DIFFERENCE");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_AT");
      final int _cursorIndexOfChangeAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CHANGE_AT");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "RECORD_ID");
      final int _cursorIndexOfOtherBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "OTHER_BALANCE_CHANGE_NOTE_ID");
      final int _cursorIndexOfOtherPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "OTHER_PAY_ACCOUNT_ID");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      final BalanceChangeNote _result;
      // moveToFirst is false on an empty result, which selects the null branch; only the first row
      // is read.
      if(_cursor.moveToFirst()) {
        _result = new BalanceChangeNote();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpPayAccountId;
        if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
          _tmpPayAccountId = null;
        } else {
          _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
        }
        _result.setPayAccountId(_tmpPayAccountId);
        final Double _tmpDifference;
        if (_cursor.isNull(_cursorIndexOfDifference)) {
          _tmpDifference = null;
        } else {
          _tmpDifference = _cursor.getDouble(_cursorIndexOfDifference);
        }
        _result.setDifference(_tmpDifference);
        final Double _tmpBalance;
        if (_cursor.isNull(_cursorIndexOfBalance)) {
          _tmpBalance = null;
        } else {
          _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
        }
        _result.setBalance(_tmpBalance);
        final Long _tmpCreateAt;
        if (_cursor.isNull(_cursorIndexOfCreateAt)) {
          _tmpCreateAt = null;
        } else {
          _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        }
        _result.setCreateAt(_tmpCreateAt);
        final Long _tmpChangeAt;
        if (_cursor.isNull(_cursorIndexOfChangeAt)) {
          _tmpChangeAt = null;
        } else {
          _tmpChangeAt = _cursor.getLong(_cursorIndexOfChangeAt);
        }
        _result.setChangeAt(_tmpChangeAt);
        final Long _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        }
        _result.setRecordId(_tmpRecordId);
        final Long _tmpOtherBalanceChangeNoteId;
        if (_cursor.isNull(_cursorIndexOfOtherBalanceChangeNoteId)) {
          _tmpOtherBalanceChangeNoteId = null;
        } else {
          _tmpOtherBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfOtherBalanceChangeNoteId);
        }
        _result.setOtherBalanceChangeNoteId(_tmpOtherBalanceChangeNoteId);
        final Long _tmpOtherPayAccountId;
        if (_cursor.isNull(_cursorIndexOfOtherPayAccountId)) {
          _tmpOtherPayAccountId = null;
        } else {
          _tmpOtherPayAccountId = _cursor.getLong(_cursorIndexOfOtherPayAccountId);
        }
        _result.setOtherPayAccountId(_tmpOtherPayAccountId);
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
  public LiveData<BalanceChangeNote> getLiveById(Long id) {
    final String _sql = "SELECT * FROM BALANCE_CHANGE_NOTE WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // The table-name array tells the invalidation tracker which writes trigger a rerun; false
    // means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"BALANCE_CHANGE_NOTE"}, false, new Callable<BalanceChangeNote>() {
      @Override
      public BalanceChangeNote call() throws Exception {
        // This runs anew on each invalidation; the cursor is closed after every run, but the
        // statement is not released here because the next rerun needs it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
          final int _cursorIndexOfDifference = CursorUtil.getColumnIndexOrThrow(_cursor, "DIFFERENCE");
          final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE");
          final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_AT");
          final int _cursorIndexOfChangeAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CHANGE_AT");
          final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "RECORD_ID");
          final int _cursorIndexOfOtherBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "OTHER_BALANCE_CHANGE_NOTE_ID");
          final int _cursorIndexOfOtherPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "OTHER_PAY_ACCOUNT_ID");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
          final BalanceChangeNote _result;
          if(_cursor.moveToFirst()) {
            _result = new BalanceChangeNote();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final Long _tmpPayAccountId;
            if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
              _tmpPayAccountId = null;
            } else {
              _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
            }
            _result.setPayAccountId(_tmpPayAccountId);
            final Double _tmpDifference;
            if (_cursor.isNull(_cursorIndexOfDifference)) {
              _tmpDifference = null;
            } else {
              _tmpDifference = _cursor.getDouble(_cursorIndexOfDifference);
            }
            _result.setDifference(_tmpDifference);
            final Double _tmpBalance;
            if (_cursor.isNull(_cursorIndexOfBalance)) {
              _tmpBalance = null;
            } else {
              _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
            }
            _result.setBalance(_tmpBalance);
            final Long _tmpCreateAt;
            if (_cursor.isNull(_cursorIndexOfCreateAt)) {
              _tmpCreateAt = null;
            } else {
              _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
            }
            _result.setCreateAt(_tmpCreateAt);
            final Long _tmpChangeAt;
            if (_cursor.isNull(_cursorIndexOfChangeAt)) {
              _tmpChangeAt = null;
            } else {
              _tmpChangeAt = _cursor.getLong(_cursorIndexOfChangeAt);
            }
            _result.setChangeAt(_tmpChangeAt);
            final Long _tmpRecordId;
            if (_cursor.isNull(_cursorIndexOfRecordId)) {
              _tmpRecordId = null;
            } else {
              _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
            }
            _result.setRecordId(_tmpRecordId);
            final Long _tmpOtherBalanceChangeNoteId;
            if (_cursor.isNull(_cursorIndexOfOtherBalanceChangeNoteId)) {
              _tmpOtherBalanceChangeNoteId = null;
            } else {
              _tmpOtherBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfOtherBalanceChangeNoteId);
            }
            _result.setOtherBalanceChangeNoteId(_tmpOtherBalanceChangeNoteId);
            final Long _tmpOtherPayAccountId;
            if (_cursor.isNull(_cursorIndexOfOtherPayAccountId)) {
              _tmpOtherPayAccountId = null;
            } else {
              _tmpOtherPayAccountId = _cursor.getLong(_cursorIndexOfOtherPayAccountId);
            }
            _result.setOtherPayAccountId(_tmpOtherPayAccountId);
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

  @Override
  public BalanceChangeNote getByRecordId(Long id) {
    final String _sql = "SELECT * FROM BALANCE_CHANGE_NOTE WHERE RECORD_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
      final int _cursorIndexOfDifference = CursorUtil.getColumnIndexOrThrow(_cursor, "DIFFERENCE");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_AT");
      final int _cursorIndexOfChangeAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CHANGE_AT");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "RECORD_ID");
      final int _cursorIndexOfOtherBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "OTHER_BALANCE_CHANGE_NOTE_ID");
      final int _cursorIndexOfOtherPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "OTHER_PAY_ACCOUNT_ID");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      final BalanceChangeNote _result;
      if(_cursor.moveToFirst()) {
        _result = new BalanceChangeNote();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpPayAccountId;
        if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
          _tmpPayAccountId = null;
        } else {
          _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
        }
        _result.setPayAccountId(_tmpPayAccountId);
        final Double _tmpDifference;
        if (_cursor.isNull(_cursorIndexOfDifference)) {
          _tmpDifference = null;
        } else {
          _tmpDifference = _cursor.getDouble(_cursorIndexOfDifference);
        }
        _result.setDifference(_tmpDifference);
        final Double _tmpBalance;
        if (_cursor.isNull(_cursorIndexOfBalance)) {
          _tmpBalance = null;
        } else {
          _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
        }
        _result.setBalance(_tmpBalance);
        final Long _tmpCreateAt;
        if (_cursor.isNull(_cursorIndexOfCreateAt)) {
          _tmpCreateAt = null;
        } else {
          _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        }
        _result.setCreateAt(_tmpCreateAt);
        final Long _tmpChangeAt;
        if (_cursor.isNull(_cursorIndexOfChangeAt)) {
          _tmpChangeAt = null;
        } else {
          _tmpChangeAt = _cursor.getLong(_cursorIndexOfChangeAt);
        }
        _result.setChangeAt(_tmpChangeAt);
        final Long _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        }
        _result.setRecordId(_tmpRecordId);
        final Long _tmpOtherBalanceChangeNoteId;
        if (_cursor.isNull(_cursorIndexOfOtherBalanceChangeNoteId)) {
          _tmpOtherBalanceChangeNoteId = null;
        } else {
          _tmpOtherBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfOtherBalanceChangeNoteId);
        }
        _result.setOtherBalanceChangeNoteId(_tmpOtherBalanceChangeNoteId);
        final Long _tmpOtherPayAccountId;
        if (_cursor.isNull(_cursorIndexOfOtherPayAccountId)) {
          _tmpOtherPayAccountId = null;
        } else {
          _tmpOtherPayAccountId = _cursor.getLong(_cursorIndexOfOtherPayAccountId);
        }
        _result.setOtherPayAccountId(_tmpOtherPayAccountId);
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
  public Flowable<List<BalanceChangeNote>> getPagedByPayAccountId(long accountId, int page,
      int pageSize) {
    final String _sql = "SELECT * FROM BALANCE_CHANGE_NOTE WHERE PAY_ACCOUNT_ID = ? ORDER BY CHANGE_AT DESC,CREATE_AT DESC LIMIT ? OFFSET (? * ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // pageSize is bound twice, once for LIMIT and once as a factor of OFFSET. For example, page 2
    // with pageSize 20 gives LIMIT 20 OFFSET 40, so the 41st to 60th rows; page 0 starts at the
    // first row.
    _statement.bindLong(_argIndex, accountId);
    // LIMIT pageSize OFFSET pageSize * page
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 3;
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 4;
    _statement.bindLong(_argIndex, page);
    // The Flowable emits the current page when subscribed and again after each write to the table,
    // rerunning this same bound query; a page past the end emits an empty list.
    return RxRoom.createFlowable(__db, false, new String[]{"BALANCE_CHANGE_NOTE"}, new Callable<List<BalanceChangeNote>>() {
      @Override
      public List<BalanceChangeNote> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
          final int _cursorIndexOfDifference = CursorUtil.getColumnIndexOrThrow(_cursor, "DIFFERENCE");
          final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE");
          final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_AT");
          final int _cursorIndexOfChangeAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CHANGE_AT");
          final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "RECORD_ID");
          final int _cursorIndexOfOtherBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "OTHER_BALANCE_CHANGE_NOTE_ID");
          final int _cursorIndexOfOtherPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "OTHER_PAY_ACCOUNT_ID");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
          // Capacity comes from the page's own row count, which LIMIT caps at pageSize.
          final List<BalanceChangeNote> _result = new ArrayList<BalanceChangeNote>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BalanceChangeNote _item;
            _item = new BalanceChangeNote();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final Long _tmpPayAccountId;
            if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
              _tmpPayAccountId = null;
            } else {
              _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
            }
            _item.setPayAccountId(_tmpPayAccountId);
            final Double _tmpDifference;
            if (_cursor.isNull(_cursorIndexOfDifference)) {
              _tmpDifference = null;
            } else {
              _tmpDifference = _cursor.getDouble(_cursorIndexOfDifference);
            }
            _item.setDifference(_tmpDifference);
            final Double _tmpBalance;
            if (_cursor.isNull(_cursorIndexOfBalance)) {
              _tmpBalance = null;
            } else {
              _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
            }
            _item.setBalance(_tmpBalance);
            final Long _tmpCreateAt;
            if (_cursor.isNull(_cursorIndexOfCreateAt)) {
              _tmpCreateAt = null;
            } else {
              _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
            }
            _item.setCreateAt(_tmpCreateAt);
            final Long _tmpChangeAt;
            if (_cursor.isNull(_cursorIndexOfChangeAt)) {
              _tmpChangeAt = null;
            } else {
              _tmpChangeAt = _cursor.getLong(_cursorIndexOfChangeAt);
            }
            _item.setChangeAt(_tmpChangeAt);
            final Long _tmpRecordId;
            if (_cursor.isNull(_cursorIndexOfRecordId)) {
              _tmpRecordId = null;
            } else {
              _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
            }
            _item.setRecordId(_tmpRecordId);
            final Long _tmpOtherBalanceChangeNoteId;
            if (_cursor.isNull(_cursorIndexOfOtherBalanceChangeNoteId)) {
              _tmpOtherBalanceChangeNoteId = null;
            } else {
              _tmpOtherBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfOtherBalanceChangeNoteId);
            }
            _item.setOtherBalanceChangeNoteId(_tmpOtherBalanceChangeNoteId);
            final Long _tmpOtherPayAccountId;
            if (_cursor.isNull(_cursorIndexOfOtherPayAccountId)) {
              _tmpOtherPayAccountId = null;
            } else {
              _tmpOtherPayAccountId = _cursor.getLong(_cursorIndexOfOtherPayAccountId);
            }
            _item.setOtherPayAccountId(_tmpOtherPayAccountId);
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
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement is shared by every rerun and is released
          // in finalize below.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<BalanceChangeNote> getByChangeAt(long changeAt) {
    final String _sql = "SELECT * FROM BALANCE_CHANGE_NOTE WHERE CHANGE_AT = ? ORDER BY CHANGE_AT DESC,CREATE_AT DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, changeAt);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
      final int _cursorIndexOfDifference = CursorUtil.getColumnIndexOrThrow(_cursor, "DIFFERENCE");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_AT");
      final int _cursorIndexOfChangeAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CHANGE_AT");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "RECORD_ID");
      final int _cursorIndexOfOtherBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "OTHER_BALANCE_CHANGE_NOTE_ID");
      final int _cursorIndexOfOtherPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "OTHER_PAY_ACCOUNT_ID");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      final List<BalanceChangeNote> _result = new ArrayList<BalanceChangeNote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BalanceChangeNote _item;
        _item = new BalanceChangeNote();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpPayAccountId;
        if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
          _tmpPayAccountId = null;
        } else {
          _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
        }
        _item.setPayAccountId(_tmpPayAccountId);
        final Double _tmpDifference;
        if (_cursor.isNull(_cursorIndexOfDifference)) {
          _tmpDifference = null;
        } else {
          _tmpDifference = _cursor.getDouble(_cursorIndexOfDifference);
        }
        _item.setDifference(_tmpDifference);
        final Double _tmpBalance;
        if (_cursor.isNull(_cursorIndexOfBalance)) {
          _tmpBalance = null;
        } else {
          _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
        }
        _item.setBalance(_tmpBalance);
        final Long _tmpCreateAt;
        if (_cursor.isNull(_cursorIndexOfCreateAt)) {
          _tmpCreateAt = null;
        } else {
          _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        }
        _item.setCreateAt(_tmpCreateAt);
        final Long _tmpChangeAt;
        if (_cursor.isNull(_cursorIndexOfChangeAt)) {
          _tmpChangeAt = null;
        } else {
          _tmpChangeAt = _cursor.getLong(_cursorIndexOfChangeAt);
        }
        _item.setChangeAt(_tmpChangeAt);
        final Long _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        }
        _item.setRecordId(_tmpRecordId);
        final Long _tmpOtherBalanceChangeNoteId;
        if (_cursor.isNull(_cursorIndexOfOtherBalanceChangeNoteId)) {
          _tmpOtherBalanceChangeNoteId = null;
        } else {
          _tmpOtherBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfOtherBalanceChangeNoteId);
        }
        _item.setOtherBalanceChangeNoteId(_tmpOtherBalanceChangeNoteId);
        final Long _tmpOtherPayAccountId;
        if (_cursor.isNull(_cursorIndexOfOtherPayAccountId)) {
          _tmpOtherPayAccountId = null;
        } else {
          _tmpOtherPayAccountId = _cursor.getLong(_cursorIndexOfOtherPayAccountId);
        }
        _item.setOtherPayAccountId(_tmpOtherPayAccountId);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final BalanceChangeNote note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back,
      // so no partial row remains.
      final long _result = __insertionAdapterOfBalanceChangeNote.insertAndReturnId(note);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertList(final List<? extends BalanceChangeNote> notes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBalanceChangeNote.insert(notes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertArray(final BalanceChangeNote... notes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBalanceChangeNote.insert(notes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
