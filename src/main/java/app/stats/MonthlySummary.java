/*
 * Holds the results of the four summary queries for one date prefix and replaces each missing
 * result with a default, so callers can read every field without null checks. The two describe
 * methods turn the largest and smallest expense records into display text, returning an empty
 * string for the placeholder record the constructor creates.
 */
package app.stats;

import android.text.TextUtils;

import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.Record;

public class MonthlySummary {

    /** 非空：无汇总结果时为全 0 的汇总 */
    public final YearStats stats;

    /** 非空：取占比最高的分类，或无消费时为「其他」(0 元) */
    public final CategoryStat topCategory;

    /**
     * Never null after construction: when no largest expense was passed, a record with id -99999
     * and money 0.0 stands in.
     */
    public final Record maxRecord;

    /**
     * Same rule as maxRecord, for the smallest expense.
     */
    public final Record minRecord;

    public MonthlySummary(final YearStats stats,
                          final CategoryStat topCategory,
                          Record maxRecord,
                          Record minRecord) {
        this.stats = stats == null ? new YearStats(0, 0, 0, 0) : stats;
        if (topCategory == null) {
            this.topCategory = new CategoryStat("其他", 0, 0.0);
        } else {
            this.topCategory = topCategory;
        }
        // id 为 -99999 的记录是占位记录
        if (maxRecord == null) {
            maxRecord = new Record();
            maxRecord.setId(-99999L);
            maxRecord.setMoney(0.0d);
        }
        this.maxRecord = maxRecord;
        if (minRecord == null) {
            minRecord = new Record();
            minRecord.setId(-99999L);
            minRecord.setMoney(0.0d);
            this.minRecord = minRecord;
        } else {
            this.minRecord = minRecord;
        }
    }

    public String describeMaxRecord() {
        String maxRecordDesc = "";
        try {
            // The id check skips the placeholder. Any exception below is swallowed, so the result
            // is the value last assigned, which stays empty unless a branch completed.
            if (maxRecord == null || maxRecord.getId() == -99999) {
                return maxRecordDesc;
            }
            Category category = maxRecord.getCategorySimple();
            // Without a category, the remark is returned alone and can be null. With both a
            // category and a remark, for example category "Food" and remark "lunch", the text is
            // "Food-lunch".
            if (category == null) {
                maxRecordDesc = maxRecord.getRemark();
            } else if (!TextUtils.isEmpty(maxRecord.getRemark())) {
                maxRecordDesc = category.getCategoryName() + '-' + maxRecord.getRemark();
            } else {
                maxRecordDesc = category.getCategoryName();
            }
        } catch (final Exception exception) {
        }
        return maxRecordDesc;
    }

    public String describeMinRecord() {
        String minRecordDesc = "";
        try {
            // Mirrors describeMaxRecord for minRecord.
            if (minRecord == null || minRecord.getId() == -99999) {
                return minRecordDesc;
            }
            Category category = minRecord.getCategorySimple();
            if (category == null) {
                minRecordDesc = minRecord.getRemark();
            } else if (!TextUtils.isEmpty(minRecord.getRemark())) {
                minRecordDesc = category.getCategoryName() + '-' + minRecord.getRemark();
            } else {
                minRecordDesc = category.getCategoryName();
            }
        } catch (final Exception exception) {
        }
        return minRecordDesc;
    }
}
