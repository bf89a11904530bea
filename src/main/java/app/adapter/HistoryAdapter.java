/*
 * Binds each budget-history record to one row of item_budget_history, formatting every amount
 * through MoneyFormatter; BaseQuickAdapter calls convert once per row it shows.
 */
package app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.BudgetHistory;

import app.util.MoneyFormatter;

/**
 * Budget history rows: the month, its budget, what was spent and what is left.
 */
public final class HistoryAdapter extends BaseQuickAdapter<BudgetHistory, BaseViewHolder> {
    public HistoryAdapter() {
        super(R.layout.item_budget_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, BudgetHistory item) {
        // The balance is worked out here, not stored: budget minus the month's spending, so 3000
        // budgeted and 3200 spent passes -200 to MoneyFormatter.
        helper.setText(R.id.tv_month, item.getMonth())
                .setText(R.id.tv_budget, MoneyFormatter.formatMoney(item.getBudget()))
                .setText(R.id.tv_out, MoneyFormatter.formatMoney(item.getSumMoneyOfOut()))
                .setText(R.id.tv_balance, MoneyFormatter.formatMoney(item.getBudget() - item.getSumMoneyOfOut()));
    }
}
