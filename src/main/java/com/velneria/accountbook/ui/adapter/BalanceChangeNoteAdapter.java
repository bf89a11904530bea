package com.velneria.accountbook.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote;

import app.util.DateUtils;
import app.util.MoneyFormatter;

/**
 * A pay account's balance-change notes: remark (or where the change came from), the day it
 * took effect, the change and the balance after it.
 */
public final class BalanceChangeNoteAdapter extends BaseQuickAdapter<BalanceChangeNote, BaseViewHolder> {
    public BalanceChangeNoteAdapter() {
        super(R.layout.item_balance_change_note);
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceChangeNote note) {
        String remark = !TextUtils.isEmpty(note.getRemark()) ? note.getRemark() : note.getFrom();
        Double balance = note.getBalance();
        helper.setText(R.id.tv_remark, remark)
                .setText(R.id.tv_time, note.getChangeAt() != null ? DateUtils.formatMillis(note.getChangeAt(), "yyyy-MM-dd") : "")
                .setText(R.id.tv_diff, MoneyFormatter.formatMoney(note.getDifference()))
                .setText(R.id.tv_balance, balance != null ? MoneyFormatter.formatMoney(balance) : "");
    }
}
