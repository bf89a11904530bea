/*
 * Shows a draggable list of payment accounts with name, remark, type, formatted balance and a
 * marker for accounts left out of the total. getInclusiveBalance adds up the balances of the
 * accounts that count toward the total.
 */
package app.adapter;

import android.text.TextUtils;

import app.storage.AppPreferences;
import app.util.MoneyFormatter;
import app.util.ThemeManager;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PayAccountSelectAdapter extends BaseItemDraggableAdapter<PayAccount, BaseViewHolder> {

    public PayAccountSelectAdapter() {
        super(R.layout.item_pay_account, null);
    }

    private String getTypeName(int type) {
        // Types 0 to 4 index the payAccountTypeList array; any other type returns null, which
        // leaves the type label empty.
        String[] names = mContext.getResources().getStringArray(R.array.payAccountTypeList);
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return names[type];
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PayAccount payAccount) {
        baseViewHolder.setText(R.id.tv_name, payAccount.getName())
                .setText(R.id.tv_remark, payAccount.getRemark())
                .setText(R.id.tv_type, getTypeName(payAccount.getType()))
                .setText(R.id.tv_balance, MoneyFormatter.formatMoney(payAccount.getBalance()))
                .setGone(R.id.tv_remark, !TextUtils.isEmpty(payAccount.getRemark()))
                .setGone(R.id.not_inclusive, !(payAccount.getInclusive()))
                .setBackgroundColor(R.id.over_layout, AppPreferences.isColorful() ?
                        payAccount.getColor() : ThemeManager.resolveThemeAttr(mContext, R.attr.colorPrimary));
    }

    /**
     * Sums only inclusive accounts: balances 100 (inclusive), 50 (excluded) and -20 (inclusive)
     * give 80, and an empty list gives 0.
     */
    public double getInclusiveBalance() {
        double sum = 0;
        for (PayAccount payAccount : mData) {
            if(payAccount.getInclusive())
                sum += payAccount.getBalance();
        }
        return sum;
    }
}
