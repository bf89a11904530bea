/*
 * Holds one income or expense entry with its amount, date and time strings, category, account and
 * sync ids, and resolves its category and pay account through AccountRepository. Category and
 * account lookups are cached in instance fields; setCategoryId drops and refills the category
 * cache and copies the category's objectId along. equals and hashCode use the same eleven values,
 * with the budget flag read through isIncludeBudget so a null and a false exceptBudget count as
 * the same. When no account is found, the account getters fall back to a new empty placeholder
 * from PayAccount.
 */
package com.velneria.accountbook.model.DatabaseEntity;

import app.ui.SerializableEntity;

import app.repository.AccountRepository;

import java.util.Arrays;

public class Record extends SerializableEntity {

    public static final String TABLE_NAME = "RECORD";

    /**
     * Values of outOrIn; a new Record starts as OUT.
     */
    public static final int IN = 0;
    public static final int OUT = 1;

    private Long id;
    /**金额*/
    private Double money = 0d;
    /**日期*/
    private String createDate = "0000-01-01";
    /**时间*/
    private String createTime = "00:00";
    /**收支类型*/
    private Integer outOrIn = OUT;
    /**分类的本地id*/
    private Long categoryId = -1L;
    /**账单来源*/
    private String from;
    /**备注*/
    private String remark;
    /**与此笔收支关联的结余调账单id*/
    private Long balanceChangeNoteId;
    /**不计入预算*/
    private Boolean exceptBudget;
    /**收支所属的收支账户的id*/
    private Long payAccountId;
    /**是否已同步*/
    private Boolean synced;
    /**用户的网络objectId*/
    private String userObjectId;
    /**在网络上的objectId*/
    private String objectId;
    /**分类在网络上的objectId*/
    private String categoryObjectId;

    /**分类缓存*/
    private Category category;
    /**账户缓存*/
    private PayAccount payAccount;

    /**
     * Fields keep their declared starting values: zero money, date 0000-01-01, time 00:00, OUT and
     * category id -1, while id stays null.
     */
    public Record() {
    }

    /**
     * Leaves synced, payAccountId, balanceChangeNoteId, from and exceptBudget null; a null
     * exceptBudget counts as included in the budget.
     */
    public Record(Long id, Double money, String createDate, String createTime, int outOrIn, Long categoryId,
                  String userObjectId, String objectId, String categoryObjectId, String remark) {
        this.id = id;
        this.money = money;
        this.createDate = createDate;
        this.createTime = createTime;
        this.outOrIn = outOrIn;
        this.categoryId = categoryId;
        this.userObjectId = userObjectId;
        this.objectId = objectId;
        this.categoryObjectId = categoryObjectId;
        this.remark = remark;
    }

    /**
     * Assigns every persisted field directly; unlike setCategoryId, it neither looks up the
     * category nor fills categoryObjectId.
     */
    public Record(Long id, Double money, String createDate, String createTime, Integer outOrIn, Long categoryId,
                  String userObjectId, String objectId, String categoryObjectId, Boolean synced, 
                  Long payAccountId, Long balanceChangeNoteId, String remark, String account_from, Boolean exceptBudget) {
        this.id = id;
        this.money = money;
        this.createDate = createDate;
        this.createTime = createTime;
        this.outOrIn = outOrIn;
        this.categoryId = categoryId;
        this.userObjectId = userObjectId;
        this.objectId = objectId;
        this.categoryObjectId = categoryObjectId;
        this.synced = synced;
        this.payAccountId = payAccountId;
        this.balanceChangeNoteId = balanceChangeNoteId;
        this.remark = remark;
        this.from = account_from;
        this.exceptBudget = exceptBudget;
    }

    @Override
    public boolean equals(Object o) {
        // id, money, categoryId, createDate, createTime and outOrIn are called without a null
        // check on this side, so they must be non-null on this record; the nullable fields use the
        // both-null-or-equal pattern. userObjectId, objectId, categoryObjectId and synced are not
        // compared. Example: two records differing only in exceptBudget, null against false, are
        // equal because both give isIncludeBudget true.
        if (o instanceof Record) {
            Record r = (Record)o;
            return
                    this.id.equals(r.id) &&
                    this.money.equals(r.money) &&
                    this.categoryId.equals(r.categoryId) &&
                    this.createDate.equals(r.createDate) &&
                    this.createTime.equals(r.createTime) &&
                    ((this.from == null && r.from == null) ||
                    (this.from != null && this.from.equals(r.from))) &&
                    this.outOrIn.equals(r.outOrIn) &&
                    ((this.balanceChangeNoteId == null && r.balanceChangeNoteId == null) || 
                            (this.balanceChangeNoteId != null && this.balanceChangeNoteId.equals(r.balanceChangeNoteId))) &&
                    ((this.payAccountId == null && r.payAccountId == null) ||
                            (this.payAccountId != null && this.payAccountId.equals(r.payAccountId))) &&
                    ((this.remark == null && r.remark == null) ||
                            (this.remark != null && this.remark.equals(r.remark))) &&
                    this.isIncludeBudget() == r.isIncludeBudget();
        } else {
            // Any other type, and null, goes to the parent's equals.
            return super.equals(o);
        }
    }

    public Long getBalanceChangeNoteId() {
        return balanceChangeNoteId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public String getCategoryObjectId() {
        return categoryObjectId;
    }

    /**
     * The first lookup is cached. setCategoryId clears the cached category.
     */
    public Category getCategorySimple() {
        if (category == null) {
            category = AccountRepository.getInstance().getCategory(categoryId);
        }
        return category;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Boolean getExceptBudget() {
        return exceptBudget;
    }

    /**获取账单创建来源*/
    public String getFrom() {
        return from;
    }

    public Long getId() {
        return id;
    }

    public Double getMoney() {
        return money;
    }

    public String getObjectId() {
        return objectId;
    }

    public Integer getOutOrIn() {
        return outOrIn;
    }

    /**
     * Asks the repository on every call and neither reads nor fills the cached payAccount field; a
     * null id or a missing account yields a new empty placeholder.
     */
    public PayAccount getPayAccount() {
        PayAccount payAccount = payAccountId != null ? AccountRepository.getInstance().getPayAccount(payAccountId) : null;
        if (payAccount == null) {
            payAccount = PayAccount.getEmptyPayAccount();
        }
        return payAccount;
    }

    public Long getPayAccountId() {
        return payAccountId;
    }

    /**
     * Fills the cache once; the repository is called even when payAccountId is null, and a null
     * result is replaced by the empty placeholder, so the cache is non-null after the first call.
     * setPayAccountId leaves this cache as it is.
     */
    public PayAccount getPayAccountSimple() {
        if (payAccount == null) {
            payAccount = AccountRepository.getInstance().getPayAccount(payAccountId);
            if (payAccount == null) {
                payAccount = PayAccount.getEmptyPayAccount();
            }
        }
        return payAccount;
    }

    public String getRemark() {
        return remark;
    }

    public Boolean getSynced() {
        // A null flag reads as not synced.
        return synced == null ? false : synced;
    }

    public String getUserObjectId() {
        return userObjectId;
    }

    @Override
    public int hashCode() {
        // Uses the same eleven values as equals, with the budget flag as isIncludeBudget, so
        // records equal under equals share a hash code.
        return Arrays.hashCode(new Object[]{id, money, categoryId, createDate, createTime, from, outOrIn,
                balanceChangeNoteId, payAccountId, remark, isIncludeBudget()});
    }

    public boolean isIncludeBudget() {
        // Null and false both mean the record counts toward the budget; only true excludes it.
        return exceptBudget == null || !exceptBudget;
    }

    public void setBalanceChangeNoteId(Long balanceChangeNoteId) {
        this.balanceChangeNoteId = balanceChangeNoteId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
        // Drops the cached category so getCategorySimple looks it up again for the new id.
        this.category = null;
        Category category = getCategorySimple();
        // If the new id finds no category, categoryObjectId keeps its earlier value.
        if (category != null) {
            categoryObjectId = category.getObjectId();
        }
    }

    public void setCategoryObjectId(String categoryObjectId) {
        this.categoryObjectId = categoryObjectId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExceptBudget(Boolean exceptBudget) {
        this.exceptBudget = exceptBudget;
    }

    public void setFrom(String from) { this.from = from; }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean setIncludeBudget(boolean include) {
        // Stores the inverse flag and returns the stored value, so setIncludeBudget(true) sets
        // exceptBudget to false and returns false.
        return exceptBudget = !include;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setOutOrIn(int outOrIn) {
        this.outOrIn = outOrIn;
    }

    public void setOutOrIn(Integer outOrIn) {
        this.outOrIn = outOrIn;
    }

    public void setPayAccountId(Long payAccountId) {
        this.payAccountId = payAccountId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setUserObjectId(String userObjectId) {
        this.userObjectId = userObjectId;
    }

    @Override
    public String toString() {
        // Leaves out from, synced, payAccountId, balanceChangeNoteId and exceptBudget, so two
        // records that print alike can still differ under equals.
        return "Record{" +
                "id=" + id +
                ", money=" + money +
                ", createDate='" + createDate + '\'' +
                ", createTime='" + createTime + '\'' +
                ", outOrIn=" + outOrIn +
                ", categoryId=" + categoryId +
                ", userObjectId='" + userObjectId + '\'' +
                ", objectId='" + objectId + '\'' +
                ", categoryObjectId='" + categoryObjectId + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
