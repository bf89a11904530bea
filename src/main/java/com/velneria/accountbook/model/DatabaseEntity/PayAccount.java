/*
 * Holds one payment account's stored fields plus a lazily loaded balance, and builds placeholder
 * accounts marked by negative sentinel ids. getEmptyPayAccount and getUnderfinedPayAccount read
 * the app context and theme through AppContextHolder, so that holder must already have a context
 * when they are called. getBalance asks AccountRepository once per instance and keeps the answer
 * until setBalance replaces it. Some getters substitute a default for null, and the getters for
 * hidden and inclusive also write that default back into the field.
 */
package com.velneria.accountbook.model.DatabaseEntity;

import android.content.Context;
import android.graphics.Color;

import com.velneria.accountbook.R;

import app.util.ThemeManager;

import app.ui.SerializableEntity;

import app.repository.AccountRepository;

import app.core.AppContextHolder;

public class PayAccount extends SerializableEntity {
    public static final int TYPE_CASH = 0;
    public static final int TYPE_DEPOSIT_CARD = 1;
    public static final int TYPE_CREDIT_CARD = 2;
    public static final int TYPE_ONLINE = 3;
    public static final int TYPE_VIRTUAL_PROPERTY = 4;
    /**
     * Marks placeholder accounts; it is also the type field's starting value and what getType
     * returns when type is null.
     */
    public static final int TYPE_EMPTY = -1;

    /**
     * Sentinel ids for placeholder accounts: the empty one is tested by isEmptyPayAccount, the
     * sheet add action by isSheetAddAction and the undefined one by isUndefinedPayAccount, each
     * comparing the id by value after a null check.
     */
    public static final long EMPTY_ACCOUNT_ID = -1;
    public static final long SHEET_ADD_ACTION_ID = -2;
    public static final long UNDEFINED_ACCOUNT_ID = -3;

    public static final String TABLE_NAME = "PAY_ACCOUNT";
    
    /**name*/
    private String name;
    /**账户id*/
    private Long id;
    /**是否隐藏，默认为false*/
    private Boolean hidden;
    /**是否计入总额，默认为true*/
    private Boolean inclusive;
    /**色彩*/
    private Integer color = Color.parseColor("#2196F3");
    /**账户类型*/
    private Integer type = -1;
    /**账户图标*/
    private String iconPath;
    /**账户来源*/
    private String from;
    /**备注*/
    private String remark;
    /**排序号*/
    private Integer serialNumber;
    /**是否选中*/
    private boolean checked;
    /**货币种类id*/
    private Long moneyTypeId;
    /**余额缓存*/
    private Double balance;

    public PayAccount() {

    }

    /**
     * Leaves from, moneyTypeId and balance unset, and sets hidden to false and inclusive to true
     * explicitly.
     */
    public PayAccount(Long id, String name, int color, int type, String iconPath, String remark, int serial) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.type = type;
        this.iconPath = iconPath;
        this.remark = remark;
        this.serialNumber = serial;
        this.hidden = false;
        this.inclusive = true;
    }

    /**
     * Stores hidden and inclusive exactly as passed, null included; getHidden and getInclusive
     * then supply false and true on their first read.
     */
    public PayAccount(Long id, String name, Integer color, Integer type, String iconPath, String from, String remark, Integer serialNumber, Long moneyTypeId,
                      Boolean hidden, Boolean inclusive) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.type = type;
        this.iconPath = iconPath;
        this.from = from;
        this.remark = remark;
        this.serialNumber = serialNumber;
        this.moneyTypeId = moneyTypeId;
        this.hidden = hidden;
        this.inclusive = inclusive;
    }

    /**
     * Builds a new placeholder on each call, with a localized name and remark, the theme's
     * colorPrimary, TYPE_EMPTY and the largest int as serial number, so changes to the returned
     * object are not shared between calls.
     */
    public static PayAccount getEmptyPayAccount() {
        Context c = AppContextHolder.getContext();
        return new PayAccount(EMPTY_ACCOUNT_ID, c.getString(R.string.empty_pay_account),
                ThemeManager.resolveThemeAttr(AppContextHolder.getContext(), R.attr.colorPrimary),
                PayAccount.TYPE_EMPTY, null, c.getString(R.string.no_remark), Integer.MAX_VALUE);
    }

    /**
     * Unlike the empty placeholder, the caller supplies the name and source; icon, remark and
     * currency stay null, hidden is false and inclusive is true.
     */
    public static PayAccount getUnderfinedPayAccount(String name, String from) {
        return new PayAccount(UNDEFINED_ACCOUNT_ID, name,
                ThemeManager.resolveThemeAttr(AppContextHolder.getContext(), R.attr.colorPrimary),
                PayAccount.TYPE_EMPTY, null, from, null, Integer.MAX_VALUE, null, false, true);
    }

    public static boolean isSheetAddAction(PayAccount p) {
        // The null check must come first, because comparing a null Long with a long unboxes it and
        // throws NullPointerException.
        return p != null && p.getId() != null && p.getId() == SHEET_ADD_ACTION_ID;
    }

    public static boolean isUndefinedPayAccount(PayAccount p) {
        return p != null && p.getId() != null && p.getId() == UNDEFINED_ACCOUNT_ID;
    }

    /**
     * The first call with a non-null id asks AccountRepository and stores the value, and later
     * calls return the stored value without a query. An account without an id reports 0.0 and
     * stores nothing.
     */
    public double getBalance() {
        if (id == null) {
            return 0.0d;
        }
        if (balance == null) {
            balance = AccountRepository.getInstance().getBalance(id);
        }
        return balance;
    }

    public Integer getColor() {
        return this.color;
    }

    public String getFrom() {
        return from;
    }

    public Boolean getHidden() {
        // Writes the default into the field, so toString shows false after this getter has run but
        // null before.
        if (hidden == null) {
            hidden = false;
        }
        return hidden;
    }

    public String getIconPath() {
        return iconPath;
    }

    public Long getId() {
        return id;
    }

    public Boolean getInclusive() {
        if (inclusive == null) {
            inclusive = true;
        }
        return inclusive;
    }

    public Long getMoneyTypeId() {
        return moneyTypeId;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getSerialNumber() {
        return serialNumber;
    }

    public Integer getType() {
        return type == null ? TYPE_EMPTY : type;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * A null type or id is handled before unboxing, because unboxing a null throws NullPointerException. True
     * only for the pair TYPE_EMPTY and EMPTY_ACCOUNT_ID.
     */
    public boolean isEmptyPayAccount() {
        return getType() == PayAccount.TYPE_EMPTY && this.id != null && this.id == EMPTY_ACCOUNT_ID;
    }

    /**
     * A non-null value is returned by getBalance without any query; null clears the stored value
     * so the next getBalance asks the repository again.
     */
    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The int and Integer overloads set the same field; setHidden, setInclusive and setType follow
     * the same pair pattern.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setFrom(String account_from) {
        this.from = account_from;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInclusive(Boolean inclusive) {
        this.inclusive = inclusive;
    }

    public void setInclusive(boolean inclusive) {
        this.inclusive = inclusive;
    }

    public void setMoneyTypeId(Long moneyTypeId) {
        this.moneyTypeId = moneyTypeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSerialNumber(Integer serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so hidden, inclusive, type and balance can show null where their
        // getters would return a default or a fetched value.
        return "PayAccount{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", hidden=" + hidden +
                ", inclusive=" + inclusive +
                ", color=" + color +
                ", type=" + type +
                ", iconPath='" + iconPath + '\'' +
                ", from='" + from + '\'' +
                ", remark='" + remark + '\'' +
                ", serialNumber=" + serialNumber +
                ", moneyTypeId=" + moneyTypeId +
                ", balance=" + balance +
                '}';
    }

}
