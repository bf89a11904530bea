/*
 * Declares the four queries, each keyed by one string compared with the first four characters of
 * CREATE_DATE, that SummaryRepository combines into a MonthlySummary.
 */
package app.stats;

import com.velneria.accountbook.model.DatabaseEntity.Record;

public interface SummaryDao {

    // 1) 年度汇总（记录数、支出笔数、总收入、总支出）
    YearStats queryStats(String createDateSubstr);

    // 2) 最高单笔支出记录
    Record queryMaxExpenseRecord(String createDateSubstr);

    // 3) 占比最多的分类
    CategoryStat queryTopCategory(String createDateSubstr);

    // 4) 最低单笔支出记录（金额大于 0）
    Record queryMinExpenseRecord(String createDateSubstr);
}
