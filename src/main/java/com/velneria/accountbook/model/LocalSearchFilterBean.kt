/*
 * Describes a local search filter made of a keyword, start and end times, and a type code taken
 * from the companion constants.
 */
package com.velneria.accountbook.model

import app.ui.BaseRecord

data class LocalSearchFilterBean(
    val keyword: CharSequence?,
    val startTime: CharSequence?,
    val endTime: CharSequence?,
    val type: Int = TYPE_ALL,
) : BaseRecord() {
    companion object {

        /**
         * 搜索 收入 + 支出
         */
        const val TYPE_ALL = 0

        /**
         * 仅搜索收入
         */
        const val TYPE_ONLY_IN = 1

        /**
         * 仅搜索支出
         */
        const val TYPE_ONLY_OUT = 2
    }

    /**
     * True only when keyword, startTime and endTime are each null or empty and type is still
     * TYPE_ALL; setting TYPE_ONLY_IN alone makes the filter non-empty.
     */
    fun isEmpty(): Boolean {
        return (keyword.isNullOrEmpty() &&
                startTime.isNullOrEmpty() &&
                endTime.isNullOrEmpty()
                && type == TYPE_ALL)
    }
}
