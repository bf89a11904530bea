/*
 * Carries summary statistics for a date range and budget type: record counts, averages per record
 * and money sums, each split into incoming and outgoing.
 */
package com.velneria.accountbook.model

import app.ui.BaseRecord

data class StatisticsOverview(
        var dateFrom: String?,
        var dateTo: String?,
        @BudgetType
        var type: Int,
        var specifiedCategories: String?,
        var countRecordIn: Int = 0,
        var countRecordOut: Int = 0,
        var avgEachRecordIn: Double = 0.toDouble(),
        var avgEachRecordOut: Double = 0.toDouble(),
        var sumMoneyIn: Double = 0.toDouble(),
        var sumMoneyOut: Double = 0.toDouble()
) : BaseRecord()
