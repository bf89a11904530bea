/*
 * Form for moving money from one pay account to another. initData fills the two account fields
 * from the first two accounts, sets today's date, registers click listeners and binds the
 * on-screen keyboard. Account and date pickers update the shown text and the
 * transferOutId/transferInId fields. The save button or the keyboard's done key runs saveTransfer,
 * which validates the input, writes a linked pair of balance records and posts two change events.
 * findView caches views by id until onDestroyView clears the cache.
 */
package com.velneria.accountbook.ui.fragment.kotlin;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavan.library.KeyBoardView;
import com.velneria.accountbook.R;
import com.velneria.accountbook.event.AccountChangedEvent;
import com.velneria.accountbook.event.AccountChangedEvent2;
import com.velneria.accountbook.event.EventDispatcher;
import com.velneria.accountbook.model.entity.BalanceRecord;
import com.velneria.accountbook.model.entity.PayAccount;
import com.velneria.accountbook.base.BaseFragment;
import com.velneria.accountbook.data.AccountRepository;
import com.velneria.accountbook.ui.dialog.DatePickerDialog;
import com.velneria.accountbook.ui.dialog.PayAccountPickerSheet;
import com.velneria.accountbook.util.DateUtil;
import com.velneria.accountbook.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 转账的fragment
 */
public final class TransferAccountFragment extends BaseFragment {

    /**
     * Ids of the chosen source and target accounts. They stay null until initData or the picker
     * sets them, and saveTransfer refuses to save while either is null.
     */
    private Long transferOutId, transferInId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_transfer_accounts;
    }

    @Override
    protected void initData() {
        super.initData();
        // init account name
        final List<PayAccount> accounts = AccountRepository.Companion.getInstance().getPayAccounts(false, false);
        // With no accounts both ids stay null. With exactly one account only the out side is
        // filled, so the user must still pick an in account.
        if (!accounts.isEmpty()) {
            ((TextView) findView(R.id.tv_transfer_out)).setText(accounts.get(0).getName());
            transferOutId = accounts.get(0).getId();
            if (accounts.size() > 1) {
                ((TextView) findView(R.id.tv_transfer_in)).setText(accounts.get(1).getName());
                transferInId = accounts.get(1).getId();
            }
        }
        // set default date text
        ((TextView) findView(R.id.tv_transfer_time)).setText(DateUtil.getTodayDate());


        ((TextView) findView(R.id.tv_transfer_out)).setOnClickListener(this);
        ((TextView) findView(R.id.tv_transfer_in)).setOnClickListener(this);
        ((TextView) findView(R.id.tv_transfer_time)).setOnClickListener(this);
        ((Button) findView(R.id.btn_save)).setOnClickListener(this);

        // Routes keyboard input into the amount field and makes its done key save and close.
        setupKeyboard();
    }


    /**
     * Shared by the save button and the done key; nothing after the save runs unless the transfer
     * was stored.
     */
    private void saveAndFinish() {
        if (saveTransfer()) {
            c().finish();
        }
    }

    /**
     * Keeps the screen open for another entry: amount and remark are cleared, but both accounts
     * and the date are kept.
     */
    public final void saveAndReset() {
        if (saveTransfer()) {
            resetForm();
        }
    }

    /**
     * Returns true only after both records are saved. The checks run in order: both accounts
     * chosen, accounts differ, amount not empty, amount parses, non-zero, not negative, at most
     * 10,000,000,000. Each failure shows a toast and returns false.
     */
    private boolean saveTransfer() {
        int stringResId;
        if (transferInId == null || transferOutId == null) {
            stringResId = R.string.please_choose_one_account;
        } else if (transferInId.equals(transferOutId)) {
            stringResId = R.string.transfer_out_and_in_can_not_be_same;
        } else if (TextUtils.isEmpty(((EditText) findView(R.id.et_transfer_money)).getText())) {
            stringResId = R.string.please_input_transfer_money;
        } else {
            // Text that is not a number, such as "12a", lands in the NumberFormatException handler
            // below and reuses the shared toast path.
            try {
                //校验转账金额
                final double acct = Double.parseDouble(((EditText) findView(R.id.et_transfer_money)).getText().toString());
                if (acct == 0) {
                    ToastUtil.show(R.string.money_can_not_be_zero);
                    hideKeyboard();
                    return false;
                } else if (acct < 0) {
                    ToastUtil.show(R.string.please_enter_the_non_negative_money);
                    hideKeyboard();
                    return false;
                } else if (acct > 10000000000L) {
                    ToastUtil.show(R.string.money_num_to_large);
                    return false;
                }
                final String dateString = ((TextView) findView(R.id.tv_transfer_time)).getText().toString();
                // The record time comes from the date text, parsed as yyyy-MM-dd to match the
                // format the date field is filled with.
                final long date = DateUtil.parseDate(dateString, "yyyy-MM-dd").getTime();

                // The outgoing record stores the amount as negative and the new balance as the
                // current balance minus the amount, e.g. balance 500 and amount 120 give money
                // -120 and balance 380. Its id doubles as the create time.
                BalanceRecord recordTransferOut = new BalanceRecord();
                recordTransferOut.setId(System.currentTimeMillis());
                recordTransferOut.setMoney(-acct);
                recordTransferOut.setBalance(AccountRepository.Companion.getInstance().getBalance(transferOutId) - acct);
                recordTransferOut.setCreateTime(recordTransferOut.getId());
                recordTransferOut.setRecordTime(date);
                recordTransferOut.setAccountId(transferOutId);
                recordTransferOut.setTargetAccountId(transferInId);

                BalanceRecord recordTransferIn = new BalanceRecord();
                // The id is the out record's id plus one, so the two ids differ even within the
                // same millisecond. The balance is the in account's balance plus the amount, e.g.
                // 200 + 120 = 320.
                recordTransferIn.setId(recordTransferOut.getId() + 1);
                recordTransferIn.setMoney(acct);
                recordTransferIn.setBalance(AccountRepository.Companion.getInstance().getBalance(transferInId) + acct);
                recordTransferIn.setCreateTime(recordTransferIn.getId());
                recordTransferIn.setRecordTime(date);
                recordTransferIn.setAccountId(transferInId);
                recordTransferIn.setTargetAccountId(transferOutId);

                // Each record points at its partner through the related record id and the target
                // account id, linking the two halves of one transfer.
                recordTransferOut.setRelatedRecordId(recordTransferIn.getId());
                recordTransferIn.setRelatedRecordId(recordTransferOut.getId());
                String strRemark = ((EditText) findView(R.id.et_transfer_remark)).getText().toString();
                // An empty remark is not written, so both records keep whatever default remark a
                // new BalanceRecord has.
                if (!TextUtils.isEmpty(strRemark)) {
                    recordTransferIn.setRemark(strRemark);
                    recordTransferOut.setRemark(strRemark);
                }
                // Both halves go to the repository in one call, after all fields, including the
                // cross links, are set.
                AccountRepository.Companion.getInstance().saveBalanceRecords(new BalanceRecord[]{recordTransferIn, recordTransferOut});

                // Events are posted only after saving, so listeners that reload see the new
                // balances.
                EventDispatcher.post(new AccountChangedEvent2());
                EventDispatcher.post(new AccountChangedEvent());
                ToastUtil.show(R.string.save_success);
                return true;
            } catch (NumberFormatException e) {
                stringResId = R.string.please_input_the_correct_amount;
            }
        }
        ToastUtil.show(stringResId);
        hideKeyboard();
        return false;
    }

    /**
     * Clears only the typed fields and puts the focus back on the amount for the next transfer.
     */
    private void resetForm() {
        ((EditText) findView(R.id.et_transfer_remark)).setText(null);
        ((EditText) findView(R.id.et_transfer_money)).setText(null);
        ((EditText) findView(R.id.et_transfer_money)).requestFocus();
        hideKeyboard();
    }

    private void setupKeyboard() {
        ((KeyBoardView) findView(R.id.keyBoardView)).a((EditText) findView(R.id.et_transfer_money));
        ((KeyBoardView) findView(R.id.keyBoardView))
                .setOnKeyClickListener(view -> {
                    // Only the done key is handled here; every other key returns false.
                    if (view.getId() == R.id.done) {
                        saveAndFinish();
                        return true;
                    }
                    return false;
                });
    }

    /**
     * 弹出账户选择器
     *
     * @param isOut true-转出账户，否则为转入账户
     */
    private void showAccountPicker(final boolean isOut) {
        // Reuses a sheet already registered under this class's simple name, otherwise creates one.
        // The same tag is used when showing it.
        PayAccountPickerSheet pickerSheet = (PayAccountPickerSheet) s().a(TransferAccountFragment.class.getSimpleName());
        if (pickerSheet == null) {
            pickerSheet = new PayAccountPickerSheet();
            pickerSheet.l(false);
        }
        // The listener is set on every call so that the isOut captured here matches the field that
        // was last clicked.
        pickerSheet.setOnPayAccountSelectedListener((payAccount, position) -> {
            if (isOut) {
                ((TextView) findView(R.id.tv_transfer_out)).setText(payAccount.getName());
                transferOutId = payAccount.getId();
            } else {
                ((TextView) findView(R.id.tv_transfer_in)).setText(payAccount.getName());
                transferInId = payAccount.getId();
            }
            hideKeyboard();
        });
        if (!pickerSheet.v()) {
            pickerSheet.a(s(), TransferAccountFragment.class.getSimpleName());
        }
    }

    private void showDatePicker() {
        // The picker opens on the date currently shown; an empty selection leaves the field
        // unchanged.
        new DatePickerDialog.Builder(b_4)
                .setTitle(a(R.string.choose_date))
                .setSelectedDate(((TextView) findView(R.id.tv_transfer_time)).getText().toString())
                .setOnDateSelectedListener(dateStr -> {
                    if (!TextUtils.isEmpty(dateStr)) {
                        ((TextView) findView(R.id.tv_transfer_time)).setText(dateStr);
                    }
                })
                .setOnDismissListener((dialog) -> hideKeyboard())
                .show();
    }

    private void hideKeyboard() {
        ((KeyBoardView) findView(R.id.keyBoardView)).b();
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        // Both account fields share one case; the clicked id decides which side the picker sets.
        switch (view.getId()) {
            case R.id.btn_save:
                saveAndFinish();
                break;
            case R.id.tv_transfer_in:
            case R.id.tv_transfer_out:
                showAccountPicker(view.getId() == R.id.tv_transfer_out);
                break;
            case R.id.tv_transfer_time:
                showDatePicker();
                break;
        }
    }


    /**
     * Map from view id to the view found for it, filled lazily by findView.
     */
    private HashMap viewCache;

    /**
     * On a cache miss the view is looked up under rootView and stored. With no rootView it returns
     * null and stores nothing, so a later call tries again.
     */
    public View findView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View rootView = A();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }

    }
    /**
     * Dropping the cache when the view is destroyed stops findView from returning views of a
     * destroyed layout after the view is recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();

    }
}
