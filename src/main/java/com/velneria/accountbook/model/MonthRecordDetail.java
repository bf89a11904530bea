/*
 * Row model for a sectioned list. The Record constructor wraps one record, and the label
 * constructors pass a flag and a label string to SectionEntity along with income and expense
 * totals. The type field decides which totals the string getters format, using the TYPE_
 * constants. showByCategory and specificCategoryId are plain stored options.
 */
package com.velneria.accountbook.model;

import com.velneria.accountbook.model.DatabaseEntity.Record;

import com.chad.library.adapter.base.entity.SectionEntity;

import app.util.MoneyFormatter;

public class MonthRecordDetail extends SectionEntity<Record> {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_IN = 0;
    public static final int TYPE_OUT = 1;
    public static final int TYPE_ALL = -2;
    private double moneyIn = 0;
    private double moneyOut = 0;
    /**
     * Starts as TYPE_ALL, so rows from the four-argument constructor show both totals.
     */
    private int type = -2;
    private boolean showByCategory = true;
    private Long specificCategoryId;

    public MonthRecordDetail(Record record) {
        super(record);
    }


    public MonthRecordDetail(boolean isLabel, String label, double moneyIn, double moneyOut) {
        super(isLabel, label);
        this.moneyIn = moneyIn;
        this.moneyOut = moneyOut;
    }

    public MonthRecordDetail(boolean isLabel, String label, double moneyIn, double moneyOut, int type) {
        super(isLabel, label);
        this.type = type;
        this.moneyIn = moneyIn;
        this.moneyOut = moneyOut;
    }

    /**
     * Formats moneyIn only for TYPE_IN or TYPE_ALL, tested as the literals 0 and -2; TYPE_OUT and
     * TYPE_NONE give an empty string. Example: type 1 with moneyIn 50 returns "".
     */
    public String getMoneyInString() {
        if (type != 0 && type != -2) {
            return "";
        } else {
            return MoneyFormatter.formatMoney(moneyIn);
        }
    }

    /**
     * Works like getMoneyInString, but moneyOut is shown only for TYPE_OUT (1) or TYPE_ALL (-2).
     */
    public String getMoneyOutString() {
        if (type != 1 && type != -2) {
            return "";
        } else {
            return MoneyFormatter.formatMoney(moneyOut);
        }
    }

    public double getMoneyIn() {
        return moneyIn;
    }

    public double getMoneyOut() {
        return moneyOut;
    }

    public Long getSpecificCategoryId() {
        return specificCategoryId;
    }

    public int getType() {
        return type;
    }

    public boolean isShowByCategory() {
        return showByCategory;
    }

    public void setMoneyIn(double moneyIn) {
        this.moneyIn = moneyIn;
    }

    public void setMoneyOut(double moneyOut) {
        this.moneyOut = moneyOut;
    }

    public void setShowByCategory(boolean showByCategory) {
        this.showByCategory = showByCategory;
    }

    public void setSpecificCategoryId(Long specificCategoryId) {
        this.specificCategoryId = specificCategoryId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
