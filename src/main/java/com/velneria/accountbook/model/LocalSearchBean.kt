/*
 * Carries one page of local search results along with category and record counts and income and
 * expense sums.
 */
package com.velneria.accountbook.model

import app.ui.BaseRecord

data class LocalSearchBean constructor(
    val key: CharSequence?,
    val page: Int,
    val sumOfCategory: Int,
    val sumOfRecord: Int,
    val sumOfIn: Double,
    val sumOfOut: Double,
    val list: List<MonthRecordDetail>,
) : BaseRecord()
