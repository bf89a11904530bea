/*
 * Reads and writes PAY_ACCOUNT rows and computes account balances from RECORD and
 * BALANCE_CHANGE_NOTE. Each query passes through bound, which binds arguments by their Java type,
 * and then through query, which hands the cursor to a Rows reader and always closes and releases
 * both. The read method adds Room's suspending-transaction check, and observe wraps the query in
 * LiveData that tracks one table. Writes run inside a transaction: deletes use a shared prepared
 * statement and inserts use the insertion adapter. The static helpers are package-visible, so
 * PayAccountDaoImpl reuses them.
 */
package balance.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of PayAccountDao over the PAY_ACCOUNT table and the account's rows of
 * BALANCE_CHANGE_NOTE, in the shape of Room's generated DAOs.
 */
public final class PayAccountDaoImpl2 extends PayAccountDao {
  /**
   * Ties on SERIAL_NUMBER are broken by _id, so ordered lists come back in a stable order.
   */
  private static final String ORDER = " ORDER BY SERIAL_NUMBER ASC,_id ASC";

  /** A note that sets the balance: neither a record's change nor a transfer. */
  private static final String SETS_BALANCE = "SELECT * FROM BALANCE_CHANGE_NOTE WHERE PAY_ACCOUNT_ID = ? AND RECORD_ID ISNULL AND (OTHER_PAY_ACCOUNT_ID ISNULL OR OTHER_PAY_ACCOUNT_ID = -1)";

  /** A record adds its money to its account's balance when it is income and takes it away otherwise. */
  private static final String RECORD_SUM = "SELECT TOTAL(CASE OUT_OR_IN WHEN 0 THEN MONEY ELSE -MONEY END) FROM RECORD WHERE PAY_ACCOUNT_ID = ?";

  /** Changes that no record carries: transfers and balance settings. */
  private static final String NOTES = "SELECT * FROM BALANCE_CHANGE_NOTE WHERE PAY_ACCOUNT_ID = ? AND RECORD_ID ISNULL";

  /**
   * Covers the same rows as NOTES, those with no RECORD_ID, while RECORD_SUM supplies the records'
   * part of a balance.
   */
  private static final String NOTE_SUM = "SELECT TOTAL(DIFFERENCE) FROM BALANCE_CHANGE_NOTE WHERE PAY_ACCOUNT_ID = ? AND RECORD_ID ISNULL";

  private final RoomDatabase __db;

  /**
   * Maps a PayAccount onto INSERT OR REPLACE, so inserting an existing _id replaces that row
   * instead of failing.
   */
  private final EntityInsertionAdapter<PayAccount> __insertionAdapterOfPayAccount;

  /**
   * Shared statements are compiled once and reused across calls, and execute releases each one it
   * acquires.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PayAccountDaoImpl2(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPayAccount = new EntityInsertionAdapter<PayAccount>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PAY_ACCOUNT` (`_id`,`NAME`,`COLOR`,`TYPE`,`ICON_PATH`,`FROM`,`REMARK`,`SERIAL_NUMBER`,`MONEY_TYPE_ID`,`HIDDEN`,`INCLUSIVE`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PayAccount value) {
        // Indexes 1 to 11 follow the column order in createQuery. The two booleans become 1, 0 or
        // null before binding because bindValue cannot bind a Boolean.
        bindValue(stmt, 1, value.getId());
        bindValue(stmt, 2, value.getName());
        bindValue(stmt, 3, value.getColor());
        bindValue(stmt, 4, value.getType());
        bindValue(stmt, 5, value.getIconPath());
        bindValue(stmt, 6, value.getFrom());
        bindValue(stmt, 7, value.getRemark());
        bindValue(stmt, 8, value.getSerialNumber());
        bindValue(stmt, 9, value.getMoneyTypeId());
        bindValue(stmt, 10, value.getHidden() == null ? null : value.getHidden() ? 1 : 0);
        bindValue(stmt, 11, value.getInclusive() == null ? null : value.getInclusive() ? 1 : 0);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM PAY_ACCOUNT WHERE _id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM PAY_ACCOUNT";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Null binds NULL, and String and Double keep their type. Any other value is cast to Number and
   * bound as its longValue: an Integer 5 binds 5, a Float 2.7f binds 2, and a Boolean throws
   * ClassCastException.
   */
  static void bindValue(SupportSQLiteProgram stmt, int index, Object value) {
    if (value == null) {
      stmt.bindNull(index);
    } else if (value instanceof String) {
      stmt.bindString(index, (String) value);
    } else if (value instanceof Double) {
      stmt.bindDouble(index, (Double) value);
    } else {
      stmt.bindLong(index, ((Number) value).longValue());
    }
  }

  /**
   * Acquires a pooled RoomSQLiteQuery with one slot per argument and binds the arguments from
   * index 1. The args must therefore match the SQL's placeholders in number and order, and the
   * caller must release the statement.
   */
  static RoomSQLiteQuery bound(String sql, Object... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      bindValue(_statement, i + 1, args[i]);
    }
    return _statement;
  }

  /**
   * query closes the cursor once read returns, so a reader must build its whole result before
   * returning.
   */
  interface Rows<T> {
    T read(Cursor cursor);
  }

  /**
   * Runs without copying the cursor and without a cancellation signal. The finally block closes
   * the cursor and releases the statement even when the reader throws. It does no transaction
   * check of its own, which lets observe call it from LiveData's background thread.
   */
  static <T> T query(RoomDatabase db, Rows<T> rows, String sql, Object... args) {
    final RoomSQLiteQuery _statement = bound(sql, args);
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      return rows.read(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns 0 for an empty result or a null first column, as MAX gives over no rows.
   */
  static double readDouble(Cursor cursor) {
    return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getDouble(0) : 0;
  }

  /**
   * Follows the same rules as readDouble: COUNT(*) always has a value, while MAX over an empty
   * table reads as 0.
   */
  static int readInt(Cursor cursor) {
    return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : 0;
  }

  /**
   * Collects column 0 of every row, and a NULL cell adds null to the list.
   */
  static List<String> readStrings(Cursor cursor) {
    final List<String> _result = new ArrayList<>(cursor.getCount());
    while (cursor.moveToNext()) {
      _result.add(cursor.getString(0));
    }
    return _result;
  }

  /**
   * getColumnIndexOrThrow fails when the column is absent, so the row readers need SELECT *
   * queries. NULL cells come back as null rather than 0.
   */
  private static Long getLong(Cursor c, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(c, column);
    return c.isNull(index) ? null : c.getLong(index);
  }

  private static Integer getInt(Cursor c, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(c, column);
    return c.isNull(index) ? null : c.getInt(index);
  }

  private static Double getDouble(Cursor c, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(c, column);
    return c.isNull(index) ? null : c.getDouble(index);
  }

  private static String getString(Cursor c, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(c, column);
    return c.isNull(index) ? null : c.getString(index);
  }

  /**
   * Any non-zero integer reads as true, and null stays null.
   */
  private static Boolean getBoolean(Cursor c, String column) {
    final Integer value = getInt(c, column);
    return value == null ? null : value != 0;
  }

  /**
   * Reads the same eleven columns that the insert writes, looked up by name.
   */
  private static PayAccount readAccount(Cursor c) {
    return new PayAccount(getLong(c, "_id"), getString(c, "NAME"), getInt(c, "COLOR"), getInt(c, "TYPE"),
        getString(c, "ICON_PATH"), getString(c, "FROM"), getString(c, "REMARK"), getInt(c, "SERIAL_NUMBER"),
        getLong(c, "MONEY_TYPE_ID"), getBoolean(c, "HIDDEN"), getBoolean(c, "INCLUSIVE"));
  }

  /**
   * Columns are found by name, so the column order in the query does not matter.
   */
  private static BalanceChangeNote readNote(Cursor c) {
    return new BalanceChangeNote(getLong(c, "_id"), getLong(c, "PAY_ACCOUNT_ID"), getDouble(c, "DIFFERENCE"),
        getDouble(c, "BALANCE"), getLong(c, "CREATE_AT"), getLong(c, "CHANGE_AT"), getLong(c, "RECORD_ID"),
        getLong(c, "OTHER_BALANCE_CHANGE_NOTE_ID"), getLong(c, "OTHER_PAY_ACCOUNT_ID"), getString(c, "REMARK"),
        getString(c, "FROM"));
  }

  private static List<PayAccount> readAccounts(Cursor c) {
    final List<PayAccount> _result = new ArrayList<>(c.getCount());
    while (c.moveToNext()) {
      _result.add(readAccount(c));
    }
    return _result;
  }

  private static List<BalanceChangeNote> readNotes(Cursor c) {
    final List<BalanceChangeNote> _result = new ArrayList<>(c.getCount());
    while (c.moveToNext()) {
      _result.add(readNote(c));
    }
    return _result;
  }

  /**
   * Returns null when the query matched no row, and reads only the first row.
   */
  private static PayAccount firstAccount(Cursor c) {
    return c.moveToFirst() ? readAccount(c) : null;
  }

  private static BalanceChangeNote firstNote(Cursor c) {
    return c.moveToFirst() ? readNote(c) : null;
  }

  /**
   * Runs synchronously on the calling thread after Room's check that no suspending transaction is
   * active.
   */
  private <T> T read(Rows<T> rows, String sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    return query(__db, rows, sql, args);
  }

  /**
   * Room re-runs the query while the LiveData is active and the named table changes. Only that one
   * table is tracked, so changes elsewhere do not refresh it.
   */
  private <T> LiveData<T> observe(String table, Rows<T> rows, String sql, Object... args) {
    return __db.getInvalidationTracker().createLiveData(new String[]{table}, false, () -> query(__db, rows, sql, args));
  }

  /**
   * Binds args into the shared statement and runs it in a transaction, so a failure rolls back.
   * The finally block releases the statement so the next call can reuse it.
   */
  private void execute(SharedSQLiteStatement statement, Object... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    for (int i = 0; i < args.length; i++) {
      bindValue(_stmt, i + 1, args[i]);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }

  @Override
  public long insert(final PayAccount payAccount) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPayAccount.insertAndReturnId(payAccount);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends PayAccount> payAccounts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPayAccount.insert(payAccounts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    execute(__preparedStmtOfDeleteById, id);
  }

  @Override
  public void deleteAll() {
    execute(__preparedStmtOfDeleteAll);
  }

  /**
   * Returns null when no account has this id.
   */
  @Override
  public PayAccount findById(final Long id) {
    return read(PayAccountDaoImpl2::firstAccount, "SELECT * FROM PAY_ACCOUNT WHERE _id = ?", id);
  }

  /**
   * When names repeat, the account with the lowest SERIAL_NUMBER wins, then the one with the
   * lowest _id.
   */
  @Override
  public PayAccount findByName(final String name) {
    return read(PayAccountDaoImpl2::firstAccount, "SELECT * FROM PAY_ACCOUNT WHERE NAME = ?" + ORDER + " LIMIT 1", name);
  }

  @Override
  public LiveData<PayAccount> observeById(final Long id) {
    return observe("PAY_ACCOUNT", PayAccountDaoImpl2::firstAccount, "SELECT * FROM PAY_ACCOUNT WHERE _id = ?", id);
  }

  @Override
  public LiveData<Integer> observeCount() {
    return observe("PAY_ACCOUNT", PayAccountDaoImpl2::readInt, "SELECT COUNT(*) FROM PAY_ACCOUNT");
  }

  /**
   * Returns the highest SERIAL_NUMBER, and an empty table or an all-null column reads as 0.
   */
  @Override
  public int count() {
    return read(PayAccountDaoImpl2::readInt, "SELECT MAX(SERIAL_NUMBER) FROM PAY_ACCOUNT");
  }

  /**
   * Each subquery takes the account id, so it is bound twice. For example, income of 100
   * (OUT_OR_IN 0), an expense of 30 and notes with DIFFERENCE 50 and -20 give 100 - 30 + 50 - 20 =
   * 100. An account with no rows gives 0.
   */
  @Override
  public double getRecordBalanceSum(final long accountId) {
    return read(PayAccountDaoImpl2::readDouble, "SELECT (" + RECORD_SUM + ") + (" + NOTE_SUM + ")", accountId, accountId);
  }

  /**
   * Keeps accounts whose HIDDEN is null or 0, sorted by ORDER.
   */
  @Override
  public List<PayAccount> getActiveAccounts() {
    return read(PayAccountDaoImpl2::readAccounts, "SELECT * FROM PAY_ACCOUNT WHERE HIDDEN ISNULL OR HIDDEN = 0" + ORDER);
  }

  /**
   * Keeps accounts whose INCLUSIVE is null or 1, sorted by ORDER.
   */
  @Override
  public List<PayAccount> getVisibleAccounts() {
    return read(PayAccountDaoImpl2::readAccounts, "SELECT * FROM PAY_ACCOUNT WHERE INCLUSIVE ISNULL OR INCLUSIVE = 1" + ORDER);
  }

  /**
   * Has no ORDER BY, so SQLite does not fix the row order; getAllOrdered returns the sorted list.
   */
  @Override
  public List<PayAccount> getAll() {
    return read(PayAccountDaoImpl2::readAccounts, "SELECT * FROM PAY_ACCOUNT");
  }

  @Override
  public LiveData<List<PayAccount>> observeAll() {
    return observe("PAY_ACCOUNT", PayAccountDaoImpl2::readAccounts, "SELECT * FROM PAY_ACCOUNT" + ORDER);
  }

  @Override
  public List<PayAccount> getAllOrdered() {
    return read(PayAccountDaoImpl2::readAccounts, "SELECT * FROM PAY_ACCOUNT" + ORDER);
  }

  /**
   * Picks the newest balance-setting note by CHANGE_AT, breaking ties by CREATE_AT, and returns
   * null when the account has none.
   */
  @Override
  public BalanceChangeNote findLastNote(final long accountId) {
    return read(PayAccountDaoImpl2::firstNote, SETS_BALANCE + " ORDER BY CHANGE_AT DESC,CREATE_AT DESC LIMIT 1", accountId);
  }

  /**
   * Same as findLastNote, but only notes changed strictly before changeAt count, so a note at
   * exactly changeAt is left out.
   */
  @Override
  public BalanceChangeNote findLastNoteBefore(final long accountId, final long changeAt) {
    return read(PayAccountDaoImpl2::firstNote, SETS_BALANCE + " AND CHANGE_AT < ? ORDER BY CHANGE_AT DESC,CREATE_AT DESC LIMIT 1", accountId, changeAt);
  }

  /**
   * Together with getNotesInRange, it splits the account's record-free notes at one CHANGE_AT by
   * createAt. This method takes CREATE_AT up to and including createAt, the other only later ones,
   * so no note falls in both.
   */
  @Override
  public List<BalanceChangeNote> getNotesByAccount(final long accountId, final long changeAt, final long createAt) {
    return read(PayAccountDaoImpl2::readNotes, NOTES + " AND CHANGE_AT = ? AND CREATE_AT <= ?", accountId, changeAt, createAt);
  }

  /**
   * These include transfers, since NOTES does not filter on OTHER_PAY_ACCOUNT_ID as SETS_BALANCE
   * does.
   */
  @Override
  public List<BalanceChangeNote> getNotesInRange(final long accountId, final long changeAt, final long createAt) {
    return read(PayAccountDaoImpl2::readNotes, NOTES + " AND CHANGE_AT = ? AND CREATE_AT > ?", accountId, changeAt, createAt);
  }

  /**
   * Adds only changes strictly after date. Records compare their joined CREATE_DATE and
   * CREATE_TIME text with dateTime(date), while notes compare CHANGE_AT with the raw millis. The
   * binds follow the placeholders: account, formatted date, account, millis. Text comparison keeps
   * time order only while both sides share one fixed-width layout.
   */
  @Override
  public double getBalanceSum(final long accountId, final long date) {
    return read(PayAccountDaoImpl2::readDouble, "SELECT (" + RECORD_SUM + " AND CREATE_DATE || ' ' || CREATE_TIME > ?) + ("
        + NOTE_SUM + " AND CHANGE_AT > ?)", accountId, dateTime(date), accountId, date);
  }

  /**
   * A record counts when its joined text is after start and up to end. A note counts when its
   * CHANGE_AT is after start and before end. Six values are bound in the placeholders' order.
   */
  @Override
  public double getBalanceSumInPeriod(final long accountId, final long startDate, final long endDate) {
    return read(PayAccountDaoImpl2::readDouble, "SELECT (" + RECORD_SUM + " AND CREATE_DATE || ' ' || CREATE_TIME > ? AND CREATE_DATE || ' ' || CREATE_TIME <= ?) + ("
        + NOTE_SUM + " AND CHANGE_AT > ? AND CHANGE_AT < ?)", accountId, dateTime(startDate), dateTime(endDate), accountId, startDate, endDate);
  }

  /** A time as RECORD keeps it (CREATE_DATE and CREATE_TIME joined by a space). */
  private static String dateTime(long millis) {
    // Formats in the device's default time zone, and Locale.US keeps the digits ASCII. Each call
    // builds a new formatter, so none is shared between threads.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
  }
}
