/*
 * Fills the statement report with one row per category, showing the amount, its share as a
 * percentage, a bar sized against the first row and, optionally, the change from the previous
 * period. setNewData stores the first item so bindProgress can scale every bar against it. convert
 * calls bindChange only when the grow preference is on, and chooses colors by the colorful
 * preference.
 */
package app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.util.ImageLoader;

import app.storage.AppPreferences;
import app.util.MoneyFormatter;
import app.util.ThemeManager;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.StatementListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 报表页的适配器类
 */
public final class StatementListAdapter extends BaseQuickAdapter<StatementListItem, BaseViewHolder> {

    public StatementListAdapter() {
        super(R.layout.item_statement_category_list);
    }

    /**
     * 绑定增长和减少
     */
    private void bindChange(@NonNull BaseViewHolder baseViewHolder, @NonNull StatementListItem statementListItem) {
        // A positive subtract means the category grew compared with the previous period.
        double subtract = statementListItem.getMoneyOfCategory() - statementListItem.getPreviousMoneyOfCategory();
        int textColor;
        int drawableEnd;

        String result;
        if (AppPreferences.isStatementGrowPercent()) {
            // Percent mode shows 100% when there is no previous data or the previous amount is 0,
            // which avoids dividing by zero; otherwise current 150 against previous 100 gives 50 /
            // 100 * 100 = 50, formatted and followed by %.
            result = (!statementListItem.isHasPreviousData() || statementListItem.getPreviousMoneyOfCategory() == 0)
                    ? "100%"
                    : MoneyFormatter.formatMoney(subtract / statementListItem.getPreviousMoneyOfCategory() * 100) + "%";
        } else {
            result = MoneyFormatter.formatMoney(subtract);
        }
        // For type 0 a rise is highlighted in accent with an up arrow, while no change or a fall
        // uses the primary color and a down arrow; for other types a fall is highlighted with a
        // down arrow, while no change or a rise uses the primary color and an up arrow.
        if (statementListItem.getType() == 0) {
            if (subtract > 0) {
                textColor = ContextCompat.getColor(this.mContext, R.color.colorAccent);
                drawableEnd = R.drawable.ic_arrow_upward_white_12dp;
            } else {
                textColor = ContextCompat.getColor(this.mContext, R.color.textColorPrimary);
                drawableEnd = R.drawable.ic_arrow_downward_white_12dp;
            }
        } else {
            if (subtract < 0) {
                textColor = ContextCompat.getColor(this.mContext, R.color.colorAccent);
                drawableEnd = R.drawable.ic_arrow_downward_accent_12dp;
            } else {
                textColor = ContextCompat.getColor(this.mContext, R.color.textColorPrimary);
                drawableEnd = R.drawable.ic_arrow_upward_normal_12dp;
            }
        }
        baseViewHolder.setText(R.id.tv_subtract, result)
                .setImageResource(R.id.iv_subtract, drawableEnd)
                .setTextColor(R.id.tv_subtract, textColor);
    }

    private void bindProgress(@NonNull ProgressBar pb, @NonNull StatementListItem statementListItem) {
        // Bars are scaled against the first item's amount, or against the item's own amount when
        // no first item is stored; with 200 first and 50 here, 0.25 * 95 = 23.75 becomes 23 after
        // the int cast, and the first row itself gets 95.
        double percent = statementListItem.getMoneyOfCategory() / (firstItem != null ? firstItem.getMoneyOfCategory() : statementListItem.getMoneyOfCategory());
        pb.setProgress((int) (percent * 95), true);
    }

    /**
     * First element of the last list given to setNewData, or null; within this class only
     * setNewData updates it.
     */
    private StatementListItem firstItem;

    @Override
    public void setNewData(@Nullable List<StatementListItem> data) {
        super.setNewData(data);
        if (data != null && !data.isEmpty()) {
            firstItem = data.get(0);
        } else {
            firstItem = null;
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull final StatementListItem statementListItem) {
        // The percentage is multiplied by 100 before formatting, so 0.125 is shown as 12.5
        // followed by %.
        String percent = MoneyFormatter.formatMoney(statementListItem.getPercentage() * 100);
        String money = MoneyFormatter.formatMoney(statementListItem.getMoneyOfCategory());
        String icon = statementListItem.getCategoryIcon();
        boolean haveIcon = !(icon == null || icon.length() == 0);
        boolean showSubtract = AppPreferences.isShowStatementGrow();
        if (showSubtract) {
            bindChange(baseViewHolder, statementListItem);
        }
        // The image is loaded only when an icon string exists; otherwise the icon view is hidden
        // below.
        if (haveIcon) {
            ImageLoader.with(baseViewHolder.getView(R.id.iv_icon)).load(statementListItem.getCategoryIcon())
                    .into((ImageView) baseViewHolder.getView(R.id.iv_icon));
        }
        baseViewHolder.setText(R.id.tv_name, statementListItem.getCategoryName())
                .setText(R.id.tv_money, money)
                .setText(R.id.tv_percentage, percent + "%")
                .setGone(R.id.tv_subtract, showSubtract)
                .setGone(R.id.iv_subtract, showSubtract)
                .setGone(R.id.iv_icon, haveIcon);
        bindProgress(baseViewHolder.getView(R.id.pb), statementListItem);
        // Both branches set the background and text colors, so a recycled row does not keep the
        // other mode's look.
        if (AppPreferences.isColorful()) {
            int color = statementListItem.getCategoryColor();
            int textColor = ContextCompat.getColor(this.mContext, R.color.white);
            baseViewHolder.itemView.setBackgroundColor(color);
            baseViewHolder.setTextColor(R.id.tv_name, textColor)
                    .setTextColor(R.id.tv_money, textColor)
                    .setTextColor(R.id.tv_percentage, textColor);
        } else {
            Context mContext = this.mContext;
            int textColor = ThemeManager.resolveThemeAttr(mContext, android.R.attr.textColorPrimary);
            baseViewHolder.itemView.setBackgroundResource(R.drawable.item_foreground_ripple);
            baseViewHolder.setTextColor(R.id.tv_name, textColor)
                    .setTextColor(R.id.tv_money, textColor)
                    .setTextColor(R.id.tv_percentage, textColor);
        }
    }
}
