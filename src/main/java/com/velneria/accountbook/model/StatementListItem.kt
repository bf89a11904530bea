/*
 * Holds one row of a statement breakdown: counts and money for a date range, optionally narrowed
 * to one category, beside the same figures for a previous range and a share percentage. Items
 * cross Android components as Parcelable, so writeToParcel and the Parcel constructor must list
 * fields in the same order, and CREATOR rebuilds items through that constructor.
 */
package com.velneria.accountbook.model

import android.os.Parcel
import android.os.Parcelable
import app.core.AppContextHolder
import app.ui.BaseRecord
import app.util.ThemeManager
import com.velneria.accountbook.R

/**
 * percentage is declared in the class body, so the generated equals, hashCode, copy and toString
 * ignore it, and copy() gives a percentage of 0.
 */
data class StatementListItem(
        var count: Int = 0,
        var dateFrom: String? = null,
        var dateTo: String? = null,
        var categoryId: Long? = null,
        var categoryName: String? = null,
        var categoryColor: Int = 0,
        var moneyOfAll: Double = 0.toDouble(),
        var moneyOfCategory: Double = 0.toDouble(),
        /*
        当前集合为某类别时候的类型
         */
        var type: Int = 0,
        var categoryIcon: String? = null,

        var previousDateFrom: String? = null,
        var previousDateTo: String? = null,
        var previousCount: Int = 0,
        var previousMoneyOfCategory: Double = 0.toDouble(),
        /**
         * （判断是否有上条数据）
         */
        var isHasPreviousData: Boolean = false,
        /**
         * （判断是否是类别）
         */
        var isCategory: Boolean = false,
        /*
        收入、支出
         */
        @get:BudgetType
        @param:BudgetType
        var budgetType: Int = 1
) : BaseRecord(), Parcelable {
    /**
     * 占比
     */
    var percentage: Float = 0.toFloat()
        get() {
            // A stored NaN, such as the result of 0f / 0f, is replaced by 0 and written back, so
            // later reads and the parcel see 0.
            if (field.isNaN()) {
                field = 0.0f
            }
            return field
        }


    /**
     * Reads values in exactly the order writeToParcel writes them, since a mismatch shifts every
     * later field. categoryId goes through readValue so a null id survives, and the flags come
     * back true only for 1.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readInt(),
            source.readDouble(),
            source.readDouble(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readDouble(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readInt()
    ) {
        // percentage is not a constructor parameter, so it is read after the primary constructor
        // runs, matching its last place in writeToParcel.
        percentage = source.readFloat()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(count)
        writeString(dateFrom)
        writeString(dateTo)
        writeValue(categoryId)
        writeString(categoryName)
        writeInt(categoryColor)
        writeDouble(moneyOfAll)
        writeDouble(moneyOfCategory)
        writeInt(type)
        writeString(categoryIcon)
        writeString(previousDateFrom)
        writeString(previousDateTo)
        writeInt(previousCount)
        writeDouble(previousMoneyOfCategory)
        writeInt((if (isHasPreviousData) 1 else 0))
        writeInt((if (isCategory) 1 else 0))
        writeInt(budgetType)
        writeFloat(percentage)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<StatementListItem> = object : Parcelable.Creator<StatementListItem> {
            override fun createFromParcel(source: Parcel): StatementListItem {
                return  StatementListItem(source)
            }

            override fun newArray(size: Int): Array<StatementListItem?> {
                return kotlin.arrayOfNulls(size)
            }
        }

        /**
         * Builds a sample item with fixed dates, id 1, money 66.66 and count 1. Previous-range
         * fields and percentage keep their defaults, so isHasPreviousData stays false.
         */
        fun getDemoData(type: Int, isCategory: Boolean, @BudgetType budgetType: Int): StatementListItem {
            val statementListItem = StatementListItem()
            statementListItem.dateFrom = "2017-06-06"
            statementListItem.dateTo = "2017-06-06"
            statementListItem.categoryId = 1
            // The colour is the current theme's colorPrimary, resolved through the global context
            // holder.
            statementListItem.categoryColor = ThemeManager.resolveThemeAttr(AppContextHolder.getContext(), R.attr.colorPrimary)
            statementListItem.categoryName = "演示数据"
            statementListItem.moneyOfAll = 66.66
            statementListItem.moneyOfCategory = 66.66
            statementListItem.type = type
            statementListItem.isCategory = isCategory
            statementListItem.budgetType = budgetType
            statementListItem.count = 1
            return statementListItem
        }
    }


}
