package balance.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Dates and sums of RECORD for the statement and history pages. Every method filters by the same
 * leading date range (yyyy-MM-dd, both ends included) and type (OUT_OR_IN); "Budget" counts only
 * records within the budget, "ExceptBudget" only those left out of it. The list methods page by
 * page index (from 0) and page size.
 */
public interface StatisticsDao {

    List<String> listBudgetDatesByCategory(String from, String to, int type,
                                           long categoryId, int page, int pageSize);

    List<String> listBudgetDatesByPayAccount(String from, String to, int type,
                                             long payAccountId, int page, int pageSize);

    List<String> listBudgetDatesWithoutPayAccount(String from, String to, int type,
                                                  int page, int pageSize);

    List<String> listExceptBudgetDatesByCategory(String from, String to, int type,
                                                 long categoryId, int page, int pageSize);

    List<String> listExceptBudgetDatesByPayAccount(String from, String to, int type,
                                                   long payAccountId, int page, int pageSize);

    List<String> listExceptBudgetDatesWithoutPayAccount(String from, String to, int type,
                                                        int page, int pageSize);

    List<String> listDatesByCategory(String from, String to, int type,
                                     long categoryId, int page, int pageSize);

    List<String> listDates(String from, String to, int type, int page, int pageSize);

    List<String> listDatesByPayAccount(String from, String to, int type,
                                       long payAccountId, int page, int pageSize);

    List<String> listDatesWithoutPayAccount(String from, String to, int type, int page, int pageSize);

    /**
     * Every date that has a record.
     */
    LiveData<List<String>> observeMonths();

    /**
     * These aggregates return a primitive double, so an empty selection gives 0.
     */
    double getTotalByCategory(String from, String to, int type, long categoryId);

    double getRankedItems(String from, String to, int type, long categoryId);

    double getSumByPeriod(String from, String to, int type, long categoryId);

    double getSpendingDelta(String from, String to, int type, long payAccountId);

    double getAverageAmount(String from, String to, int type, long payAccountId);

    double getSpendingTrend(String from, String to, int type, long payAccountId);

    double getIncomeTotal(String from, String to, int type);

    double getExpenseTotal(String from, String to, int type);

    double getBalanceTotal(String from, String to, int type);

    double getMinAmount(String from, String to, int type);

    double getSumAmount(String from, String to, int type);

    double getMaxAmount(String from, String to, int type);

    int countRecordsWithoutPayAccount(String from, String to, int type);

    int countBudgetRecordsWithoutPayAccount(String from, String to, int type);

    int countExceptBudgetRecordsWithoutPayAccount(String from, String to, int type);

}
