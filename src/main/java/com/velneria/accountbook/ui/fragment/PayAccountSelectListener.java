/*
 * Receives the account chosen in the picker sheet and writes its name and id to the outgoing or
 * incoming side of the transfer screen, then hides the keypad.
 */
package com.velneria.accountbook.ui.fragment;

import android.widget.TextView;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;
import com.velneria.accountbook.ui.dialog.PayAccountPickerSheet;

public final class PayAccountSelectListener implements PayAccountPickerSheet.OnPayAccountSelectedListener {

    /**
     * True routes the choice to tv_transfer_out and fromAccountId; false routes it to
     * tv_transfer_in and toAccountId.
     */
    final boolean isFromAccount;
    final TransferAccountFragment fragment;

    PayAccountSelectListener(boolean isFromAccount, TransferAccountFragment fragment) {
        this.isFromAccount = isFromAccount;
        this.fragment = fragment;
    }

    @Override
    public void onPayAccountSelected(PayAccount payAccount, int position) {
        if (isFromAccount) {
            ((TextView) fragment.findCachedView(R.id.tv_transfer_out)).setText(payAccount.getName());
            TransferAccountFragment.setFromAccountId(fragment, payAccount.getId());
        } else {
            ((TextView) fragment.findCachedView(R.id.tv_transfer_in)).setText(payAccount.getName());
            TransferAccountFragment.setToAccountId(fragment, payAccount.getId());
        }
        TransferAccountFragment.hideKeyboardFor(fragment);
    }
}
