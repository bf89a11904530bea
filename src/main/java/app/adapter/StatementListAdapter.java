package app.adapter;

import android.content.Context;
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

import f2.b_2;
import f2.c_2;

import java.util.List;

/**
 * 报表页的适配器类
 */
public final class StatementListAdapter extends b_2<StatementListItem, c_2> {

    public StatementListAdapter() {
        super(R.layout.item_statement_category_list);
    }

    /**
     * 绑定增长和减少
     */
    private void bindChange(@NonNull c_2 baseViewHolder, @NonNull StatementListItem statementListItem) {
        // Change against the previous period. It is positive when this period is larger: 150 now
        // against 100 before gives 50.
        double subtract = statementListItem.getMoneyOfCategory() - statementListItem.getPreviousMoneyOfCategory();
        int textColor;
        int drawableEnd;

        String result;
        // With no previous data, or a previous value of 0, the ratio cannot be taken, so "100%" is
        // shown. Otherwise 150 against 100 gives 50 / 100 * 100 = 50.00%.
        if (AppPreferences.isStatementGrowPercent()) {
            result = (!statementListItem.isHasPreviousData() || statementListItem.getPreviousMoneyOfCategory() == 0)
                    ? "100%"
                    : MoneyFormatter.formatMoney(subtract / statementListItem.getPreviousMoneyOfCategory() * 100, null, 2, null) + "%";
        } else {
            result = MoneyFormatter.formatMoney(subtract, null, 2, null);
        }
        // Type 0 marks growth in the accent colour, and other types mark a drop. A change of
        // exactly 0 takes the plain-colour branch in both cases.
        if (statementListItem.getType() == 0) {
            if (subtract > 0) {
                textColor = ContextCompat.getColor(this.z, R.color.colorAccent);
                drawableEnd = R.drawable.ic_arrow_upward_white_12dp;
            } else {
                textColor = ContextCompat.getColor(this.z, R.color.textColorPrimary);
                drawableEnd = R.drawable.ic_arrow_downward_white_12dp;
            }
        } else {
            if (subtract < 0) {
                textColor = ContextCompat.getColor(this.z, R.color.colorAccent);
                drawableEnd = R.drawable.ic_arrow_downward_accent_12dp;
            } else {
                textColor = ContextCompat.getColor(this.z, R.color.textColorPrimary);
                drawableEnd = R.drawable.ic_arrow_upward_normal_12dp;
            }
        }
        baseViewHolder.Z(R.id.tv_subtract, result)
                .X(R.id.iv_subtract, drawableEnd)
                .a0(R.id.tv_subtract, textColor);
    }

    /**
     * The bar is scaled against the first row of the list, or against the row itself when no first
     * row is stored. It is multiplied by 95, so a row half the first one's money gives (int) 47.5
     * = 47.
     */
    private void bindProgress(@NonNull ProgressBar pb, @NonNull StatementListItem statementListItem) {
        double percent = statementListItem.getMoneyOfCategory() / (firstItem != null ? firstItem.getMoneyOfCategory() : statementListItem.getMoneyOfCategory());
        pb.setProgress((int) (percent * 95), true);
    }

    private StatementListItem firstItem;

    /**
     * The first row is cached each time the data is replaced, so bindProgress has its reference. A
     * null or empty list clears it.
     */
    @Override
    public void M0(@Nullable List<StatementListItem> data) {
        super.M0(data);
        if (data != null && !data.isEmpty()) {
            firstItem = data.get(0);
        } else {
            firstItem = null;
        }
    }

    @Override
    protected void R(@NonNull c_2 baseViewHolder, @NonNull final StatementListItem statementListItem) {
        String percent = MoneyFormatter.formatMoney(statementListItem.getPercentage() * 100, null, 2, null);
        String money = MoneyFormatter.formatMoney(statementListItem.getMoneyOfCategory(), null, 2, null);
        String icon = statementListItem.getCategoryIcon();
        boolean haveIcon = !(icon == null || icon.length() == 0);
        boolean showSubtract = AppPreferences.isShowStatementGrow();
        // Change views are only bound when shown. Their visibility is set with the other fields
        // below.
        if (showSubtract) {
            bindChange(baseViewHolder, statementListItem);
        }
        // Without an icon nothing is loaded and the image view is hidden below.
        if (haveIcon) {
            ImageLoader.with(baseViewHolder.S(R.id.iv_icon)).load(statementListItem.getCategoryIcon())
                    .into(baseViewHolder.S(R.id.iv_icon));
        }
        baseViewHolder.Z(R.id.tv_name, statementListItem.getCategoryName())
                .Z(R.id.tv_money, money)
                .Z(R.id.tv_percentage, percent + "%")
                .W(R.id.tv_subtract, showSubtract)
                .W(R.id.iv_subtract, showSubtract)
                .W(R.id.iv_icon, haveIcon);
        bindProgress(baseViewHolder.S(R.id.pb), statementListItem);
        // Both branches set the background and the same three text colours. This way a recycled
        // row never keeps colours from the other mode.
        if (AppPreferences.isColorful()) {
            int color = statementListItem.getCategoryColor();
            int textColor = ContextCompat.getColor(this.z, R.color.white);
            baseViewHolder.a.setBackgroundColor(color);
            baseViewHolder.a0(R.id.tv_name, textColor)
                    .a0(R.id.tv_money, textColor)
                    .a0(R.id.tv_percentage, textColor);
        } else {
            Context mContext = this.z;
            int textColor = ThemeManager.resolveThemeAttr(mContext, android.R.attr.textColorPrimary);
            baseViewHolder.a.setBackgroundResource(R.drawable.item_foreground_ripple);
            baseViewHolder.a0(R.id.tv_name, textColor)
                    .a0(R.id.tv_money, textColor)
                    .a0(R.id.tv_percentage, textColor);
        }
    }
}
