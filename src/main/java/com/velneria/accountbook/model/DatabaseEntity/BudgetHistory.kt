/*
 * Holds one month's budget amount and its timestamps, and derives the period that budget covers
 * from the configured first day of each month. The period's start and end are computed on the
 * first call to either date getter and then kept in fields, so later changes to the first-day
 * setting do not change them. newBudgetHistory builds an instance whose id is EMPTY_ID instead of
 * a generated one.
 */
package com.velneria.accountbook.model.DatabaseEntity

import android.text.TextUtils
import app.storage.AppPreferences
import app.ui.SerializableEntity
import app.util.SnowflakeIdWorker
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

data class BudgetHistory(
        var id: Long = SnowflakeIdWorker.nextId(),
        var month: String,
        var budget: Double = 0.toDouble(),
        var createAt: Long = System.currentTimeMillis(),
        var updateAt: Long = createAt,
        var remark: String? = null) : SerializableEntity() {

    companion object {

        const val EMPTY_ID = -1L

        /**
         * Unlike the constructor, this defaults id to EMPTY_ID (-1) rather than generating a new
         * id.
         */
        @JvmOverloads
        fun newBudgetHistory(
                month: String,
                budget: Double,
                id: Long = EMPTY_ID,
                createAt: Long = System.currentTimeMillis(),
                updateAt: Long = createAt,
                remark: String? = null): BudgetHistory {
            return BudgetHistory(id, month, budget, createAt, updateAt, remark)
        }

        const val TABLE_NAME = "BUDGET_HISTORY"
    }

    var sumMoneyOfOut: Double = 0.0

    /**
     * Blank until a getter first runs initDateRange, which fills this field and dateTo together.
     */
    private var dateFrom: String = ""
    private var dateTo: String = ""

    /** 根据每月预算起始日计算本月预算时间段 */
    private fun initDateRange() {
        val df = DateFormat.getInstance() as SimpleDateFormat
        df.applyPattern("yyyy-MM")
        // month must match the pattern yyyy-MM, otherwise parse throws a ParseException.
        val d = df.parse(month)
        df.applyPattern("yyyy-MM-dd")

        val firstDay = AppPreferences.getFirstDay()

        val c = Calendar.getInstance()
        c.time = d
        val mc = c.getActualMaximum(Calendar.DAY_OF_MONTH)
        // The day is clamped to the month's length: with first day 31 and a 30-day month, the
        // period starts on day 30.
        c.set(Calendar.DAY_OF_MONTH, Math.min(mc, firstDay))
        val t1 = c.timeInMillis
        c.add(Calendar.MONTH, 1)
        val mc2 = c.getActualMaximum(Calendar.DAY_OF_MONTH)
        c.set(Calendar.DAY_OF_MONTH, Math.min(mc2, firstDay))
        // The end is one day before the next period's start. With first day 31 and a following
        // 31-day month, the end is day 30 of that month, so consecutive periods meet without
        // overlapping.
        c.add(Calendar.DAY_OF_YEAR, -1)
        val t2 = c.timeInMillis
        dateFrom = df.format(t1)
        dateTo = df.format(t2)
    }

    fun getDateFrom(): String {
        if (TextUtils.isEmpty(dateFrom)) {
            initDateRange()
        }
        return dateFrom
    }

    fun getDateTo(): String {
        if (TextUtils.isEmpty(dateTo)) {
            initDateRange()
        }
        return dateTo
    }
}
