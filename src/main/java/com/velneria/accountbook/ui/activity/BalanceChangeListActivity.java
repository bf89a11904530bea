/*
 * Shows one payment account's balance-change history and lets the user edit or delete that
 * account. start() passes the account id as the "payAccountId" extra, and initData reads it back
 * to build the list adapter and hook the collapsing app bar. onResume then fills the list, balance
 * text and title from DataManager on every return, so edits made elsewhere appear. The app bar
 * listener and onResume both feed the shared collapsed flag and balanceText into updateTitle,
 * which decides whether the balance is appended to the title.
 */
package com.velneria.accountbook.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import androidx.appcompat.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.event.DataChangedEvent;
import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.model.entity.AccountFlow;
import com.velneria.accountbook.ui.adapter.RecordAdapter;
import com.velneria.accountbook.util.DataManager;
import app.util.MoneyFormatter;
import app.core.ToastHelper;

import java.util.List;

/**
 * desc：账户详情列表
 */
public class BalanceChangeListActivity extends BaseActivity {
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private View headerView;
    /**
     * Kept so updateTitle can rebuild the title; refreshed in onResume after a possible rename.
     */
    private String accountName;
    /**
     * Formatted balance set in onResume, appended to the title by updateTitle when collapsed is
     * false.
     */
    private String balanceText;
    private TextView balanceTextView;
    private RecordAdapter adapter;
    private RecyclerView recyclerView;
    private long accountId;
    /**
     * Set to true when the app bar is fully expanded (offset 0) and false when fully scrolled
     * away; onResume passes it to updateTitle so the title matches the bar state.
     */
    private boolean collapsed;

    /**
     * The rows shown in the list; onResume calls this each time so the list reflects changes made
     * on other screens.
     */
    private List<AccountFlow> loadRecords(long payId) {
        return DataManager.getBalanceChanges(payId);
    }

    /**
     * The extra key "payAccountId" must match the key read in initData.
     */
    public static void start(Context context,long accountId){
        Intent intent = new Intent(context,BalanceChangeListActivity.class);
        intent.putExtra("payAccountId",accountId);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        headerView = findViewById(R.id.rl_header);
        balanceTextView = (TextView) findViewById(R.id.tv_all_balance);
        recyclerView = (RecyclerView) findViewById(R.id.list);
    }

    @Override
    protected void initData() {
        super.initData();
        if (extras != null) {
            // Falls back to account id 1 when the extra is absent.
            accountId = extras.getLong("payAccountId", 1);
            // 账户名称
            accountName = DataManager.getPayAccount(accountId).getName();
            setTitleText(accountName);
            adapter = new RecordAdapter();
            // Rows tied to a bookkeeping record open that record's details; rows with no record id
            // open the balance-change detail instead.
            adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                    // The outer adapter field is read rather than the callback parameter, so the
                    // cast always targets the RecordAdapter data list.
                    AccountFlow item = (AccountFlow) BalanceChangeListActivity.this.adapter.getData().get(position);
                    if(item.getRecordId()!=null) {
                        RecordDetailsActivity.start(BalanceChangeListActivity.this.context, item.getRecordId());
                    }else {
                        BalanceChangeDetailActivity.start(BalanceChangeListActivity.this.context,item.getId());
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
        // The collapsing title is turned off so only setTitleText, driven by updateTitle, controls
        // the title.
        collapsingToolbar.setTitleEnabled(false);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    headerView.setAlpha(1);
                    collapsed = true;
                    updateTitle(collapsed);
                } else if (Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange()) {
                    int scrollRange = appBarLayout.getTotalScrollRange();
                    float value = verticalOffset > 0 ? verticalOffset / (float) scrollRange : (scrollRange + verticalOffset) / (float) scrollRange;
                    headerView.setAlpha(value);
                } else {
                    headerView.setAlpha(0);
                    collapsed = false;
                    updateTitle(false);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_balance_change_list;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_pay_account_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                // Editing opens the add/edit screen for this id; the new name is picked up by
                // onResume on return.
                AddPayAccountActivity.start(context, accountId);
                break;
            case R.id.delete:
                showDeleteConfirm();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the warning text from the number of records in this account, e.g. 3 records gives a
     * message naming 3 entries; with 0 a shorter warning is used.
     */
    private void showDeleteConfirm() {
        long maxRecord = DataManager.countRecords(accountId);
        String delTip;
        if (maxRecord > 0) {
            delTip="当前账户有"+maxRecord+"条账目，删除后这些账目将变成无账户，删除后无法恢复，确定要删除吗？";
        }else {
            delTip="删除后无法恢复，确定要删除吗？";
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.notice)
                .setMessage(delTip)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The account, its balance changes and its record links are removed in
                        // turn, then a DataChangedEvent tells listening screens to reload before
                        // this screen closes.
                        DataManager.deletePayAccount(accountId);
                        DataManager.deleteBalanceChanges(accountId);
                        DataManager.detachRecords(accountId);
                        EventBus.post(new DataChangedEvent(DataChangedEvent.TYPE_PAY_ACCOUNT));
                        ToastHelper.show(R.string.delete_done);
                        finish();
                    }
                }).show();
    }

    /**
     * true gives the bare account name; false appends the formatted balance in parentheses.
     */
    private void updateTitle(boolean collapsed) {
        if (collapsed) {
            setTitleText(accountName);
        } else {
            setTitleText(accountName + "(" + balanceText + ")");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything shown is reloaded here rather than in initData, so returning from edit or
        // detail screens refreshes the list, balance and name.
        adapter.setNewData(loadRecords(accountId));
        double balance = DataManager.getBalance(accountId);
        balanceText = MoneyFormatter.formatMoney(balance);
        balanceTextView.setText(balanceText);
        accountName = DataManager.getPayAccount(accountId).getName();
        updateTitle(collapsed);
    }
}
