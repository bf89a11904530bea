/*
 * Extends the Bmob user with profile fields: nickname, avatar address, budget, level and a backup
 * file. setNewData refreshes this instance in place from another User, copying those fields plus
 * the server-side ID, timestamps and email-verified flag.
 */
package com.velneria.accountbook.bmob.model;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;

/**
 * 当前登录的用户
 */

public class User extends BmobUser {

    private String nickName;//用户昵称
    private String avatar;//用户头像地址
    /**
     * Budget and level are boxed, so null can stand for a value that was never set.
     */
    private Double budget;//预算
    private Integer level;//等级
    private BmobFile backupDb;//备份文件

    public String getAvatar() {
        return avatar;
    }

    public BmobFile getBackupDb() {
        return backupDb;
    }

    public Double getBudget() {
        return budget;
    }

    public Integer getLevel() {
        return level;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBackupDb(BmobFile backupDb) {
        this.backupDb = backupDb;
    }

    public void setBudget(Double budget) {
        this.budget = budget;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * Overwrites each listed field, nulls included, so a source User lacking a value clears it
     * here; fields outside this list, such as the username, are left as they were.
     */
    public void setNewData(User user) {
        this.nickName = user.getNickName();
        this.avatar = user.getAvatar();
        this.budget = user.getBudget();

        this.level = user.getLevel();
        this.backupDb = user.getBackupDb();
        this.setEmailVerified(user.getEmailVerified());
        this.setCreatedAt(user.getCreatedAt());
        this.setUpdatedAt(user.getUpdatedAt());
        this.setObjectId(user.getObjectId());
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
