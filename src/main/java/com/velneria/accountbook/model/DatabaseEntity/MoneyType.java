/*
 * Plain currency row with a no-argument constructor plus setters, and an all-field constructor for
 * building a row at once.
 */
package com.velneria.accountbook.model.DatabaseEntity;

/**
 * Row of the MONEY_TYPE table: a currency a pay account may use.
 */
public class MoneyType {

    /**
     * Table name as a constant, so queries can refer to it by name.
     */
    public static final String TABLE_NAME = "MONEY_TYPE";

    /**
     * Boxed Long, so an id can be null, unlike a primitive long.
     */
    private Long id;
    private String name;
    private String remark;

    public MoneyType() {
    }

    public MoneyType(Long id, String name, String remark) {
        this.id = id;
        this.name = name;
        this.remark = remark;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
