/*
 * Holds one dated pair of expense and income amounts as floats for the monthly history chart.
 */
package com.velneria.accountbook.model

import app.ui.SerializableEntity

data class MonthHistoryChartBean(
    val date: String,
    val moneyOut: Float,
    val moneyIn: Float,
) : SerializableEntity()
