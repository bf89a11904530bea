/*
 * Binds bookkeeping records into list rows showing remark, category name and icon, payment account
 * and amount. Extra markers are switched on or off by preferences read from AppPreferences.
 */
package app.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.storage.AppPreferences;
import app.util.ImageLoader;
import app.util.MoneyFormatter;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.Record;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 账单页的适配器类
 */
public final class RecordAdapter extends BaseQuickAdapter<Record, BaseViewHolder> {
    public RecordAdapter() {
        super(R.layout.item_record_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, @NonNull Record record) {
        String remark = record.getRemark();
        double money = record.getMoney().doubleValue();
        // isPay is taken from the stored sign before any flip, so the type marker follows the
        // stored value.
        boolean isPay = money < 0;
        Integer outOrIn = record.getOutOrIn();
        // When outOrIn is 1 the sign is reversed for display: a stored -30 shows as 30 while isPay
        // stays true.
        if (outOrIn != null && outOrIn == 1) {
            money = 0 - money;
        }
        BaseViewHolder holder = helper.setGone(R.id.record_list_remark, !TextUtils.isEmpty(remark))
                .setGone(R.id.budget_tips, AppPreferences.isExcludeOnList() && !record.isIncludeBudget())
                .setGone(R.id.record_list_type, AppPreferences.isStrikeBalanceOnList() && isPay)
                .setText(R.id.record_list_remark, remark)
                .setGone(R.id.record_list_payAccount, AppPreferences.isShowPayAccountOnList())
                .setText(R.id.record_list_payAccount, record.getPayAccount().getName())
                .setText(R.id.record_list_money, MoneyFormatter.formatMoney(money));
        Category categorySimple = record.getCategorySimple();
        String categoryName;
        // A missing category, or a category without a name, falls back to the default_cate string.
        if (categorySimple == null || (categoryName = categorySimple.getCategoryName()) == null) {
            categoryName = mContext.getString(R.string.default_cate);
        }
        holder.setText(R.id.tv_category, categoryName);
        // For a record without a category, a null icon is passed together with ic_no_category.
        ImageLoader.loadImage(record.getCategorySimple() == null ? null : record.getCategorySimple().getCategoryIcon(), helper.getView(R.id.iv_image), R.drawable.ic_no_category);
    }
}
