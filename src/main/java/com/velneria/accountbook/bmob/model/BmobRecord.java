/*
 * Turns a local Record row into a Bmob cloud object owned by the logged-in user, built the same
 * way as the category object. generateFromRecord copies the amount, date and time strings, the
 * expense-or-income flag and the remark. It links the record to its category by both local ID and
 * cloud objectId. It sets a private ACL for the current user and returns null when no session
 * exists.
 */
package com.velneria.accountbook.bmob.model;

import cn.bmob.v3.BmobACL;
import cn.bmob.v3.BmobObject;

import com.velneria.accountbook.model.DatabaseEntity.Record;
import com.velneria.accountbook.util.UserSession;

/**
 * 账单类明细指定用户
 */
public class BmobRecord extends BmobObject {

    /**
     * Filled from UserSession by generateFromRecord; the Record itself supplies no owner.
     */
    private String userId;//用户ID

    /***************
     * 数据库表对应的属性值
     *********************/
    private long id;//ID
    private double money;//金额
    /**
     * Date and time are kept as strings exactly as the local row holds them, with no parsing or
     * reformatting.
     */
    private String createDate;//日期
    private String createTime;//创建时间
    private String remark;//备注
    private int outOrIn;//账目类型:支出或者收入
    //分类ID
    private long categoryId;
    /**
     * Copied next to categoryId so the record points at its category by cloud objectId as well as
     * by local ID.
     */
    private String categoryObjectId;//分类ObjectId

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryObjectId() {
        return categoryObjectId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public double getMoney() {
        return money;
    }

    public int getOutOrIn() {
        return outOrIn;
    }

    public String getRemark() {
        return remark;
    }

    public String getUserId() {
        return userId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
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

    public void setId(long id) {
        this.id = id;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setOutOrIn(int outOrIn) {
        this.outOrIn = outOrIn;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * When logged in, localRecord must be non-null because its getters are called without a check;
     * when logged out it is ignored and null is returned.
     */
    public static BmobRecord generateFromRecord(Record localRecord) {
        if (UserSession.isLogin()) {
            BmobRecord bmobRecord = new BmobRecord();
            bmobRecord.setUserId(UserSession.getUserId());
            bmobRecord.id = localRecord.getId();
            bmobRecord.money = localRecord.getMoney();
            bmobRecord.createDate = localRecord.getCreateDate();
            bmobRecord.createTime = localRecord.getCreateTime();
            bmobRecord.outOrIn = localRecord.getOutOrIn();
            bmobRecord.categoryId = localRecord.getCategoryId();
            bmobRecord.categoryObjectId = localRecord.getCategoryObjectId();
            bmobRecord.remark = localRecord.getRemark();
            bmobRecord.setObjectId(localRecord.getObjectId());
            // Public access off, read and write for the current user only, so other accounts
            // cannot see or edit this record.
            BmobACL bmobACL = new BmobACL();
            bmobACL.setPublicReadAccess(false);
            bmobACL.setPublicWriteAccess(false);
            bmobACL.setReadAccess(UserSession.getCurrentUser(), true);
            bmobACL.setWriteAccess(UserSession.getCurrentUser(), true);
            bmobRecord.setACL(bmobACL);
            return bmobRecord;
        }
        return null;
    }
}
