/*
 * Stores and reads Record rows in the RECORD table through the Room library. Writes go through two
 * entity adapters and six shared statements built once in the constructor. Each write acquires its
 * adapter or statement, binds the arguments, runs it inside a database transaction and commits
 * only if nothing threw. Blocking reads bind a pooled query and turn each cursor row into a Record
 * column by column, then close the cursor and release the query. The LiveData reads keep their
 * bound query for the life of their Callable and re-run it whenever Room reports a change to
 * RECORD.
 */
package balance.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.velneria.accountbook.model.DatabaseEntity.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Every SQL string lives in one adapter or statement object made in the constructor, so the write
 * methods only bind arguments and run. The read methods instead build their query text on each
 * call.
 */
public final class RecordDaoImpl implements RecordDao {
  /**
   * Source of transactions, cursors and the invalidation tracker; every method here works against
   * this one database instance.
   */
  private final RoomDatabase database;

  /**
   * Writes records with INSERT OR REPLACE. Both insert and insertAll use it, so single and bulk
   * inserts share one column order and one conflict rule.
   */
  private final EntityInsertionAdapter<Record> insertAdapter;

  /**
   * Writes records with an UPDATE that matches on _id; only updateAll uses it.
   */
  private final EntityDeletionOrUpdateAdapter<Record> updateAdapter;

  /**
   * Fixed statement with no parameters, used by clearBalanceNoteWithoutAccount to null the
   * balance-change link on rows that have no usable account value.
   */
  private final SharedSQLiteStatement clearBalanceNoteStatement;

  /**
   * One-parameter statement used by clearPayAccount; it keeps the rows and only removes their
   * account link.
   */
  private final SharedSQLiteStatement clearPayAccountStatement;

  /**
   * Parameterless DELETE with no WHERE clause, used by deleteAll.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * One-parameter DELETE keyed on _id, used by deleteById.
   */
  private final SharedSQLiteStatement deleteByIdStatement;

  /**
   * One-parameter DELETE keyed on CATEGORY_ID, used by deleteByCategory.
   */
  private final SharedSQLiteStatement deleteByCategoryStatement;

  /**
   * One-parameter DELETE keyed on PAY_ACCOUNT_ID, used by deleteByAccount.
   */
  private final SharedSQLiteStatement deleteByAccountStatement;

  /**
   * Builds every adapter and shared statement against the given database. Each object only
   * supplies its SQL text here, and the write methods later acquire and reuse these same objects
   * instead of building new SQL per call.
   */
  public RecordDaoImpl(RoomDatabase __db) {
    this.database = __db;
    // Insert adapter: createQuery gives the SQL and bind fills its parameters from one Record.
    // insertAndReturnId and insert call bind once per record.
    this.insertAdapter = new EntityInsertionAdapter<Record>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing unique key take the place of the
        // old row instead of throwing. Every column name is quoted in backticks because FROM is an
        // SQL keyword and would break the statement unquoted. The fifteen placeholders must stay
        // in the same order as the bind positions below.
        return "INSERT OR REPLACE INTO `RECORD` (`_id`,`MONEY`,`CREATE_DATE`,`CREATE_TIME`,`OUT_OR_IN`,`CATEGORY_ID`,`USER_OBJECT_ID`,`OBJECT_ID`,`CATEGORY_OBJECT_ID`,`SYNCED`,`PAY_ACCOUNT_ID`,`BALANCE_CHANGE_NOTE_ID`,`REMARK`,`FROM`,`EXCEPT_BUDGET`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills positions 1 to 15 in the column order of createQuery. Every field is a boxed type,
      // so each is tested for null first: unboxing a null Long, Double or Integer would throw a
      // NullPointerException, while bindNull stores SQL NULL instead.
      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        // A null id binds NULL for _id. A non-null id is written as given, and under OR REPLACE it
        // can replace a row that already holds that key.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // MONEY is bound as a double, so amounts keep the precision of Java's double and are read
        // back later with getDouble.
        if (value.getMoney() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getMoney());
        }
        if (value.getCreateDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreateDate());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreateTime());
        }
        // OUT_OR_IN comes from an Integer and is widened to long for binding; every read method
        // narrows it back with getInt without loss.
        if (value.getOutOrIn() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getOutOrIn());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCategoryId());
        }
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
        if (value.getCategoryObjectId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCategoryObjectId());
        }
        // The nullable Boolean goes through an Integer so that true is stored as 1, false as 0,
        // and an unset flag as NULL instead of being forced to false.
        final Integer _tmp;
        if (value.getSynced() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSynced() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getPayAccountId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPayAccountId());
        }
        if (value.getBalanceChangeNoteId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getBalanceChangeNoteId());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemark());
        }
        // FROM is filled from getFrom like the other text columns; the column name is a keyword
        // only in the SQL text, so nothing special is needed when binding.
        if (value.getFrom() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFrom());
        }
        // EXCEPT_BUDGET uses the same three-way mapping as SYNCED: true to 1, false to 0, null to
        // NULL.
        final Integer _tmp_1;
        if (value.getExceptBudget() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getExceptBudget() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
      }
    };
    // Update adapter: its bind fills sixteen positions, the fifteen new column values and then the
    // key of the row to change.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Record>(__db) {
      @Override
      public String createQuery() {
        // Sets all fifteen columns, _id included, on the row found through the sixteenth
        // placeholder. OR ABORT makes a constraint clash throw; updateAll then skips
        // setTransactionSuccessful, so its whole batch is rolled back.
        return "UPDATE OR ABORT `RECORD` SET `_id` = ?,`MONEY` = ?,`CREATE_DATE` = ?,`CREATE_TIME` = ?,`OUT_OR_IN` = ?,`CATEGORY_ID` = ?,`USER_OBJECT_ID` = ?,`OBJECT_ID` = ?,`CATEGORY_OBJECT_ID` = ?,`SYNCED` = ?,`PAY_ACCOUNT_ID` = ?,`BALANCE_CHANGE_NOTE_ID` = ?,`REMARK` = ?,`FROM` = ?,`EXCEPT_BUDGET` = ? WHERE `_id` = ?";
      }

      // Positions 1 to 15 are bound exactly as in the insert adapter's bind, so a change to the
      // column list must be made in both bind methods and both SQL strings together.
      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getMoney() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getMoney());
        }
        if (value.getCreateDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreateDate());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreateTime());
        }
        if (value.getOutOrIn() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getOutOrIn());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCategoryId());
        }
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
        if (value.getCategoryObjectId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCategoryObjectId());
        }
        // Same Boolean-to-integer step as on insert; keeping it identical means an update never
        // changes how SYNCED is stored.
        final Integer _tmp;
        if (value.getSynced() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSynced() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getPayAccountId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPayAccountId());
        }
        if (value.getBalanceChangeNoteId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getBalanceChangeNoteId());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemark());
        }
        if (value.getFrom() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFrom());
        }
        final Integer _tmp_1;
        if (value.getExceptBudget() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getExceptBudget() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        // Position 16 repeats the id for WHERE `_id` = ?. A null id binds NULL, and since a
        // comparison with NULL is never true in SQL, that record updates no row and raises no
        // error.
        if (value.getId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getId());
        }
      }
    };
    // Shared statement for clearBalanceNoteWithoutAccount; the SQL has no placeholders, so nothing
    // is bound before it runs.
    this.clearBalanceNoteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both tests are needed: PAY_ACCOUNT_ID = -1 is never true for a NULL value, so rows with
        // NULL would be missed without IS NULL. Matching rows lose only their
        // BALANCE_CHANGE_NOTE_ID; every other column stays as it was.
        final String _query = "UPDATE RECORD SET BALANCE_CHANGE_NOTE_ID = NULL WHERE PAY_ACCOUNT_ID = -1 OR PAY_ACCOUNT_ID IS NULL";
        return _query;
      }
    };
    // Shared statement for clearPayAccount, bound with the account id at position 1.
    this.clearPayAccountStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows of the given account keep every other column and only lose the link. Afterwards
        // they match findByDateWithoutAccount and the IS NULL branch of
        // clearBalanceNoteWithoutAccount.
        final String _query = "UPDATE RECORD SET PAY_ACCOUNT_ID = null WHERE PAY_ACCOUNT_ID = ?";
        return _query;
      }
    };
    // Shared statement for deleteAll.
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause every row of RECORD is removed; the table itself remains.
        final String _query = "DELETE FROM RECORD";
        return _query;
      }
    };
    // Shared statement for deleteById, bound with the id at position 1.
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on _id with a plain comparison, so an id that is absent deletes nothing and is
        // not an error.
        final String _query = "DELETE FROM RECORD WHERE _id = ?";
        return _query;
      }
    };
    // Shared statement for deleteByCategory, bound with the category id at position 1.
    this.deleteByCategoryStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes the records themselves, in contrast to clearPayAccount, which only unlinks rows
        // from an account.
        final String _query = "DELETE FROM RECORD WHERE CATEGORY_ID = ?";
        return _query;
      }
    };
    // Shared statement for deleteByAccount, bound with the account id at position 1.
    this.deleteByAccountStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows with a NULL PAY_ACCOUNT_ID are never matched, since = ? with any bound number is
        // not true for NULL.
        return "DELETE FROM RECORD WHERE PAY_ACCOUNT_ID = ?";
      }
    };
  }

  /**
   * Writes one record and returns the row id that the adapter reports. The transaction is marked
   * successful only after the insert returns, so if the insert throws, endTransaction in finally
   * rolls back.
   */
  @Override
  public long insert(final Record record) {
    // Room check that throws if this blocking call is made while a suspending transaction is
    // active on the current context.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // insertAndReturnId acquires the adapter's statement, runs bind with this record, executes
      // the INSERT and returns the id of the written row.
      final long _result = insertAdapter.insertAndReturnId(record);
      // Without this call endTransaction would roll the insert back even though it succeeded.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on exception alike, so the transaction opened above is always closed.
      database.endTransaction();
    }
  }

  /**
   * Writes the whole list inside one transaction, so if any insert throws, none of the list is
   * kept. Under OR REPLACE, two records with the same id in one list leave the later one stored;
   * for example, ids 5 and 5 with remarks a and b leave remark b in row 5. An empty list commits
   * an empty transaction.
   */
  @Override
  public void insertAll(final List<? extends Record> records) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // insert walks the list and runs bind and execute once per record on the same acquired
      // statement.
      insertAdapter.insert(records);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Updates each record by its _id in one transaction. handleMultiple returns the number of rows
   * changed, which is dropped here, so a record whose id matches no row simply changes nothing.
   */
  @Override
  public void updateAll(final List<? extends Record> records) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // A constraint clash on any record throws out of handleMultiple, skipping
      // setTransactionSuccessful and undoing the records already updated in this call.
      updateAdapter.handleMultiple(records);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Deletes every record whose CATEGORY_ID equals the argument. The statement is acquired and
   * bound before the transaction opens, and it is released only after the transaction ends.
   */
  @Override
  public void deleteByCategory(final long categoryId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByCategoryStatement.acquire();
    // Position 1 is the only placeholder; the id is bound as a primitive long, so it cannot be
    // NULL here.
    _stmt.bindLong(1, categoryId);
    database.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which this method does not use;
      // zero matches is not an error.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Returns the shared statement even if the delete threw. If it were never released, the
      // statement would stay marked as in use, and every later acquire would build a new one
      // instead of reusing it.
      deleteByCategoryStatement.release(_stmt);
    }
  }

  /**
   * Runs the fixed UPDATE from clearBalanceNoteStatement; with no parameters there is nothing to
   * bind between acquire and execute.
   */
  @Override
  public void clearBalanceNoteWithoutAccount() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = clearBalanceNoteStatement.acquire();
    database.beginTransaction();
    try {
      // Any number of rows, including none, may be changed; the count is not returned to the
      // caller.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearBalanceNoteStatement.release(_stmt);
    }
  }

  /**
   * Nulls PAY_ACCOUNT_ID on every record of the given account inside one transaction. An account
   * id that no record uses changes zero rows and is not an error.
   */
  @Override
  public void clearPayAccount(final long payAccountId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = clearPayAccountStatement.acquire();
    // Binding happens before beginTransaction; the bound value stays on the acquired statement
    // until release.
    _stmt.bindLong(1, payAccountId);
    database.beginTransaction();
    try {
      // Only PAY_ACCOUNT_ID changes, so these rows keep their BALANCE_CHANGE_NOTE_ID until
      // clearBalanceNoteWithoutAccount runs.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearPayAccountStatement.release(_stmt);
    }
  }

  /**
   * Deletes every record of this pay account, as deleting the account does.
   */
  @Override
  public void deleteByAccount(final long payAccountId) {
    database.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after it ends, in the same order the other
    // write methods use.
    final SupportSQLiteStatement _stmt = deleteByAccountStatement.acquire();
    _stmt.bindLong(1, payAccountId);
    database.beginTransaction();
    try {
      // The number of rows removed is dropped here. Callers that need it beforehand can ask
      // countByAccount with the same id.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByAccountStatement.release(_stmt);
    }
  }

  /**
   * Empties RECORD inside one transaction. Because the table changes, Room re-runs the LiveData
   * queries of observeById, observeByDate, observeCount and observeCountByCategory while they are
   * observed.
   */
  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // Removes every row at once. If it throws, the transaction is not marked successful and the
      // table is left as it was.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  /**
   * Deletes the rows whose _id equals the argument. An absent id changes nothing; the result count
   * is not returned.
   */
  @Override
  public void deleteById(final long id) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    // The id is bound as a primitive long, so position 1 always holds a number and never NULL.
    _stmt.bindLong(1, id);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }

  /**
   * Returns every record whose BALANCE_CHANGE_NOTE_ID is NULL, largest _id first. The result is a
   * new list that is empty, never null, when nothing matches.
   */
  @Override
  public List<Record> getAllWithoutBalanceNote() {
    // ISNULL is SQLite's postfix form of IS NULL. CREATE_TIME is only a second sort key and
    // decides order only between rows with equal _id values.
    final String _sql = "SELECT * FROM RECORD WHERE BALANCE_CHANGE_NOTE_ID ISNULL ORDER BY _id DESC,CREATE_TIME DESC";
    // Takes a pooled query object with room for zero arguments; it has to go back to the pool
    // through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same Room guard as in the write methods, placed before the query runs.
    database.assertNotSuspendingTransaction();
    // false asks for the cursor as it comes from the database without copying it, and null passes
    // no cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each column index is looked up once by name before the loop. getColumnIndexOrThrow throws
      // if a name is missing from the result, instead of handing back -1 and reading a wrong
      // column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "MONEY");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_DATE");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_TIME");
      final int _cursorIndexOfOutOrIn = CursorUtil.getColumnIndexOrThrow(_cursor, "OUT_OR_IN");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ID");
      final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
      final int _cursorIndexOfCategoryObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_OBJECT_ID");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
      final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
      final int _cursorIndexOfBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE_CHANGE_NOTE_ID");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      final int _cursorIndexOfExceptBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "EXCEPT_BUDGET");
      // The list is presized to the row count, so an empty result gives an empty list.
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      // Each row becomes a new Record filled through its setters. Every column is checked with
      // isNull first because getLong, getInt and getDouble return a plain number and cannot
      // express NULL, so without the check an unset value would read as a number.
      while(_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Double _tmpMoney;
        // MONEY is read with getDouble, the counterpart of bindDouble in the adapters.
        if (_cursor.isNull(_cursorIndexOfMoney)) {
          _tmpMoney = null;
        } else {
          _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
        }
        _item.setMoney(_tmpMoney);
        final String _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        final Integer _tmpOutOrIn;
        // OUT_OR_IN was written from an Integer, so reading it with getInt loses nothing.
        if (_cursor.isNull(_cursorIndexOfOutOrIn)) {
          _tmpOutOrIn = null;
        } else {
          _tmpOutOrIn = _cursor.getInt(_cursorIndexOfOutOrIn);
        }
        _item.setOutOrIn(_tmpOutOrIn);
        final Long _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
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
        final String _tmpCategoryObjectId;
        if (_cursor.isNull(_cursorIndexOfCategoryObjectId)) {
          _tmpCategoryObjectId = null;
        } else {
          _tmpCategoryObjectId = _cursor.getString(_cursorIndexOfCategoryObjectId);
        }
        _item.setCategoryObjectId(_tmpCategoryObjectId);
        // SYNCED is read as an int and turned back into a Boolean: NULL stays null, 0 becomes
        // false and any other value, for example 2, becomes true.
        final Boolean _tmpSynced;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp != 0;
        }
        _item.setSynced(_tmpSynced);
        final Long _tmpPayAccountId;
        if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
          _tmpPayAccountId = null;
        } else {
          _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
        }
        _item.setPayAccountId(_tmpPayAccountId);
        final Long _tmpBalanceChangeNoteId;
        // BALANCE_CHANGE_NOTE_ID is NULL for every row this query returns, given its WHERE clause,
        // so this setter always receives null here.
        if (_cursor.isNull(_cursorIndexOfBalanceChangeNoteId)) {
          _tmpBalanceChangeNoteId = null;
        } else {
          _tmpBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfBalanceChangeNoteId);
        }
        _item.setBalanceChangeNoteId(_tmpBalanceChangeNoteId);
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
        final Boolean _tmpExceptBudget;
        final Integer _tmp_1;
        // EXCEPT_BUDGET follows the same rule as SYNCED: NULL to null, 0 to false, anything else
        // to true.
        if (_cursor.isNull(_cursorIndexOfExceptBudget)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfExceptBudget);
        }
        if (_tmp_1 == null) {
          _tmpExceptBudget = null;
        } else {
          _tmpExceptBudget = _tmp_1 != 0;
        }
        _item.setExceptBudget(_tmpExceptBudget);
        // Rows are added in cursor order, so the list keeps the ORDER BY of the query.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, on both the normal and
      // the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every record sorted by CREATE_DATE descending, then _id descending, then CREATE_TIME
   * descending. For rows (date X, id 3), (X, id 7) and (Y, id 1) with Y sorting above X, the
   * result is Y/1, X/7, X/3.
   */
  @Override
  public List<Record> getAllSorted() {
    // CREATE_DATE values are compared as they are stored, so the date order is only as good as the
    // stored format.
    final String _sql = "SELECT * FROM RECORD ORDER BY CREATE_DATE DESC,_id DESC,CREATE_TIME DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "MONEY");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_DATE");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_TIME");
      final int _cursorIndexOfOutOrIn = CursorUtil.getColumnIndexOrThrow(_cursor, "OUT_OR_IN");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ID");
      final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
      final int _cursorIndexOfCategoryObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_OBJECT_ID");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
      final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
      final int _cursorIndexOfBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE_CHANGE_NOTE_ID");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      final int _cursorIndexOfExceptBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "EXCEPT_BUDGET");
      // Same row-to-Record mapping as getAllWithoutBalanceNote. Only the SQL differs, so a column
      // added to Record has to be added to each mapping block in this class and to both adapters.
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Double _tmpMoney;
        if (_cursor.isNull(_cursorIndexOfMoney)) {
          _tmpMoney = null;
        } else {
          _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
        }
        _item.setMoney(_tmpMoney);
        // A NULL CREATE_DATE stays null on the Record; such rows come last, because SQLite places
        // NULL lowest in a descending sort.
        final String _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        final Integer _tmpOutOrIn;
        if (_cursor.isNull(_cursorIndexOfOutOrIn)) {
          _tmpOutOrIn = null;
        } else {
          _tmpOutOrIn = _cursor.getInt(_cursorIndexOfOutOrIn);
        }
        _item.setOutOrIn(_tmpOutOrIn);
        final Long _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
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
        final String _tmpCategoryObjectId;
        if (_cursor.isNull(_cursorIndexOfCategoryObjectId)) {
          _tmpCategoryObjectId = null;
        } else {
          _tmpCategoryObjectId = _cursor.getString(_cursorIndexOfCategoryObjectId);
        }
        _item.setCategoryObjectId(_tmpCategoryObjectId);
        final Boolean _tmpSynced;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp != 0;
        }
        _item.setSynced(_tmpSynced);
        final Long _tmpPayAccountId;
        if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
          _tmpPayAccountId = null;
        } else {
          _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
        }
        _item.setPayAccountId(_tmpPayAccountId);
        final Long _tmpBalanceChangeNoteId;
        if (_cursor.isNull(_cursorIndexOfBalanceChangeNoteId)) {
          _tmpBalanceChangeNoteId = null;
        } else {
          _tmpBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfBalanceChangeNoteId);
        }
        _item.setBalanceChangeNoteId(_tmpBalanceChangeNoteId);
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
        final Boolean _tmpExceptBudget;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExceptBudget)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfExceptBudget);
        }
        if (_tmp_1 == null) {
          _tmpExceptBudget = null;
        } else {
          _tmpExceptBudget = _tmp_1 != 0;
        }
        _item.setExceptBudget(_tmpExceptBudget);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up the record with the given _id and returns null when no row matches. If several rows
   * matched, only the first one would be read.
   */
  @Override
  public Record getById(final long id) {
    final String _sql = "SELECT * FROM RECORD WHERE _id = ?";
    // acquire with 1 reserves one argument slot; bindLong then fills index 1, since SQL argument
    // indices start at 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "MONEY");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_DATE");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_TIME");
      final int _cursorIndexOfOutOrIn = CursorUtil.getColumnIndexOrThrow(_cursor, "OUT_OR_IN");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ID");
      final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
      final int _cursorIndexOfCategoryObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_OBJECT_ID");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
      final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
      final int _cursorIndexOfBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE_CHANGE_NOTE_ID");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      final int _cursorIndexOfExceptBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "EXCEPT_BUDGET");
      final Record _result;
      // moveToFirst is false for an empty result, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        _result = new Record();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Double _tmpMoney;
        if (_cursor.isNull(_cursorIndexOfMoney)) {
          _tmpMoney = null;
        } else {
          _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
        }
        _result.setMoney(_tmpMoney);
        final String _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _result.setCreateDate(_tmpCreateDate);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _result.setCreateTime(_tmpCreateTime);
        final Integer _tmpOutOrIn;
        if (_cursor.isNull(_cursorIndexOfOutOrIn)) {
          _tmpOutOrIn = null;
        } else {
          _tmpOutOrIn = _cursor.getInt(_cursorIndexOfOutOrIn);
        }
        _result.setOutOrIn(_tmpOutOrIn);
        final Long _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        }
        _result.setCategoryId(_tmpCategoryId);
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
        final String _tmpCategoryObjectId;
        if (_cursor.isNull(_cursorIndexOfCategoryObjectId)) {
          _tmpCategoryObjectId = null;
        } else {
          _tmpCategoryObjectId = _cursor.getString(_cursorIndexOfCategoryObjectId);
        }
        _result.setCategoryObjectId(_tmpCategoryObjectId);
        final Boolean _tmpSynced;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp != 0;
        }
        _result.setSynced(_tmpSynced);
        final Long _tmpPayAccountId;
        if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
          _tmpPayAccountId = null;
        } else {
          _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
        }
        _result.setPayAccountId(_tmpPayAccountId);
        final Long _tmpBalanceChangeNoteId;
        if (_cursor.isNull(_cursorIndexOfBalanceChangeNoteId)) {
          _tmpBalanceChangeNoteId = null;
        } else {
          _tmpBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfBalanceChangeNoteId);
        }
        _result.setBalanceChangeNoteId(_tmpBalanceChangeNoteId);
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
        final Boolean _tmpExceptBudget;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExceptBudget)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfExceptBudget);
        }
        if (_tmp_1 == null) {
          _tmpExceptBudget = null;
        } else {
          _tmpExceptBudget = _tmp_1 != 0;
        }
        _result.setExceptBudget(_tmpExceptBudget);
      } else {
        // A missing id is reported as null instead of an exception, so callers must check the
        // result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData that re-runs the _id lookup whenever RECORD changes and emits the mapped
   * record, or null once it is gone, for example after deleteById with the same id.
   */
  @Override
  public LiveData<Record> observeById(final long id) {
    final String _sql = "SELECT * FROM RECORD WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here, and each later run of call reuses this bound query, so the
    // LiveData stays tied to this one id.
    _statement.bindLong(_argIndex, id);
    // The table array lists which table changes trigger a re-query; false means the query does not
    // run inside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[] {"RECORD"}, false, new Callable<Record>() {
      @Override
      public Record call() throws Exception {
        // Runs each time Room refreshes the LiveData. It closes its cursor after every run but
        // keeps the query object for the next refresh.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "MONEY");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_DATE");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_TIME");
          final int _cursorIndexOfOutOrIn = CursorUtil.getColumnIndexOrThrow(_cursor, "OUT_OR_IN");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ID");
          final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
          final int _cursorIndexOfCategoryObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_OBJECT_ID");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
          final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
          final int _cursorIndexOfBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE_CHANGE_NOTE_ID");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
          final int _cursorIndexOfExceptBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "EXCEPT_BUDGET");
          final Record _result;
          // An empty result emits null, so observers see null both before the row exists and after
          // it is deleted.
          if(_cursor.moveToFirst()) {
            _result = new Record();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final Double _tmpMoney;
            if (_cursor.isNull(_cursorIndexOfMoney)) {
              _tmpMoney = null;
            } else {
              _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            }
            _result.setMoney(_tmpMoney);
            final String _tmpCreateDate;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmpCreateDate = null;
            } else {
              _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            }
            _result.setCreateDate(_tmpCreateDate);
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            _result.setCreateTime(_tmpCreateTime);
            final Integer _tmpOutOrIn;
            if (_cursor.isNull(_cursorIndexOfOutOrIn)) {
              _tmpOutOrIn = null;
            } else {
              _tmpOutOrIn = _cursor.getInt(_cursorIndexOfOutOrIn);
            }
            _result.setOutOrIn(_tmpOutOrIn);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            _result.setCategoryId(_tmpCategoryId);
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
            final String _tmpCategoryObjectId;
            if (_cursor.isNull(_cursorIndexOfCategoryObjectId)) {
              _tmpCategoryObjectId = null;
            } else {
              _tmpCategoryObjectId = _cursor.getString(_cursorIndexOfCategoryObjectId);
            }
            _result.setCategoryObjectId(_tmpCategoryObjectId);
            final Boolean _tmpSynced;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSynced)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSynced);
            }
            if (_tmp == null) {
              _tmpSynced = null;
            } else {
              _tmpSynced = _tmp != 0;
            }
            _result.setSynced(_tmpSynced);
            final Long _tmpPayAccountId;
            if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
              _tmpPayAccountId = null;
            } else {
              _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
            }
            _result.setPayAccountId(_tmpPayAccountId);
            final Long _tmpBalanceChangeNoteId;
            if (_cursor.isNull(_cursorIndexOfBalanceChangeNoteId)) {
              _tmpBalanceChangeNoteId = null;
            } else {
              _tmpBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfBalanceChangeNoteId);
            }
            _result.setBalanceChangeNoteId(_tmpBalanceChangeNoteId);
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
            final Boolean _tmpExceptBudget;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfExceptBudget)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfExceptBudget);
            }
            if (_tmp_1 == null) {
              _tmpExceptBudget = null;
            } else {
              _tmpExceptBudget = _tmp_1 != 0;
            }
            _result.setExceptBudget(_tmpExceptBudget);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only when this Callable is garbage-collected. Every refresh needs
      // the bound query, so releasing it inside call would return it to the pool while the
      // LiveData still uses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns records whose CREATE_DATE equals the given string exactly, largest _id first. A null
   * date binds NULL, and CREATE_DATE = NULL matches no row, so the result is an empty list.
   */
  @Override
  public List<Record> findByDate(final String createDate) {
    // The match is exact string equality, so a value stored in a different format from the
    // argument will not match.
    final String _sql = "SELECT * FROM RECORD WHERE CREATE_DATE = ? ORDER BY _id DESC,CREATE_TIME DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is a String, so it may be null; a null is bound as SQL NULL instead of being
    // passed to bindString.
    if (createDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createDate);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "MONEY");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_DATE");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_TIME");
      final int _cursorIndexOfOutOrIn = CursorUtil.getColumnIndexOrThrow(_cursor, "OUT_OR_IN");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ID");
      final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
      final int _cursorIndexOfCategoryObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_OBJECT_ID");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
      final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
      final int _cursorIndexOfBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE_CHANGE_NOTE_ID");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      final int _cursorIndexOfExceptBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "EXCEPT_BUDGET");
      // A fresh list is built on every call, so callers may change it without touching any other
      // result.
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Double _tmpMoney;
        if (_cursor.isNull(_cursorIndexOfMoney)) {
          _tmpMoney = null;
        } else {
          _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
        }
        _item.setMoney(_tmpMoney);
        final String _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        final Integer _tmpOutOrIn;
        if (_cursor.isNull(_cursorIndexOfOutOrIn)) {
          _tmpOutOrIn = null;
        } else {
          _tmpOutOrIn = _cursor.getInt(_cursorIndexOfOutOrIn);
        }
        _item.setOutOrIn(_tmpOutOrIn);
        final Long _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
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
        final String _tmpCategoryObjectId;
        if (_cursor.isNull(_cursorIndexOfCategoryObjectId)) {
          _tmpCategoryObjectId = null;
        } else {
          _tmpCategoryObjectId = _cursor.getString(_cursorIndexOfCategoryObjectId);
        }
        _item.setCategoryObjectId(_tmpCategoryObjectId);
        final Boolean _tmpSynced;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp != 0;
        }
        _item.setSynced(_tmpSynced);
        final Long _tmpPayAccountId;
        if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
          _tmpPayAccountId = null;
        } else {
          _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
        }
        _item.setPayAccountId(_tmpPayAccountId);
        final Long _tmpBalanceChangeNoteId;
        if (_cursor.isNull(_cursorIndexOfBalanceChangeNoteId)) {
          _tmpBalanceChangeNoteId = null;
        } else {
          _tmpBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfBalanceChangeNoteId);
        }
        _item.setBalanceChangeNoteId(_tmpBalanceChangeNoteId);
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
        final Boolean _tmpExceptBudget;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExceptBudget)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfExceptBudget);
        }
        if (_tmp_1 == null) {
          _tmpExceptBudget = null;
        } else {
          _tmpExceptBudget = _tmp_1 != 0;
        }
        _item.setExceptBudget(_tmpExceptBudget);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters by date and account together. Records with a NULL PAY_ACCOUNT_ID never match, whatever
   * payAccountId is; they are found through findByDateWithoutAccount instead.
   */
  @Override
  public List<Record> findByDateAndAccount(final String createDate, final long payAccountId) {
    // Two placeholders: the date comes first and the account second, which is the order of the
    // bind calls below.
    final String _sql = "SELECT * FROM RECORD WHERE CREATE_DATE = ? AND PAY_ACCOUNT_ID = ? ORDER BY _id DESC,CREATE_TIME DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (createDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createDate);
    }
    // _argIndex moves to 2 so the account id fills the second ? in the SQL; swapping the two would
    // compare the date column against a number.
    _argIndex = 2;
    _statement.bindLong(_argIndex, payAccountId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "MONEY");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_DATE");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_TIME");
      final int _cursorIndexOfOutOrIn = CursorUtil.getColumnIndexOrThrow(_cursor, "OUT_OR_IN");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ID");
      final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
      final int _cursorIndexOfCategoryObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_OBJECT_ID");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
      final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
      final int _cursorIndexOfBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE_CHANGE_NOTE_ID");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      final int _cursorIndexOfExceptBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "EXCEPT_BUDGET");
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Double _tmpMoney;
        if (_cursor.isNull(_cursorIndexOfMoney)) {
          _tmpMoney = null;
        } else {
          _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
        }
        _item.setMoney(_tmpMoney);
        final String _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        final Integer _tmpOutOrIn;
        if (_cursor.isNull(_cursorIndexOfOutOrIn)) {
          _tmpOutOrIn = null;
        } else {
          _tmpOutOrIn = _cursor.getInt(_cursorIndexOfOutOrIn);
        }
        _item.setOutOrIn(_tmpOutOrIn);
        final Long _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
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
        final String _tmpCategoryObjectId;
        if (_cursor.isNull(_cursorIndexOfCategoryObjectId)) {
          _tmpCategoryObjectId = null;
        } else {
          _tmpCategoryObjectId = _cursor.getString(_cursorIndexOfCategoryObjectId);
        }
        _item.setCategoryObjectId(_tmpCategoryObjectId);
        final Boolean _tmpSynced;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp != 0;
        }
        _item.setSynced(_tmpSynced);
        final Long _tmpPayAccountId;
        if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
          _tmpPayAccountId = null;
        } else {
          _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
        }
        _item.setPayAccountId(_tmpPayAccountId);
        final Long _tmpBalanceChangeNoteId;
        if (_cursor.isNull(_cursorIndexOfBalanceChangeNoteId)) {
          _tmpBalanceChangeNoteId = null;
        } else {
          _tmpBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfBalanceChangeNoteId);
        }
        _item.setBalanceChangeNoteId(_tmpBalanceChangeNoteId);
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
        final Boolean _tmpExceptBudget;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExceptBudget)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfExceptBudget);
        }
        if (_tmp_1 == null) {
          _tmpExceptBudget = null;
        } else {
          _tmpExceptBudget = _tmp_1 != 0;
        }
        _item.setExceptBudget(_tmpExceptBudget);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same-date records with no account, including those unlinked by clearPayAccount. ISNULL matches
   * only NULL values, while clearBalanceNoteWithoutAccount also treats PAY_ACCOUNT_ID -1 as having
   * no account.
   */
  @Override
  public List<Record> findByDateWithoutAccount(final String createDate) {
    // One placeholder, for the date; the account condition needs no argument.
    final String _sql = "SELECT * FROM RECORD WHERE CREATE_DATE = ? AND PAY_ACCOUNT_ID ISNULL ORDER BY _id DESC,CREATE_TIME DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (createDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createDate);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "MONEY");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_DATE");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_TIME");
      final int _cursorIndexOfOutOrIn = CursorUtil.getColumnIndexOrThrow(_cursor, "OUT_OR_IN");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ID");
      final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
      final int _cursorIndexOfCategoryObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_OBJECT_ID");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
      final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
      final int _cursorIndexOfBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE_CHANGE_NOTE_ID");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      final int _cursorIndexOfExceptBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "EXCEPT_BUDGET");
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Double _tmpMoney;
        if (_cursor.isNull(_cursorIndexOfMoney)) {
          _tmpMoney = null;
        } else {
          _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
        }
        _item.setMoney(_tmpMoney);
        final String _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        final Integer _tmpOutOrIn;
        if (_cursor.isNull(_cursorIndexOfOutOrIn)) {
          _tmpOutOrIn = null;
        } else {
          _tmpOutOrIn = _cursor.getInt(_cursorIndexOfOutOrIn);
        }
        _item.setOutOrIn(_tmpOutOrIn);
        final Long _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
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
        final String _tmpCategoryObjectId;
        if (_cursor.isNull(_cursorIndexOfCategoryObjectId)) {
          _tmpCategoryObjectId = null;
        } else {
          _tmpCategoryObjectId = _cursor.getString(_cursorIndexOfCategoryObjectId);
        }
        _item.setCategoryObjectId(_tmpCategoryObjectId);
        final Boolean _tmpSynced;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp != 0;
        }
        _item.setSynced(_tmpSynced);
        final Long _tmpPayAccountId;
        if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
          _tmpPayAccountId = null;
        } else {
          _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
        }
        _item.setPayAccountId(_tmpPayAccountId);
        final Long _tmpBalanceChangeNoteId;
        if (_cursor.isNull(_cursorIndexOfBalanceChangeNoteId)) {
          _tmpBalanceChangeNoteId = null;
        } else {
          _tmpBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfBalanceChangeNoteId);
        }
        _item.setBalanceChangeNoteId(_tmpBalanceChangeNoteId);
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
        final Boolean _tmpExceptBudget;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExceptBudget)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfExceptBudget);
        }
        if (_tmp_1 == null) {
          _tmpExceptBudget = null;
        } else {
          _tmpExceptBudget = _tmp_1 != 0;
        }
        _item.setExceptBudget(_tmpExceptBudget);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData form of findByDate with the same SQL and ordering, re-run on each RECORD change. Each
   * run builds a new list, so every refresh hands observers a new list instance.
   */
  @Override
  public LiveData<List<Record>> observeByDate(final String createDate) {
    final String _sql = "SELECT * FROM RECORD WHERE CREATE_DATE = ? ORDER BY _id DESC,CREATE_TIME DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The date is bound once when the LiveData is made; a null date makes every refresh emit an
    // empty list.
    if (createDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createDate);
    }
    // Only RECORD is watched, so changes to other tables do not trigger a refresh.
    return database.getInvalidationTracker().createLiveData(new String[] {"RECORD"}, false, new Callable<List<Record>>() {
      @Override
      public List<Record> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "MONEY");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_DATE");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_TIME");
          final int _cursorIndexOfOutOrIn = CursorUtil.getColumnIndexOrThrow(_cursor, "OUT_OR_IN");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ID");
          final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
          final int _cursorIndexOfCategoryObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_OBJECT_ID");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
          final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
          final int _cursorIndexOfBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE_CHANGE_NOTE_ID");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
          final int _cursorIndexOfExceptBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "EXCEPT_BUDGET");
          // The list is rebuilt from the cursor on every refresh instead of being patched.
          final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Record _item;
            _item = new Record();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final Double _tmpMoney;
            if (_cursor.isNull(_cursorIndexOfMoney)) {
              _tmpMoney = null;
            } else {
              _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            }
            _item.setMoney(_tmpMoney);
            final String _tmpCreateDate;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmpCreateDate = null;
            } else {
              _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            }
            _item.setCreateDate(_tmpCreateDate);
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            _item.setCreateTime(_tmpCreateTime);
            final Integer _tmpOutOrIn;
            if (_cursor.isNull(_cursorIndexOfOutOrIn)) {
              _tmpOutOrIn = null;
            } else {
              _tmpOutOrIn = _cursor.getInt(_cursorIndexOfOutOrIn);
            }
            _item.setOutOrIn(_tmpOutOrIn);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            _item.setCategoryId(_tmpCategoryId);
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
            final String _tmpCategoryObjectId;
            if (_cursor.isNull(_cursorIndexOfCategoryObjectId)) {
              _tmpCategoryObjectId = null;
            } else {
              _tmpCategoryObjectId = _cursor.getString(_cursorIndexOfCategoryObjectId);
            }
            _item.setCategoryObjectId(_tmpCategoryObjectId);
            final Boolean _tmpSynced;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSynced)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSynced);
            }
            if (_tmp == null) {
              _tmpSynced = null;
            } else {
              _tmpSynced = _tmp != 0;
            }
            _item.setSynced(_tmpSynced);
            final Long _tmpPayAccountId;
            if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
              _tmpPayAccountId = null;
            } else {
              _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
            }
            _item.setPayAccountId(_tmpPayAccountId);
            final Long _tmpBalanceChangeNoteId;
            if (_cursor.isNull(_cursorIndexOfBalanceChangeNoteId)) {
              _tmpBalanceChangeNoteId = null;
            } else {
              _tmpBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfBalanceChangeNoteId);
            }
            _item.setBalanceChangeNoteId(_tmpBalanceChangeNoteId);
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
            final Boolean _tmpExceptBudget;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfExceptBudget)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfExceptBudget);
            }
            if (_tmp_1 == null) {
              _tmpExceptBudget = null;
            } else {
              _tmpExceptBudget = _tmp_1 != 0;
            }
            _item.setExceptBudget(_tmpExceptBudget);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in observeById, the bound query outlives each call and is returned to the pool only
      // when the Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns records of one category on one date. The arguments are bound in placeholder order,
   * createDate first and then categoryId, which is the reverse of the order in the method name.
   */
  @Override
  public List<Record> findByCategoryAndDate(final String createDate, final long categoryId) {
    final String _sql = "SELECT * FROM RECORD WHERE CREATE_DATE = ? AND CATEGORY_ID = ? ORDER BY _id DESC,CREATE_TIME DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (createDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createDate);
    }
    // The category id is a primitive long, so position 2 always holds a number; only the date can
    // be NULL.
    _argIndex = 2;
    _statement.bindLong(_argIndex, categoryId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "MONEY");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_DATE");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_TIME");
      final int _cursorIndexOfOutOrIn = CursorUtil.getColumnIndexOrThrow(_cursor, "OUT_OR_IN");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ID");
      final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_OBJECT_ID");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "OBJECT_ID");
      final int _cursorIndexOfCategoryObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_OBJECT_ID");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNCED");
      final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACCOUNT_ID");
      final int _cursorIndexOfBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE_CHANGE_NOTE_ID");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "FROM");
      final int _cursorIndexOfExceptBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "EXCEPT_BUDGET");
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Double _tmpMoney;
        if (_cursor.isNull(_cursorIndexOfMoney)) {
          _tmpMoney = null;
        } else {
          _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
        }
        _item.setMoney(_tmpMoney);
        final String _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        final Integer _tmpOutOrIn;
        if (_cursor.isNull(_cursorIndexOfOutOrIn)) {
          _tmpOutOrIn = null;
        } else {
          _tmpOutOrIn = _cursor.getInt(_cursorIndexOfOutOrIn);
        }
        _item.setOutOrIn(_tmpOutOrIn);
        final Long _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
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
        final String _tmpCategoryObjectId;
        if (_cursor.isNull(_cursorIndexOfCategoryObjectId)) {
          _tmpCategoryObjectId = null;
        } else {
          _tmpCategoryObjectId = _cursor.getString(_cursorIndexOfCategoryObjectId);
        }
        _item.setCategoryObjectId(_tmpCategoryObjectId);
        final Boolean _tmpSynced;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp != 0;
        }
        _item.setSynced(_tmpSynced);
        final Long _tmpPayAccountId;
        if (_cursor.isNull(_cursorIndexOfPayAccountId)) {
          _tmpPayAccountId = null;
        } else {
          _tmpPayAccountId = _cursor.getLong(_cursorIndexOfPayAccountId);
        }
        _item.setPayAccountId(_tmpPayAccountId);
        final Long _tmpBalanceChangeNoteId;
        if (_cursor.isNull(_cursorIndexOfBalanceChangeNoteId)) {
          _tmpBalanceChangeNoteId = null;
        } else {
          _tmpBalanceChangeNoteId = _cursor.getLong(_cursorIndexOfBalanceChangeNoteId);
        }
        _item.setBalanceChangeNoteId(_tmpBalanceChangeNoteId);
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
        final Boolean _tmpExceptBudget;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExceptBudget)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfExceptBudget);
        }
        if (_tmp_1 == null) {
          _tmpExceptBudget = null;
        } else {
          _tmpExceptBudget = _tmp_1 != 0;
        }
        _item.setExceptBudget(_tmpExceptBudget);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the smallest CREATE_DATE in the table. MIN over an empty table still yields one row
   * holding NULL, so the result is null when there are no records.
   */
  @Override
  public String getEarliestDate() {
    // MIN ignores NULL dates, so rows without a date do not affect the result unless every row is
    // NULL.
    final String _sql = "SELECT MIN(CREATE_DATE) FROM RECORD";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final String _result;
      // The aggregate always returns one row; the false branch is only a guard against a cursor
      // with no rows.
      if(_cursor.moveToFirst()) {
        final String _tmp;
        // Column 0 is the only result column, the MIN value, read by position instead of by name.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(0);
        }
        _result = _tmp;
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
   * Live count of all rows. COUNT(*) always yields one row and never NULL, so each refresh emits a
   * number, for example 0 after deleteAll.
   */
  @Override
  public LiveData<Long> observeCount() {
    final String _sql = "SELECT COUNT(*) FROM RECORD";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches RECORD like the other observe methods, so any insert, update or delete there re-runs
    // the count.
    return database.getInvalidationTracker().createLiveData(new String[] {"RECORD"}, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Long _result;
          // Because COUNT(*) returns one row, this branch is taken each time and the emitted value
          // is a number.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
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

      // Releases the parameterless query when the Callable is collected, not after each refresh.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts records of one account. The parameter is a boxed Long, and null binds NULL; since =
   * NULL is never true, a null argument counts 0 instead of counting records without an account.
   */
  @Override
  public long countByAccount(final Long payAccountId) {
    final String _sql = "SELECT COUNT(*) FROM RECORD WHERE PAY_ACCOUNT_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The null check keeps the boxed Long from being unboxed into bindLong, which would throw.
    if (payAccountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, payAccountId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // getLong without an isNull check is enough here, because COUNT(*) never returns NULL.
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData form of countByCategory. The category id is bound once and reused on each refresh,
   * and a null id makes every refresh emit 0.
   */
  @Override
  public LiveData<Long> observeCountByCategory(final Long categoryId) {
    final String _sql = "SELECT COUNT(*) FROM RECORD WHERE CATEGORY_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, categoryId);
    }
    // Re-runs the count on any RECORD change, including changes to rows of other categories.
    return database.getInvalidationTracker().createLiveData(new String[] {"RECORD"}, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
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

      // The bound category query goes back to the pool only when this Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same SQL as observeCountByCategory, run once on the calling thread. A category with no
   * records, or a null id, returns 0.
   */
  @Override
  public long countByCategory(final Long categoryId) {
    final String _sql = "SELECT COUNT(*) FROM RECORD WHERE CATEGORY_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null binds NULL instead of unboxing; the comparison then matches no row.
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, categoryId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // COUNT(*) gives exactly one row, so this is the count itself; 0 is returned only if the
        // cursor unexpectedly has no row.
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    // Collections.emptyList returns a shared immutable list, so a caller that tries to add to it
    // gets an UnsupportedOperationException.
    return Collections.emptyList();
  }
}
