/*
 * Serializable entity describing one change to a pay account's balance: a balance, the amount
 * changed, creation and change timestamps, a remark and source, and optional links to a record, a
 * second pay account and a second note. Every field is boxed, so any of them can be null, and
 * getDifference is the only getter that substitutes a default.
 */
package com.velneria.accountbook.model.DatabaseEntity;

import app.ui.SerializableEntity;

public class BalanceChangeNote extends SerializableEntity {
    /**
     * Table name string for this entity.
     */
    public static final String TABLE_NAME = "BALANCE_CHANGE_NOTE";
    private Long id;
    private Double balance;
    /**
     * 创建时间
     */
    private Long createAt;
    /**
     * 变更时间
     */
    private Long changeAt;
    private Long payAccountId;
    private Long otherPayAccountId;
    /**
     * 变更的值
     */
    private Double difference;
    private String remark;
    private String from;
    /**
     * Stored alongside otherPayAccountId, but nothing in this class keeps the two consistent.
     */
    private Long otherBalanceChangeNoteId;
    private Long recordId;

    public BalanceChangeNote() {
    }

    /**
     * Argument order differs from field order: payAccountId and difference come before balance,
     * the timestamps before recordId and the link ids, and remark and from come last. Positional
     * calls must follow this signature, not the field list.
     */
    public BalanceChangeNote(Long id, Long payAccountId, Double difference, Double balance, Long createAt, Long changeAt, Long recordId, Long otherBalanceChangeNoteId, Long otherPayAccountId, String remark, String from) {
        this.id = id;
        this.payAccountId = payAccountId;
        this.difference = difference;
        this.balance = balance;
        this.createAt = createAt;
        this.changeAt = changeAt;
        this.recordId = recordId;
        this.otherBalanceChangeNoteId = otherBalanceChangeNoteId;
        this.otherPayAccountId = otherPayAccountId;
        this.remark = remark;
        this.from = from;
    }

    public Double getBalance() {
        return balance;
    }

    public Long getChangeAt() {
        return changeAt;
    }

    public Long getCreateAt() {
        return createAt;
    }

    /**
     * A null difference reads as 0, so callers can unbox and add the result without a null check;
     * the field itself stays null until setDifference is called.
     */
    public Double getDifference() {
        if (difference == null) {
            return 0d;
        }
        return difference;
    }

    public String getFrom() {
        return from;
    }

    public Long getId() {
        return id;
    }

    public Long getOtherBalanceChangeNoteId() {
        return otherBalanceChangeNoteId;
    }

    public Long getOtherPayAccountId() {
        return otherPayAccountId;
    }

    public Long getPayAccountId() {
        return payAccountId;
    }

    public Long getRecordId() {
        return recordId;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Boxed overloads accept null, and setBalance(null) resolves to this one; the primitive
     * overloads autobox and so always store a value.
     */
    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * Both overloads store into changeAt; createAt changes only through setCreateAt or the
     * constructor.
     */
    public void setChangeAt(Long createTime) {
        this.changeAt = createTime;
    }

    public void setChangeAt(long createTime) {
        this.changeAt = createTime;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setDifference(Double difference) {
        this.difference = difference;
    }

    public void setDifference(double difference) {
        this.difference = difference;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOtherBalanceChangeNoteId(Long otherBalanceChangeNoteId) {
        this.otherBalanceChangeNoteId = otherBalanceChangeNoteId;
    }

    public void setOtherPayAccountId(Long otherPayAccountId) {
        this.otherPayAccountId = otherPayAccountId;
    }

    public void setPayAccountId(Long payAccountId) {
        this.payAccountId = payAccountId;
    }

    public void setPayAccountId(long payAccountId) {
        this.payAccountId = payAccountId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
