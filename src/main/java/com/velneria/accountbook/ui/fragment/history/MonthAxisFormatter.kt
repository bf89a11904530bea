/*
 * Shortens chart x labels: any label longer than five characters loses its first five, so a
 * yyyy-MM-dd label shows as MM-dd.
 */
package com.velneria.accountbook.ui.fragment.history

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

class MonthAxisFormatter(list: ArrayList<String>) : IndexAxisValueFormatter(list) {
    override fun getFormattedValue(value: Float): String {
        val month = super.getFormattedValue(value)
        return if (month.length > 5) {
            month.substring(5)
        } else {
            month
        }
    }
}
