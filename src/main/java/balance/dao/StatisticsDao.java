package balance.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Every method filters by the same leading code, remark and month arguments. The trailing
 * arguments differ in order and type between methods and are easy to swap.
 */
public interface StatisticsDao {

    List<String> getTopCategories(String code, String remark, int month, 
                                  long startDate, int limit, int topN);
    
    List<String> getRecentCategories(String code, String remark, int month, 
                                     long startDate, int limit, int topN); 

    List<String> getRankedItems(String code, String remark, int month, 
                                long startDate, int limit, int topN);
    
    List<String> getItemsByPeriod(String code, String remark, int month, 
                                   int startWeek, int endWeek);
    
    List<String> getTopRanked(String code, String remark, int month, 
                                        long sinceYear, int monthOffset, int monthLimit);
    
    List<String> getRankedNames(String code, String remark, int month, 
                                       long sinceYear, int monthOffset, int monthLimit);
    
    List<String> getTopItemsByPeriod(String code, String remark, int month, 
                                          int minWeek, int maxWeek);
    
    List<String> getRankedItemsByPeriod(String code, String remark, int month, 
                                             long sinceYear, int monthOffset, int monthLimit);
    
    List<String> getItemsByRange(String code, String remark, int month, 
                                       int startWeek, int endWeek);
    
    /**
     * Week bounds come maximum first here, the reverse of getItemsByRange and getItemsByPeriod.
     * Both bounds are plain ints, so a swapped call compiles silently.
     */
    List<String> getItemNames(String code, String remark, int month, int maxWeek,
                                  int minWeek);

    LiveData<List<String>> observeItemNames();

    /**
     * These aggregates return a primitive double, so this signature cannot report an empty
     * selection as null.
     */
    double getAverageAmount(String code, String remark, int month, long startDate);
    
    double getMaxAmount(String code, String remark, int month, long startDate);

    double getMinAmount(String code, String remark, int month, long startDate);
    
    double getSumAmount(String code, String remark, int month, long startDate);
    
    double getAverageByPeriod(String code, String remark, int month, long sinceYear);
    
    double getSpendingDelta(String code, String remark, int month, long sinceYear);
    
    double getSpendingTrend(String code, String remark, int month);
    
    double getBalanceTotal(String code, String remark, int month);
    
    double getIncomeTotal(String code, String remark, int month);
    
    double getExpenseTotal(String code, String remark, int month);

    double getTotalAmount(String code, String remark, int month);

    double getAverageTotal(String code, String remark, int month);
    
    int countRecords(String code, String remark, int month);
    
    int countDistinct(String code, String remark, int month);
    
    int countEntries(String code, String remark, int month);

}
