/*
 * Serializable category entity with defaults for an empty instance: a fixed blue color, active,
 * empty name and icon, and the largest int as serial number. unknow builds a placeholder category
 * from app resources. getIsActivate and getSynced replace null with true and false. isSame
 * compares color, name, icon, userObjectId, objectId and remark. The isSelect flag is set by no
 * constructor, only through setSelect.
 */
package com.velneria.accountbook.model.DatabaseEntity;

import android.graphics.Color;

import com.velneria.accountbook.R;

import java.util.Objects;

import app.ui.SerializableEntity;

import app.util.ThemeManager;

import app.core.AppContextHolder;

public class Category extends SerializableEntity {

    public final static String TABLE_NAME = "CATEGORY";
    /**
     * Parsed per instance when the field initializer runs; both full constructors then overwrite
     * it, and the thirteen-argument one can leave it null.
     */
    private Integer categoryColor = Color.parseColor("#2196F3");
    private Boolean isActivate = true;
    private Long categoryId;
    private Long defPayAccountId;
    private String categoryName = "";
    private String categoryIcon = "";
    private Integer defPayType;
    /**
     * Integer.MAX_VALUE stays only for the no-arg constructor; unknow passes the same value
     * explicitly.
     */
    private int serialNumber = Integer.MAX_VALUE;
    private String remark;
    private String userObjectId;
    private String objectId;
    private Boolean synced;
    private String from;

    private boolean isSelect = false;

    public Category() {
    }

    /**
     * Besides the given fields, fixes defPayType to 1 and defPayAccountId to null; userObjectId,
     * objectId, synced, remark and from stay null.
     */
    public Category(Long categoryId, String categoryName, String categoryIcon, int categoryColor, boolean isActivate, int serialNumber) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryIcon = categoryIcon;
        this.categoryColor = categoryColor;
        this.isActivate = isActivate;
        this.serialNumber = serialNumber;
        this.defPayType = 1;
        this.defPayAccountId = null;
    }

    public Category(Long categoryId, String categoryName, String categoryIcon, Integer categoryColor, Boolean isActivate, int serialNumber, String userObjectId, String objectId, Boolean synced, String remark, String from, Integer defPayType, Long defPayAccountId) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryIcon = categoryIcon;
        this.categoryColor = categoryColor;
        this.isActivate = isActivate;
        this.serialNumber = serialNumber;
        this.userObjectId = userObjectId;
        this.objectId = objectId;
        this.synced = synced;
        this.remark = remark;
        this.from = from;
        this.defPayType = defPayType;
        this.defPayAccountId = defPayAccountId;
    }

    /**
     * Needs AppContextHolder to hold a context, because it reads the localized name string and
     * resolves the theme's colorPrimary attribute. The result has id -1 and a bundled asset image
     * as icon, and each call builds a new instance.
     */
    public static Category unknow(){
        return new Category(-1L,AppContextHolder.getContext().getString(R.string.category_data_undefine),"file:///android_asset/0.png",ThemeManager.resolveThemeAttr(AppContextHolder.getContext(),R.attr.colorPrimary),true,Integer.MAX_VALUE);
    }

    // The names the cloud sync model reads these columns by

    public Long getId() {
        return categoryId;
    }

    public String getName() {
        return categoryName;
    }

    public String getIcon() {
        return categoryIcon;
    }

    public Integer getColor() {
        return categoryColor;
    }

    public Integer getCategoryColor() {
        return categoryColor;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Long getDefPayAccountId() {
        return defPayAccountId;
    }

    public Integer getDefPayType() {
        return defPayType;
    }

    public String getFrom() {
        return from;
    }

    /**
     * A null isActivate counts as active, matching the field's default of true.
     */
    public Boolean getIsActivate() {
        if (isActivate == null) {
            return true;
        }
        return isActivate;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getRemark() {
        return remark;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    /**
     * A null sync state counts as not synced.
     */
    public Boolean getSynced() {
        if (synced == null) {
            return false;
        } else {
            return synced;
        }
    }

    public String getUserObjectId() {
        return userObjectId;
    }

    /**
     * Requires both objects to have exactly the same runtime class, then compares color, name,
     * icon, userObjectId, objectId and remark. categoryId, isActivate, serialNumber, the payment
     * defaults, synced, from and isSelect are not compared.
     */
    public boolean isSame(Category category) {
        if (this == category) return true;
        if (category == null || getClass() != category.getClass()) return false;

        if (!Objects.equals(categoryColor, category.categoryColor)) return false;
        if (categoryName != null ? !categoryName.equals(category.categoryName) : category.categoryName != null)
            return false;
        if (categoryIcon != null ? !categoryIcon.equals(category.categoryIcon) : category.categoryIcon != null)
            return false;
        // When this userObjectId is null, the trailing getUserObjectId() != null test reads this
        // object's own null field, so the check passes whatever the other side holds. Example:
        // this null and other "u1" passes, but other.isSame(this) compares "u1" with null and
        // returns false. The objectId check below behaves the same way.
        if (userObjectId != null ? !userObjectId.equals(category.getUserObjectId()) : category.userObjectId != null && getUserObjectId() != null)
            return false;
        if (objectId != null ? !objectId.equals(category.getObjectId()) : category.objectId != null && getObjectId() != null)
            return false;
        return remark != null ? remark.equals(category.remark) : category.remark == null;
    }

    public boolean isSelect(){
        return isSelect;
    }

    public void setCategoryColor(int categoryColor) {
        this.categoryColor = categoryColor;
    }

    public void setCategoryColor(Integer categoryColor) {
        this.categoryColor = categoryColor;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDefPayAccountId(Long defaultPaidAcc) {
        this.defPayAccountId = defaultPaidAcc;
    }

    public void setDefPayType(Integer defaultPayType) {
        this.defPayType = defaultPayType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIsActivate(Boolean isActivate) {
        this.isActivate = isActivate;
    }

    public void setIsActivate(boolean isActivate) {
        this.isActivate = isActivate;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSynced(Boolean syncState) {
        this.synced = syncState;
    }

    public void setSynced(boolean syncState) {
        this.synced = syncState;
    }

    public void setUserObjectId(String userObjectId) {
        this.userObjectId = userObjectId;
    }
}
