/*
 * Records a transfer of money between two payment accounts as a linked pair of AccountFlow
 * entries. initData preselects the first two accounts from DataManager as source and target and
 * shows today's date; onClick opens an account picker or date picker that overwrites those
 * choices. The done menu item runs saveTransfer, which validates the inputs, builds the outgoing
 * and incoming flows with their new balances, and stores both through DataManager.insertTransfer
 * before closing. The two account id fields are shared between the pickers, initData and
 * saveTransfer.
 */
package com.velneria.accountbook.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.model.entity.AccountFlow;
import com.velneria.accountbook.model.entity.AccountItem;
import com.velneria.accountbook.ui.dialog.AccountPickerDialog;
import com.velneria.accountbook.ui.dialog.AccountPickerFragment;
import com.velneria.accountbook.ui.dialog.DateChooserDialog;
import com.velneria.accountbook.util.DataManager;
import app.util.DateUtils;
import app.core.ToastHelper;

import java.util.List;

/**
 * desc： 转账界面
 */
public class TransferAccountsActivity extends BaseActivity {
    private TextView transferInView;
    private TextView transferOutView;
    private EditText moneyInput;
    private TextView timeView;
    private EditText remarkInput;
    /**
     * Null until an account is chosen or preselected; saveTransfer refuses to save while either id
     * is null.
     */
    private Long transferInId;
    private Long transferOutId;


    public static void start(Context context) {
        Intent i = new Intent(context, TransferAccountsActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void initViews() {
        super.initViews();
        transferOutView = (TextView) findViewById(R.id.tv_transfer_out);
        transferInView = (TextView) findViewById(R.id.tv_transfer_in);
        moneyInput = (EditText) findViewById(R.id.et_transfer_money);
        timeView = (TextView) findViewById(R.id.tv_transfer_time);
        remarkInput = (EditText) findViewById(R.id.et_transfer_remark);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleRes(R.string.transfer_accounts);
        List<AccountItem> accountItemList = DataManager.getPayAccounts();
        // With one account only the source is filled, so the target id stays null until picked;
        // with none both stay null.
        if (accountItemList != null && accountItemList.size() > 0) {
            transferOutView.setText(accountItemList.get(0).getName());
            transferOutId = accountItemList.get(0).getId();
            if (accountItemList.size() > 1) {
                transferInView.setText(accountItemList.get(1).getName());
                transferInId = accountItemList.get(1).getId();
            }
        }
        // Holds today's date here; saveTransfer parses this text as yyyy-MM-dd.
        timeView.setText(DateUtils.getToday());
        transferOutView.setOnClickListener(this);
        transferInView.setOnClickListener(this);
        timeView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer_accounts;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_transfer_accounts, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                saveTransfer();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order: both accounts chosen, accounts differ, amount present; the first
     * failing check's tip is shown. A parse failure or a zero amount shows its own message and
     * returns without saving.
     */
    private void saveTransfer() {
        String tip;
        if (transferInId == null || transferOutId == null) {
            tip = "请先选择账户";
        } else if (transferInId.equals(transferOutId)) {
            tip = "转出和转入帐号不可以相同";
        } else if (TextUtils.isEmpty(moneyInput.getText())) {
            tip = "请输入转账金额";
        } else {
            try {
                double money = Double.parseDouble(moneyInput.getText().toString());
                if (money == 0) {
                    ToastHelper.show("金额不可以为0");
                    return;
                }
                // A negative amount reverses direction: e.g. -50 from A to B is saved as 50 from B
                // to A. The swap is stored in the id fields, so it also holds for a later save.
                if (money < 0) {
                    money = Math.abs(money);
                    long resetId = transferOutId;
                    // reset in and out id
                    transferOutId = transferInId;
                    transferInId = resetId;
                }
                long time = DateUtils.parseDateWithPattern(timeView.getText().toString(), "yyyy-MM-dd").getTime();
                AccountFlow flowOut = new AccountFlow();
                // The current time in milliseconds is the out flow's id and the in flow takes id +
                // 1, so the pair have distinct, adjacent ids; each id also serves as its create
                // time.
                flowOut.setId(System.currentTimeMillis());
                flowOut.setMoney(-money);
                // New balance after the transfer, e.g. a current balance of 300 minus 50 gives
                // 250; the incoming side adds, so 100 plus 50 gives 150.
                double transferOutBalance = DataManager.getBalance(transferOutId) - money;
                flowOut.setBalance(transferOutBalance);
                flowOut.setCreateTime(flowOut.getId());
                flowOut.setTime(time);
                flowOut.setPayAccountId(transferOutId);
                flowOut.setTargetPayAccountId(transferInId);

                AccountFlow flowIn = new AccountFlow();
                flowIn.setId(flowOut.getId() + 1);
                flowIn.setMoney(money);
                double transferInBalance = money + DataManager.getBalance(transferInId);
                flowIn.setBalance(transferInBalance);
                flowIn.setCreateTime(flowIn.getId());
                flowIn.setTime(time);
                flowIn.setPayAccountId(transferInId);
                flowIn.setTargetPayAccountId(transferOutId);
                // Each flow points at the other, linking the pair as one transfer.
                flowOut.setLinkedFlowId(flowIn.getId());
                flowIn.setLinkedFlowId(flowOut.getId());
                String remark = remarkInput.getText().toString();
                // The remark is set on both flows only when it is non-empty.
                if (!TextUtils.isEmpty(remark)) {
                    flowIn.setRemark(remark);
                    flowOut.setRemark(remark);
                }


                // The incoming flow is passed first and the outgoing second.
                DataManager.insertTransfer(flowIn, flowOut);
                finish();
                return;
            } catch (NumberFormatException ex) {
                ToastHelper.show(R.string.please_input_the_correct_amount);
                return;
            }
        }
        ToastHelper.show(tip);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view id chooses which picker to open.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_transfer_out:
                showAccountPicker(true);
                break;
            case R.id.tv_transfer_in:
                showAccountPicker(false);
                break;
            case R.id.tv_transfer_time:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * The picker fragment is looked up and shown under AccountPickerDialog's simple name as tag,
     * so an existing one is reused. The listener is replaced on each call, so the latest isOut
     * decides whether a pick fills the source or the target.
     */
    private void showAccountPicker(final boolean isOut) {
        AccountPickerFragment pickerFragment = (AccountPickerFragment) f().a(AccountPickerDialog.class.getSimpleName());
        if (pickerFragment == null) {
            pickerFragment = new AccountPickerFragment();
        }
        AccountPickerFragment.AccountSelectListener listener = new AccountPickerFragment.AccountSelectListener() {
            @Override
            public void onAccountSelected(AccountItem item, int parentPosition) {
                if (isOut) {
                    transferOutView.setText(item.getName());
                    transferOutId = item.getId();
                } else {
                    transferInView.setText(item.getName());
                    transferInId = item.getId();
                }
            }
        };
        pickerFragment.setAccountSelectListener(listener);
        if (!pickerFragment.r()) {
            pickerFragment.a(f(), AccountPickerDialog.class.getSimpleName());
        }
    }

    private void showDatePicker() {
        DateChooserDialog.DateChooserBuilder builder = new DateChooserDialog.DateChooserBuilder(context);
        DateChooserDialog dialog = builder.setTitle(getString(R.string.choose_date)).setDateSelectListener(new DateChooserDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String dateStr) {
                // An empty selection leaves the previous date in place.
                if (!TextUtils.isEmpty(dateStr)) {
                    timeView.setText(dateStr);
                }
            }
        }).build();
        dialog.show();
    }


}
