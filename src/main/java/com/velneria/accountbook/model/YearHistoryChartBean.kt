/*
 * Holds one month's label, date range, and outgoing and incoming money as floats.
 */
package com.velneria.accountbook.model

import app.ui.SerializableEntity

data class YearHistoryChartBean(
        val month: String,
        val dateFrom: String,
        val dateTo: String,
        val moneyOut: Float,
        val moneyIn: Float) : SerializableEntity()
