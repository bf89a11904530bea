/*
 * Answers statistics queries over RECORD by joining fixed SQL fragments. Each paged, sum and count
 * query limits CREATE_DATE to a range and OUT_OR_IN to a type. It then adds at most one budget
 * filter and at most one category or account filter. The public methods only choose fragments and
 * arguments. The dates, sum and count methods bind them through PayAccountDaoImpl2.query and its
 * read helpers, which close the cursor and release the statement. Date lists come back paged and
 * newest first, and sums and counts come back as 0 when nothing matches.
 */
package balance.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Implementation of StatisticsDao over the RECORD table, in the shape of Room's generated DAOs.
 */
public final class PayAccountDaoImpl implements StatisticsDao {
  /**
   * Both bounds are inclusive and compared as strings, so from and to must use the same layout as
   * CREATE_DATE. Its three placeholders take from, to and type in that order, and every caller
   * passes them first.
   */
  private static final String RANGE = " FROM RECORD WHERE CREATE_DATE >= ? AND CREATE_DATE <= ? AND OUT_OR_IN = ?";

  /**
   * A row counts here when EXCEPT_BUDGET is 0 or null, while EXCEPT_BUDGET below takes only rows
   * where it is 1. Between them they cover every row whose flag is 0, 1 or null.
   */
  private static final String BUDGET = " AND (EXCEPT_BUDGET == 0 OR EXCEPT_BUDGET ISNULL)";

  private static final String EXCEPT_BUDGET = " AND EXCEPT_BUDGET == 1";

  /**
   * BY_CATEGORY and BY_PAY_ACCOUNT each add one placeholder, bound from the id argument.
   * WITHOUT_PAY_ACCOUNT adds none, so its callers pass no id.
   */
  private static final String BY_CATEGORY = " AND CATEGORY_ID = ?";

  private static final String BY_PAY_ACCOUNT = " AND PAY_ACCOUNT_ID = ?";

  private static final String WITHOUT_PAY_ACCOUNT = " AND PAY_ACCOUNT_ID ISNULL";

  private static final String DATES = "SELECT DISTINCT CREATE_DATE" + RANGE;

  /**
   * Binds pageSize, then page, then pageSize again, so page is zero-based. For example, page 2
   * with pageSize 20 gives LIMIT 20 OFFSET 40, which is rows 41 to 60 of the newest-first list.
   */
  private static final String PAGE = " ORDER BY CREATE_DATE DESC LIMIT ? OFFSET (? * ?)";

  /**
   * TOTAL yields 0.0 rather than null when no row matches, so an empty range sums to 0.
   */
  private static final String SUM = "SELECT TOTAL(MONEY)" + RANGE;

  private static final String COUNT = "SELECT COUNT(*)" + RANGE;

  private final RoomDatabase __db;

  public PayAccountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * No type converters are listed because every value is bound and read as a string, a number or
   * null.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Arguments go in placeholder order: the range, then the id, then the three page values. A null
   * id means the filter has no placeholder, as with WITHOUT_PAY_ACCOUNT or an empty filter.
   * assertNotSuspendingTransaction lets Room throw when this is called inside a suspending
   * transaction.
   */
  private List<String> dates(String filter, String from, String to, int type, Long id, int page, int pageSize) {
    __db.assertNotSuspendingTransaction();
    if (id == null) {
      return PayAccountDaoImpl2.query(__db, PayAccountDaoImpl2::readStrings, DATES + filter + PAGE, from, to, type, pageSize, page, pageSize);
    }
    return PayAccountDaoImpl2.query(__db, PayAccountDaoImpl2::readStrings, DATES + filter + PAGE, from, to, type, id, pageSize, page, pageSize);
  }

  /**
   * Callers pass from, to and type, then the id only when the filter adds a placeholder. The args
   * must match the filter's placeholders in number and order.
   */
  private double sum(String filter, Object... args) {
    __db.assertNotSuspendingTransaction();
    return PayAccountDaoImpl2.query(__db, PayAccountDaoImpl2::readDouble, SUM + filter, args);
  }

  /**
   * COUNT never returns null, so 0 means no matching row.
   */
  private int count(String filter, Object... args) {
    __db.assertNotSuspendingTransaction();
    return PayAccountDaoImpl2.query(__db, PayAccountDaoImpl2::readInt, COUNT + filter, args);
  }

  @Override
  public List<String> listBudgetDatesByCategory(String from, String to, int type, long categoryId, int page, int pageSize) {
    return dates(BUDGET + BY_CATEGORY, from, to, type, categoryId, page, pageSize);
  }

  @Override
  public List<String> listBudgetDatesByPayAccount(String from, String to, int type, long payAccountId, int page, int pageSize) {
    return dates(BUDGET + BY_PAY_ACCOUNT, from, to, type, payAccountId, page, pageSize);
  }

  @Override
  public List<String> listBudgetDatesWithoutPayAccount(String from, String to, int type, int page, int pageSize) {
    return dates(BUDGET + WITHOUT_PAY_ACCOUNT, from, to, type, null, page, pageSize);
  }

  @Override
  public List<String> listExceptBudgetDatesByCategory(String from, String to, int type, long categoryId, int page, int pageSize) {
    return dates(EXCEPT_BUDGET + BY_CATEGORY, from, to, type, categoryId, page, pageSize);
  }

  @Override
  public List<String> listExceptBudgetDatesByPayAccount(String from, String to, int type, long payAccountId, int page, int pageSize) {
    return dates(EXCEPT_BUDGET + BY_PAY_ACCOUNT, from, to, type, payAccountId, page, pageSize);
  }

  @Override
  public List<String> listExceptBudgetDatesWithoutPayAccount(String from, String to, int type, int page, int pageSize) {
    return dates(EXCEPT_BUDGET + WITHOUT_PAY_ACCOUNT, from, to, type, null, page, pageSize);
  }

  @Override
  public List<String> listDatesByCategory(String from, String to, int type, long categoryId, int page, int pageSize) {
    return dates(BY_CATEGORY, from, to, type, categoryId, page, pageSize);
  }

  /**
   * The empty filter takes every record of the type in range, whatever its budget flag or account.
   */
  @Override
  public List<String> listDates(String from, String to, int type, int page, int pageSize) {
    return dates("", from, to, type, null, page, pageSize);
  }

  @Override
  public List<String> listDatesByPayAccount(String from, String to, int type, long payAccountId, int page, int pageSize) {
    return dates(BY_PAY_ACCOUNT, from, to, type, payAccountId, page, pageSize);
  }

  @Override
  public List<String> listDatesWithoutPayAccount(String from, String to, int type, int page, int pageSize) {
    return dates(WITHOUT_PAY_ACCOUNT, from, to, type, null, page, pageSize);
  }

  @Override
  public LiveData<List<String>> observeMonths() {
    // Room re-runs this query on a background thread whenever RECORD is invalidated. Unlike the
    // other queries, it takes no range or type and is not paged.
    return __db.getInvalidationTracker().createLiveData(new String[]{"RECORD"}, false,
        () -> PayAccountDaoImpl2.query(__db, PayAccountDaoImpl2::readStrings, "SELECT DISTINCT CREATE_DATE FROM RECORD ORDER BY CREATE_DATE DESC"));
  }

  @Override
  public double getTotalByCategory(String from, String to, int type, long categoryId) {
    return sum(BY_CATEGORY, from, to, type, categoryId);
  }

  @Override
  public double getRankedItems(String from, String to, int type, long categoryId) {
    return sum(BUDGET + BY_CATEGORY, from, to, type, categoryId);
  }

  @Override
  public double getSumByPeriod(String from, String to, int type, long categoryId) {
    return sum(EXCEPT_BUDGET + BY_CATEGORY, from, to, type, categoryId);
  }

  @Override
  public double getSpendingDelta(String from, String to, int type, long payAccountId) {
    return sum(BY_PAY_ACCOUNT, from, to, type, payAccountId);
  }

  @Override
  public double getAverageAmount(String from, String to, int type, long payAccountId) {
    return sum(BUDGET + BY_PAY_ACCOUNT, from, to, type, payAccountId);
  }

  @Override
  public double getSpendingTrend(String from, String to, int type, long payAccountId) {
    return sum(EXCEPT_BUDGET + BY_PAY_ACCOUNT, from, to, type, payAccountId);
  }

  @Override
  public double getIncomeTotal(String from, String to, int type) {
    return sum("", from, to, type);
  }

  @Override
  public double getExpenseTotal(String from, String to, int type) {
    return sum(BUDGET, from, to, type);
  }

  @Override
  public double getBalanceTotal(String from, String to, int type) {
    return sum(EXCEPT_BUDGET, from, to, type);
  }

  @Override
  public double getMinAmount(String from, String to, int type) {
    return sum(WITHOUT_PAY_ACCOUNT, from, to, type);
  }

  @Override
  public double getSumAmount(String from, String to, int type) {
    return sum(BUDGET + WITHOUT_PAY_ACCOUNT, from, to, type);
  }

  @Override
  public double getMaxAmount(String from, String to, int type) {
    return sum(EXCEPT_BUDGET + WITHOUT_PAY_ACCOUNT, from, to, type);
  }

  /**
   * The three count methods use the same fragments as the sums without an account, so each count
   * matches the rows of the sum built from the same filter.
   */
  @Override
  public int countRecordsWithoutPayAccount(String from, String to, int type) {
    return count(WITHOUT_PAY_ACCOUNT, from, to, type);
  }

  @Override
  public int countBudgetRecordsWithoutPayAccount(String from, String to, int type) {
    return count(BUDGET + WITHOUT_PAY_ACCOUNT, from, to, type);
  }

  @Override
  public int countExceptBudgetRecordsWithoutPayAccount(String from, String to, int type) {
    return count(EXCEPT_BUDGET + WITHOUT_PAY_ACCOUNT, from, to, type);
  }
}
