/*
 * Binds the payment accounts passed to the constructor into spinner rows that show a name, a
 * subtitle and a formatted balance.
 */
package app.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.MoneyFormatter;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PayAccountSpinnerAdapter extends BaseQuickAdapter<PayAccount, BaseViewHolder> {

    public PayAccountSpinnerAdapter(List<PayAccount> payAccountList) {
        super(R.layout.item_pay_account_spinner, payAccountList);
    }

    /**
     * Maps types 0 to 4 onto entries of payAccountTypeList and returns null for any other type.
     */
    private String getTypeName(int type) {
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
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull PayAccount payAccount) {
        String remark = payAccount.getRemark();
        // A null or empty remark falls back to the account's type name, so the subtitle still
        // shows something for types 0 to 4.
        if (TextUtils.isEmpty(remark)) {
            remark = getTypeName(payAccount.getType());
        }
        baseViewHolder.setText(R.id.tv_name, payAccount.getName())
                .setText(R.id.tv_remark, remark)
                .setText(R.id.tv_balance, MoneyFormatter.formatMoney(payAccount.getBalance()))
                .setGone(R.id.tv_balance, payAccount.getId() != null && payAccount.getId() > 0);
    }
}
