package app.adapter;

import android.text.TextUtils;

import app.storage.AppPreferences;
import app.util.MoneyFormatter;
import app.util.ThemeManager;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;

import f2.a_2;
import f2.c_2;

public class PayAccountSelectAdapter extends a_2<PayAccount, c_2> {

    public PayAccountSelectAdapter() {
        super(R.layout.item_pay_account, null);
    }

    /**
     * Types 0 to 4 index payAccountTypeList, which therefore needs at least five entries. Other
     * types give null.
     */
    private String getTypeName(int type) {
        String[] names = z.getResources().getStringArray(R.array.payAccountTypeList);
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
    protected void R(c_2 baseViewHolder, PayAccount payAccount) {
        // over_layout takes the account colour in colourful mode and the theme primary colour
        // otherwise. The not_inclusive mark shows for accounts left out of the total.
        baseViewHolder.Z(R.id.tv_name, payAccount.getName())
                .Z(R.id.tv_remark, payAccount.getRemark())
                .Z(R.id.tv_type, getTypeName(payAccount.getType()))
                .Z(R.id.tv_balance, MoneyFormatter.formatMoney(payAccount.getBalance()))
                .W(R.id.tv_remark, !TextUtils.isEmpty(payAccount.getRemark()))
                .W(R.id.not_inclusive, !(payAccount.getInclusive()))
                .U(R.id.over_layout, AppPreferences.isColorful() ?
                        payAccount.getColor() : ThemeManager.resolveThemeAttr(z, R.attr.colorPrimary));
    }

    /**
     * Sums only accounts marked inclusive; an empty list gives 0.
     */
    public double getInclusiveBalance() {
        double sum = 0;
        for (PayAccount payAccount : C) {
            if(payAccount.getInclusive())
                sum += payAccount.getBalance();
        }
        return sum;
    }
}
