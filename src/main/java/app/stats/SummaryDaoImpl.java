/*
 * Implements SummaryDao with hand-written Room queries against the RECORD and CATEGORY tables,
 * each filtered by comparing the argument with the first four characters of CREATE_DATE. Every
 * method follows the same path: acquire a pooled RoomSQLiteQuery, bind the single argument, run it
 * through DBUtil.query, map the first row if any, and in a finally block close the cursor and
 * release the statement. The two record queries map every column by name into a Record, while the
 * stats and category queries read their columns by position. A method returns null when its query
 * yields no row.
 */
package app.stats;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.velneria.accountbook.model.DatabaseEntity.Record;

import java.util.Collections;
import java.util.List;


public final class SummaryDaoImpl implements SummaryDao {

    /**
     * The Room database all queries run on; it is supplied once by the caller and never replaced.
     */
    private final RoomDatabase database;

    /**
     * Keeps the database for every query; each query method blocks the calling thread until its
     * cursor is read.
     */
    public SummaryDaoImpl(final RoomDatabase database) {
        this.database = database;
    }

    /**
     * Aggregates the year in one pass. COUNT(*) counts all records, the CASE sums count rows and
     * add MONEY split by OUT_OR_IN (1 into the expense columns, 0 into income), and IFNULL turns
     * an empty sum into 0. For example, records of income 100, expense 30 and expense 20 yield 3,
     * 2, 100.0 and 50.0.
     */
    @Override
    public YearStats queryStats(final String createDateSubstr) {
        final String sql = "SELECT  COUNT(*) AS totalCount,  SUM(CASE WHEN OUT_OR_IN = 1 THEN 1 ELSE 0 END) AS expenseCount,  IFNULL(SUM(CASE WHEN OUT_OR_IN = 0 THEN MONEY ELSE 0 END), 0) AS totalIncome,  IFNULL(SUM(CASE WHEN OUT_OR_IN = 1 THEN MONEY ELSE 0 END), 0) AS totalExpense  FROM RECORD  WHERE substr(CREATE_DATE, 1, 4) = ? ";
        // There is one placeholder, so the statement is acquired with an argument count of 1. The
        // object comes from a shared pool and must be released exactly once, which the finally
        // block does.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        // A null argument is bound as SQL NULL; since substr(...) = NULL is never true, no record
        // then matches.
        if (createDateSubstr == null) {
            statement.bindNull(1);
        } else {
            // The argument is compared as text against at most four characters, so a string longer
            // than four characters never matches.
            statement.bindString(1, createDateSubstr);
        }
        // This is Room's guard that fails fast when this blocking call is made inside a
        // coroutine-based transaction.
        database.assertNotSuspendingTransaction();
        // maybeCopy is false, so the live cursor is returned rather than a copy, and no
        // cancellation signal is passed.
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // An aggregate without GROUP BY returns one row even when nothing matches, with COUNT
            // 0 and both IFNULL columns 0, so the null return is reached only if the cursor is
            // empty.
            if (cursor.moveToFirst()) {
                // Columns are read by position, so the SELECT list must keep the order totalCount,
                // expenseCount, totalIncome, totalExpense.
                final int totalCount = cursor.getInt(0);
                final int expenseCount = cursor.getInt(1);
                final double totalIncome = cursor.getDouble(2);
                final double totalExpense = cursor.getDouble(3);
                return new YearStats(totalCount, expenseCount, totalIncome, totalExpense);
            }
            return null;
        } finally {
            // This runs on both the return path and the exception path, so the cursor is always
            // closed and the pooled statement always goes back.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns the single expense record of the year with the highest MONEY. Among equal amounts
     * SQLite may pick either one, and NULL amounts sort last under DESC, so a record with a real
     * amount wins. For example, amounts 30, 80 and 80 return one of the two 80 records.
     */
    @Override
    public Record queryMaxExpenseRecord(final String createDateSubstr) {
        // OUT_OR_IN = 1 limits the search to the same rows that queryStats counts as expenses.
        final String sql = "SELECT * FROM RECORD WHERE OUT_OR_IN = 1 AND substr(CREATE_DATE, 1, 4) = ? ORDER BY MONEY DESC LIMIT 1 ";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        if (createDateSubstr == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, createDateSubstr);
        }
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // SELECT * leaves column order to the table definition, so each index is looked up by
            // name. getColumnIndexOrThrow throws IllegalArgumentException if a column is missing,
            // and this happens before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(cursor, "MONEY");
            final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(cursor, "CREATE_DATE");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "CREATE_TIME");
            final int _cursorIndexOfOutOrIn = CursorUtil.getColumnIndexOrThrow(cursor, "OUT_OR_IN");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(cursor, "CATEGORY_ID");
            final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "USER_OBJECT_ID");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "OBJECT_ID");
            final int _cursorIndexOfCategoryObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "CATEGORY_OBJECT_ID");
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(cursor, "SYNCED");
            final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "PAY_ACCOUNT_ID");
            final int _cursorIndexOfBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(cursor, "BALANCE_CHANGE_NOTE_ID");
            final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(cursor, "REMARK");
            // FROM is a column name here, matched as a plain string in the cursor.
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(cursor, "FROM");
            final int _cursorIndexOfExceptBudget = CursorUtil.getColumnIndexOrThrow(cursor, "EXCEPT_BUDGET");
            final Record _result;
            // Only the first row is read; LIMIT 1 makes it the only one.
            if (cursor.moveToFirst()) {
                _result = new Record();
                final Long _tmpId;
                // Each nullable column is checked with isNull first, so a SQL NULL becomes a Java
                // null instead of whatever the primitive getter would return.
                if (cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final Double _tmpMoney;
                if (cursor.isNull(_cursorIndexOfMoney)) {
                    _tmpMoney = null;
                } else {
                    _tmpMoney = cursor.getDouble(_cursorIndexOfMoney);
                }
                // MONEY is read as a double, so a fractional amount such as 12.5 keeps its
                // fraction.
                _result.setMoney(_tmpMoney);
                final String _tmpCreateDate;
                if (cursor.isNull(_cursorIndexOfCreateDate)) {
                    _tmpCreateDate = null;
                } else {
                    _tmpCreateDate = cursor.getString(_cursorIndexOfCreateDate);
                }
                _result.setCreateDate(_tmpCreateDate);
                final String _tmpCreateTime;
                if (cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmpCreateTime = null;
                } else {
                    _tmpCreateTime = cursor.getString(_cursorIndexOfCreateTime);
                }
                _result.setCreateTime(_tmpCreateTime);
                final Integer _tmpOutOrIn;
                if (cursor.isNull(_cursorIndexOfOutOrIn)) {
                    _tmpOutOrIn = null;
                } else {
                    _tmpOutOrIn = cursor.getInt(_cursorIndexOfOutOrIn);
                }
                _result.setOutOrIn(_tmpOutOrIn);
                final Long _tmpCategoryId;
                if (cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = cursor.getLong(_cursorIndexOfCategoryId);
                }
                _result.setCategoryId(_tmpCategoryId);
                final String _tmpUserObjectId;
                if (cursor.isNull(_cursorIndexOfUserObjectId)) {
                    _tmpUserObjectId = null;
                } else {
                    _tmpUserObjectId = cursor.getString(_cursorIndexOfUserObjectId);
                }
                _result.setUserObjectId(_tmpUserObjectId);
                final String _tmpObjectId;
                if (cursor.isNull(_cursorIndexOfObjectId)) {
                    _tmpObjectId = null;
                } else {
                    _tmpObjectId = cursor.getString(_cursorIndexOfObjectId);
                }
                _result.setObjectId(_tmpObjectId);
                final String _tmpCategoryObjectId;
                if (cursor.isNull(_cursorIndexOfCategoryObjectId)) {
                    _tmpCategoryObjectId = null;
                } else {
                    _tmpCategoryObjectId = cursor.getString(_cursorIndexOfCategoryObjectId);
                }
                _result.setCategoryObjectId(_tmpCategoryObjectId);
                final Boolean _tmpSynced;
                final Integer _tmp;
                // SYNCED is stored as an integer: NULL stays null, 0 becomes false, and any other
                // value becomes true, so 1 and 2 both map to true.
                if (cursor.isNull(_cursorIndexOfSynced)) {
                    _tmp = null;
                } else {
                    _tmp = cursor.getInt(_cursorIndexOfSynced);
                }
                if (_tmp == null) {
                    _tmpSynced = null;
                } else {
                    _tmpSynced = _tmp != 0;
                }
                _result.setSynced(_tmpSynced);
                final Long _tmpPayAccountId;
                if (cursor.isNull(_cursorIndexOfPayAccountId)) {
                    _tmpPayAccountId = null;
                } else {
                    _tmpPayAccountId = cursor.getLong(_cursorIndexOfPayAccountId);
                }
                _result.setPayAccountId(_tmpPayAccountId);
                final Long _tmpBalanceChangeNoteId;
                if (cursor.isNull(_cursorIndexOfBalanceChangeNoteId)) {
                    _tmpBalanceChangeNoteId = null;
                } else {
                    _tmpBalanceChangeNoteId = cursor.getLong(_cursorIndexOfBalanceChangeNoteId);
                }
                _result.setBalanceChangeNoteId(_tmpBalanceChangeNoteId);
                final String _tmpRemark;
                if (cursor.isNull(_cursorIndexOfRemark)) {
                    _tmpRemark = null;
                } else {
                    _tmpRemark = cursor.getString(_cursorIndexOfRemark);
                }
                _result.setRemark(_tmpRemark);
                final String _tmpFrom;
                if (cursor.isNull(_cursorIndexOfFrom)) {
                    _tmpFrom = null;
                } else {
                    _tmpFrom = cursor.getString(_cursorIndexOfFrom);
                }
                _result.setFrom(_tmpFrom);
                // EXCEPT_BUDGET uses the same integer-to-Boolean rule as SYNCED.
                final Boolean _tmpExceptBudget;
                final Integer _tmp_1;
                if (cursor.isNull(_cursorIndexOfExceptBudget)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = cursor.getInt(_cursorIndexOfExceptBudget);
                }
                if (_tmp_1 == null) {
                    _tmpExceptBudget = null;
                } else {
                    _tmpExceptBudget = _tmp_1 != 0;
                }
                _result.setExceptBudget(_tmpExceptBudget);
            } else {
                // If no expense record matches the prefix, the result is null, which
                // MonthlySummary replaces with its placeholder.
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Sums expense MONEY per CATEGORY_ID over the year and returns the category with the largest
     * total, together with its record count. The inner JOIN drops records whose CATEGORY_ID
     * matches no CATEGORY row. For example, category A with 30 and 20 and category B with 40 gives
     * A, 2, 50.0; categories tied on the total come back in no defined order.
     */
    @Override
    public CategoryStat queryTopCategory(final String createDateSubstr) {
        // Grouping is by id, not by name, so two categories that share a name are still ranked
        // separately.
        final String sql = "SELECT c.CATEGORY_NAME AS categoryName, COUNT(r._id) AS recordCount, SUM(r.MONEY) AS totalAmount FROM RECORD r JOIN CATEGORY c ON r.CATEGORY_ID = c._id WHERE r.OUT_OR_IN = 1 AND substr(r.CREATE_DATE, 1, 4) = ? GROUP BY r.CATEGORY_ID ORDER BY totalAmount DESC LIMIT 1 ";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        if (createDateSubstr == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, createDateSubstr);
        }
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // If no expense has a known category, there is no group and so no row; the method then
            // returns null.
            if (cursor.moveToFirst()) {
                // CATEGORY_NAME can be NULL, so it is checked before it is read; the count and
                // total are read directly by position.
                final String name = cursor.isNull(0) ? null : cursor.getString(0);
                final int recordCount = cursor.getInt(1);
                final double totalAmount = cursor.getDouble(2);
                // recordCount is COUNT(r._id), the number of records in the winning group.
                return new CategoryStat(name, recordCount, totalAmount);
            }
            return null;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Works like queryMaxExpenseRecord but sorts ascending, and MONEY > 0 removes zero, negative
     * and NULL amounts. For example, amounts 0, 5 and 12 return the record with 5, and a year
     * holding only zero amounts returns null.
     */
    @Override
    public Record queryMinExpenseRecord(final String createDateSubstr) {
        final String sql = "SELECT * FROM RECORD WHERE OUT_OR_IN = 1 AND MONEY > 0 AND substr(CREATE_DATE, 1, 4) = ? ORDER BY MONEY ASC  LIMIT 1";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        if (createDateSubstr == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, createDateSubstr);
        }
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // This uses the same name-based column lookup as the max query, so both mappings must
            // change together if the RECORD columns change.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(cursor, "MONEY");
            final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(cursor, "CREATE_DATE");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "CREATE_TIME");
            final int _cursorIndexOfOutOrIn = CursorUtil.getColumnIndexOrThrow(cursor, "OUT_OR_IN");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(cursor, "CATEGORY_ID");
            final int _cursorIndexOfUserObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "USER_OBJECT_ID");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "OBJECT_ID");
            final int _cursorIndexOfCategoryObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "CATEGORY_OBJECT_ID");
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(cursor, "SYNCED");
            final int _cursorIndexOfPayAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "PAY_ACCOUNT_ID");
            final int _cursorIndexOfBalanceChangeNoteId = CursorUtil.getColumnIndexOrThrow(cursor, "BALANCE_CHANGE_NOTE_ID");
            final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(cursor, "REMARK");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(cursor, "FROM");
            final int _cursorIndexOfExceptBudget = CursorUtil.getColumnIndexOrThrow(cursor, "EXCEPT_BUDGET");
            final Record _result;
            // Row mapping is identical to queryMaxExpenseRecord: each column is null-checked, and
            // SYNCED and EXCEPT_BUDGET turn integers into Booleans.
            if (cursor.moveToFirst()) {
                _result = new Record();
                final Long _tmpId;
                if (cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final Double _tmpMoney;
                if (cursor.isNull(_cursorIndexOfMoney)) {
                    _tmpMoney = null;
                } else {
                    _tmpMoney = cursor.getDouble(_cursorIndexOfMoney);
                }
                _result.setMoney(_tmpMoney);
                final String _tmpCreateDate;
                if (cursor.isNull(_cursorIndexOfCreateDate)) {
                    _tmpCreateDate = null;
                } else {
                    _tmpCreateDate = cursor.getString(_cursorIndexOfCreateDate);
                }
                _result.setCreateDate(_tmpCreateDate);
                final String _tmpCreateTime;
                if (cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmpCreateTime = null;
                } else {
                    _tmpCreateTime = cursor.getString(_cursorIndexOfCreateTime);
                }
                _result.setCreateTime(_tmpCreateTime);
                final Integer _tmpOutOrIn;
                if (cursor.isNull(_cursorIndexOfOutOrIn)) {
                    _tmpOutOrIn = null;
                } else {
                    _tmpOutOrIn = cursor.getInt(_cursorIndexOfOutOrIn);
                }
                _result.setOutOrIn(_tmpOutOrIn);
                final Long _tmpCategoryId;
                if (cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = cursor.getLong(_cursorIndexOfCategoryId);
                }
                _result.setCategoryId(_tmpCategoryId);
                final String _tmpUserObjectId;
                if (cursor.isNull(_cursorIndexOfUserObjectId)) {
                    _tmpUserObjectId = null;
                } else {
                    _tmpUserObjectId = cursor.getString(_cursorIndexOfUserObjectId);
                }
                _result.setUserObjectId(_tmpUserObjectId);
                final String _tmpObjectId;
                if (cursor.isNull(_cursorIndexOfObjectId)) {
                    _tmpObjectId = null;
                } else {
                    _tmpObjectId = cursor.getString(_cursorIndexOfObjectId);
                }
                _result.setObjectId(_tmpObjectId);
                final String _tmpCategoryObjectId;
                if (cursor.isNull(_cursorIndexOfCategoryObjectId)) {
                    _tmpCategoryObjectId = null;
                } else {
                    _tmpCategoryObjectId = cursor.getString(_cursorIndexOfCategoryObjectId);
                }
                _result.setCategoryObjectId(_tmpCategoryObjectId);
                final Boolean _tmpSynced;
                final Integer _tmp;
                if (cursor.isNull(_cursorIndexOfSynced)) {
                    _tmp = null;
                } else {
                    _tmp = cursor.getInt(_cursorIndexOfSynced);
                }
                if (_tmp == null) {
                    _tmpSynced = null;
                } else {
                    _tmpSynced = _tmp != 0;
                }
                _result.setSynced(_tmpSynced);
                final Long _tmpPayAccountId;
                if (cursor.isNull(_cursorIndexOfPayAccountId)) {
                    _tmpPayAccountId = null;
                } else {
                    _tmpPayAccountId = cursor.getLong(_cursorIndexOfPayAccountId);
                }
                _result.setPayAccountId(_tmpPayAccountId);
                final Long _tmpBalanceChangeNoteId;
                if (cursor.isNull(_cursorIndexOfBalanceChangeNoteId)) {
                    _tmpBalanceChangeNoteId = null;
                } else {
                    _tmpBalanceChangeNoteId = cursor.getLong(_cursorIndexOfBalanceChangeNoteId);
                }
                _result.setBalanceChangeNoteId(_tmpBalanceChangeNoteId);
                final String _tmpRemark;
                if (cursor.isNull(_cursorIndexOfRemark)) {
                    _tmpRemark = null;
                } else {
                    _tmpRemark = cursor.getString(_cursorIndexOfRemark);
                }
                _result.setRemark(_tmpRemark);
                final String _tmpFrom;
                if (cursor.isNull(_cursorIndexOfFrom)) {
                    _tmpFrom = null;
                } else {
                    _tmpFrom = cursor.getString(_cursorIndexOfFrom);
                }
                _result.setFrom(_tmpFrom);
                final Boolean _tmpExceptBudget;
                final Integer _tmp_1;
                if (cursor.isNull(_cursorIndexOfExceptBudget)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = cursor.getInt(_cursorIndexOfExceptBudget);
                }
                if (_tmp_1 == null) {
                    _tmpExceptBudget = null;
                } else {
                    _tmpExceptBudget = _tmp_1 != 0;
                }
                _result.setExceptBudget(_tmpExceptBudget);
            } else {
                // The result is null when no positive expense matches.
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Room's hook for the type converters this DAO needs; the empty list means every column is
     * mapped directly by the code above.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
