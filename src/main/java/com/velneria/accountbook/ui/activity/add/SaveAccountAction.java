/*
 * Runs inside a repository transaction started by savePayAccount. It writes the pay account, then
 * records balance history. An edited account with a changed balance gets a difference note dated
 * from the change-date view, plus an optional Record when cb_as_record is checked. A new account
 * gets an initial note carrying its full balance, dated from the create-date view. An edit with an
 * unchanged balance writes no note. The action then posts a BalanceChangedEvent of kind ADD or
 * UPDATE and finishes the activity.
 */
package com.velneria.accountbook.ui.activity.add;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;
import com.velneria.accountbook.model.DatabaseEntity.Record;

import com.velneria.accountbook.event.BalanceChangedEvent;
import com.velneria.accountbook.event.DataChangedEvent;
import com.velneria.accountbook.event.EventBus;

import app.core.AppContextHolder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.repository.AccountRepository;

import kotlin.jvm.internal.Ref;

import app.util.DateUtils;
import app.util.SnowflakeIdWorker;

/**
 * 保存支付方式，并记录余额的初始值或变动
 */
final class SaveAccountAction extends Lambda<Unit> implements Function0<Unit> {
    final PayAccount account;
    final AddPayAccountActivity activity;
    final double balance;
    /**
     * Holds ADD or UPDATE, as chosen by savePayAccount.
     */
    final Ref.IntRef eventRef;

    SaveAccountAction(PayAccount account, AddPayAccountActivity activity, double balance, Ref.IntRef eventRef) {
        super(0);
        this.account = account;
        this.activity = activity;
        this.balance = balance;
        this.eventRef = eventRef;
    }

    @Override
    public Unit invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        AccountRepository.InstanceProvider repositoryProvider = AccountRepository.instanceProvider;
        // The same insert call serves both add and edit. The returned id links the notes written
        // below.
        long payAccountId = repositoryProvider.getInstance().insertPayAccount(this.account);
        Double originalBalance = AddPayAccountActivity.accessOriginalBalance(this.activity);
        // Used for dates before today, so a past change is timestamped at the end of that day.
        String changeTime = "23:59:59";
        BalanceChangeNote note;
        // This branch covers edit mode with a balance that differs from the loaded one.
        if (originalBalance != null && !Intrinsics.areEqual(AddPayAccountActivity.accessOriginalBalance(this.activity), this.balance)) {
            Double previousBalance = AddPayAccountActivity.accessOriginalBalance(this.activity);
            Intrinsics.checkNotNull(previousBalance);
            double balanceDifference = this.balance - previousBalance;
            note = new BalanceChangeNote();
            long currentTimeMillis = System.currentTimeMillis();
            String changeDate = ((TextView) this.activity.findCachedView(R.id.tv_change_date)).getText().toString();
            String today = DateUtils.getToday();
            Intrinsics.checkNotNullExpressionValue(today, "getToday()");
            // The dates are compared as strings in yyyy-MM-dd form. Today or a later date takes
            // the current time; an earlier date keeps 23:59:59.
            if (changeDate.compareTo(today) >= 0) {
                changeTime = DateUtils.getCurrentTime();
            }
            long changeAt = DateUtils.parseDateWithPattern(changeDate + " " + changeTime, "yyyy-MM-dd HH:mm:ss").getTime();
            note.setId(SnowflakeIdWorker.nextId());
            note.setBalance(this.balance);
            note.setCreateAt(currentTimeMillis);
            note.setChangeAt(changeAt);
            note.setDifference(balanceDifference);
            note.setPayAccountId(payAccountId);
            Double difference = note.getDifference();
            // A Record is created only when the user asked for one and the difference is non-zero.
            if (((CheckBox) this.activity.findCachedView(R.id.cb_as_record)).isChecked() && !Intrinsics.areEqual(difference, 0.0d)) {
                Record record = new Record();
                record.setRemark(AppContextHolder.getAppContext().getString(R.string.balance_sync_description));
                record.setId(SnowflakeIdWorker.nextId());
                record.setCreateDate(changeDate);
                record.setCreateTime(changeTime);
                record.setPayAccountId(note.getPayAccountId());
                record.setBalanceChangeNoteId(note.getId());
                Intrinsics.checkNotNullExpressionValue(difference, "difference");
                record.setMoney(Math.abs(difference.doubleValue()));
                // The sign of the difference picks the direction while the money is stored as an
                // absolute value. For example, 100 changed to 80 gives a difference of -20, so
                // money is 20 and outOrIn is 1.
                if (difference.doubleValue() > 0.0d) {
                    record.setOutOrIn(0);
                } else {
                    record.setOutOrIn(1);
                }
                List<Category> categories = repositoryProvider.getInstance().getCategories();
                long categoryId;
                // The first stored category is used. If there are none, a default category with id
                // 1 is created and its returned id is used.
                if (!categories.isEmpty()) {
                    categoryId = categories.get(0).getCategoryId().longValue();
                } else {
                    Category category = new Category(1L, this.activity.getString(R.string.general_category_text), "file:///android_asset/other.png",
                            ContextCompat.getColor(AddPayAccountActivity.accessContext(this.activity), R.color.colorAccent), true, 1);
                    categoryId = repositoryProvider.getInstance().insertCategory(category);
                }
                record.setCategoryId(categoryId);
                // The record is inserted first so its id can be stored on the note before the note
                // is written.
                note.setRecordId(repositoryProvider.getInstance().insertRecord(record));
                EventBus.post(new DataChangedEvent());
            }
            repositoryProvider.getInstance().insertBalanceChangeNote(note);
        } else if (AddPayAccountActivity.accessOriginalBalance(this.activity) == null) {
            note = new BalanceChangeNote();
            long currentTimeMillis = System.currentTimeMillis();
            note.setId(SnowflakeIdWorker.nextId());
            note.setBalance(this.balance);
            note.setOtherPayAccountId(-1L);
            note.setCreateAt(currentTimeMillis);
            String createDate = ((TextView) this.activity.findCachedView(R.id.tv_create_date)).getText().toString();
            String today = DateUtils.getToday();
            Intrinsics.checkNotNullExpressionValue(today, "getToday()");
            note.setChangeAt(DateUtils.parseDateWithPattern(createDate + " " + (createDate.compareTo(today) >= 0 ? DateUtils.getCurrentTime() : changeTime), "yyyy-MM-dd HH:mm:ss").getTime());
            note.setDifference(this.balance);
            note.setPayAccountId(payAccountId);
            note.setRemark(this.activity.getString(R.string.balance_type_init));
            repositoryProvider.getInstance().insertBalanceChangeNote(note);
        }
        // Posted in both branches and also when an edit writes no note, then the screen closes.
        EventBus.post(new BalanceChangedEvent(this.eventRef.element));
        this.activity.finish();
    }
}
