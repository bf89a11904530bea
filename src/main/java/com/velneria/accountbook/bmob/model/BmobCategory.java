/*
 * Turns a local Category row into a Bmob cloud object tied to the logged-in user.
 * generateFromCategory copies each column listed below, stamps the session's user ID, carries over
 * the local row's objectId, and attaches an ACL that shuts out public access and grants read and
 * write to the current user alone. It returns null when no one is logged in, so callers must check
 * the result before saving it.
 */
package com.velneria.accountbook.bmob.model;

import cn.bmob.v3.BmobACL;
import cn.bmob.v3.BmobObject;

import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.util.UserSession;

/**
 * 分类账单明细指定用户
 */
public class BmobCategory extends BmobObject {

    /**
     * Owner of the cloud object; generateFromCategory fills it from UserSession, not from the
     * Category.
     */
    private String userId;//用户ID

    /***************
     * 数据库表对应的属性值
     *********************/

    private Long categoryId;//分类ID
    private String categoryName;//分类名称
    private String categoryIcon;//分类图标名称
    private int categoryColor;//分类图标颜色
    /**
     * Starts as true, so an instance built with new and the setters counts as enabled unless
     * setActivate(false) is called.
     */
    private boolean isActivate = true;//是否启用
    private int serialNumber;//排序序号
    private String remark;//备注

    public int getCategoryColor() {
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

    public String getRemark() {
        return remark;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isActivate() {
        return isActivate;
    }

    public void setActivate(boolean isActivate) {
        this.isActivate = isActivate;
    }

    public void setCategoryColor(int categoryColor) {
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * When logged in, accountCategory must be non-null because its getters are called directly;
     * when logged out the argument is never read and null comes back.
     */
    public static BmobCategory generateFromCategory(Category accountCategory) {
        if (UserSession.isLogin()) {
            BmobCategory bmobCategory = new BmobCategory();
            bmobCategory.setUserId(UserSession.getUserId());
            bmobCategory.categoryId = accountCategory.getId();
            bmobCategory.categoryName = accountCategory.getName();
            bmobCategory.categoryIcon = accountCategory.getIcon();
            bmobCategory.categoryColor = accountCategory.getColor();
            bmobCategory.isActivate = accountCategory.getIsActivate();
            bmobCategory.serialNumber = accountCategory.getSerialNumber();
            bmobCategory.remark = accountCategory.getRemark();
            // Reuses the local objectId so the cloud object and the local row share one identity.
            bmobCategory.setObjectId(accountCategory.getObjectId());
            // Public read and write are turned off, then both are granted to the current user, so
            // only that user's session can see or change this category.
            BmobACL bmobACL = new BmobACL();
            bmobACL.setPublicReadAccess(false);
            bmobACL.setPublicWriteAccess(false);
            bmobACL.setReadAccess(UserSession.getCurrentUser(), true);
            bmobACL.setWriteAccess(UserSession.getCurrentUser(), true);
            bmobCategory.setACL(bmobACL);
            return bmobCategory;
        }
        return null;
    }
}
