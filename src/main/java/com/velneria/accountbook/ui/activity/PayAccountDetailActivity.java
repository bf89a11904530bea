/*
 * Shows one pay account: a header with its name and formatted balance, two check boxes that change
 * and save account flags, and a paged list of its records. initView reads the account id, builds
 * the list, wires the header through setupHeader and loads the first page. LiveData observers then
 * keep payAccount, accountName and balanceText current, and refreshAccountTitle combines them with
 * the collapsed flag that the app bar offset listener sets. pageIndex is shared by loadRecords,
 * the RefreshEvent handler and setupToolbar. The menu opens the edit screen or a delete
 * confirmation that removes the account, its records and its balances.
 */
package com.velneria.accountbook.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.data.AccountRepository;
import com.velneria.accountbook.event.AccountChangedEvent2;
import com.velneria.accountbook.event.EventBusUtil;
import com.velneria.accountbook.event.RefreshEvent;
import com.velneria.accountbook.model.entity.BalanceRecord;
import com.velneria.accountbook.model.entity.PayAccount;
import com.velneria.accountbook.ui.adapter.RecordAdapter;
import com.velneria.accountbook.util.LogUtil;
import com.velneria.accountbook.util.MoneyFormatter;
import com.velneria.accountbook.util.ToastUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the checked-change listener so both check boxes report to the same onCheckedChanged.
 */
public final class PayAccountDetailActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener {
    /**
     * Created lazily on the first lookup and used only by findCachedViewById.
     */
    private HashMap<Integer, View> viewCache;

    private RecordAdapter adapter;

    /**
     * Counts the pages loaded since the last reset; loadRecords raises it only after a successful
     * load.
     */
    private int pageIndex;
    private PayAccount payAccount;
    private String accountName;
    private String balanceText;
    private long payAccountId;
    /**
     * Set by the offset listener; when true the title shows the name alone, otherwise the name
     * plus the balance.
     */
    private boolean collapsed;

    // 缓存 findViewById 的结果
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A null result is stored too, but get also returns null for it, so a view that is not
        // found is searched for again on every call.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pay_account_detail;
    }

    @Override
    protected void initView() {
        super.initView();

        EventBusUtil.register(this);

        // 获取账户id
        if (mArguments != null) {
            // Falls back to id 1 when the key is absent; the key matches the extra that
            // Launcher.start writes.
            payAccountId = mArguments.getLong("payAccountId", 1);
        }

        // 设置列表
        ((RecyclerView) findCachedViewById(R.id.list)).setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new RecordAdapter();

        // The callback gets the tapped position and looks up the record at that position through
        // h; a null record is ignored.
        adapter.a((com.a.a.a.a.b_2.b_3) (adapter, view, position) -> {
            // 跳转到流水详情页面
            BalanceRecord note = (BalanceRecord) this.adapter.h(position);
            if (note == null) return;
            // A record with a non-null g() opens RecordDetailsActivity with that value; any other
            // record opens BalanceChangeDetailActivity with e().
            if (note.g() != null) {
                RecordDetailsActivity.Launcher.start$default(RecordDetailsActivity.launcher, mContext,
                        note.g(), null, 4, null);
            } else {
                BalanceChangeDetailActivity.launcher.start(mContext, note.e());
            }
        });

        // 上拉加载更多
        adapter.a((com.a.a.a.a.b_2.d_2) () -> loadRecords(true), (RecyclerView) findCachedViewById(R.id.list));
        adapter.k(R.layout.empty_universal);
        ((RecyclerView) findCachedViewById(R.id.list)).setAdapter(adapter);

        // 设置头部
        setupHeader();

        // Passing false resets pageIndex, so this always requests page 1.
        loadRecords(false);

        ((CheckBox) findCachedViewById(R.id.cb_hidden)).setOnCheckedChangeListener(this);
        ((CheckBox) findCachedViewById(R.id.cb_inclusive)).setOnCheckedChangeListener(this);
    }

    /**
     * The collapsing layout's own title is turned off, so the toolbar shows only the text that
     * applyTitle sets.
     */
    private void setupHeader() {
        ((CollapsingToolbarLayout) findCachedViewById(R.id.toolbar_layout)).setTitleEnabled(false);

        ((AppBarLayout) findCachedViewById(R.id.app_bar)).addOnOffsetChangedListener(
                (AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            boolean collapsed;
            final boolean changed;
            // The title changes only on two transitions. At offset 0 with the flag clear, the flag
            // is set and the name alone is shown. With a scroll range of 300 and an offset of -300
            // while the flag is set, the flag is cleared and the title becomes name plus balance.
            // Every other offset leaves the title as it is.
            if (verticalOffset == 0) {
                if (this.collapsed) return;
                collapsed = true;
                changed = true;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() && this.collapsed) {
                collapsed = false;
                changed = true;
            } else {
                collapsed = false;
                changed = false;
            }
            if (changed) {
                this.collapsed = collapsed;
                refreshAccountTitle(collapsed);
            }
        });

        // Tied to this activity's lifecycle; each emission replaces payAccount and accountName and
        // resyncs both check boxes from the account.
        AccountRepository.Companion.get().observePayAccount(payAccountId).observe(this, account -> {
            this.payAccount = account;
            accountName = this.payAccount != null ? this.payAccount.f() : null;
            applyTitle(accountName);
            // A null account or null flag shows the hidden box unchecked and the inclusive box
            // checked. When setChecked changes a box whose listener is already set,
            // onCheckedChanged runs and saves the account.
            Boolean hidden = payAccount != null ? payAccount.m() : null;
            ((CheckBox) findCachedViewById(R.id.cb_hidden)).setChecked(hidden != null ? hidden : false);
            Boolean inclusive = payAccount != null ? payAccount.n() : null;
            ((CheckBox) findCachedViewById(R.id.cb_inclusive)).setChecked(inclusive != null ? inclusive : true);
            refreshAccountTitle(collapsed);
        });
        AccountRepository.Companion.get()
                .observeBalance(payAccountId)
                .observe(this, balance -> {
                    // The emitted value is not used; the balance is read again from the repository
                    // by id and formatted for the header and the title.
                    balanceText = MoneyFormatter.format(
                            AccountRepository.Companion.get().getBalance(payAccountId));
                    ((TextView) findCachedViewById(R.id.tv_all_balance)).setText(balanceText);
                    refreshAccountTitle(collapsed);
                });
    }

    /**
     * For example, with accountName "Cash" and balanceText "12.50", passing false gives
     * "Cash(12.50)".
     */
    private void refreshAccountTitle(boolean collapsed) {
        if (collapsed) {
            applyTitle(accountName);
        } else {
            applyTitle(accountName + "(" + balanceText + ")");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Does nothing until the account has loaded; each box sets its own flag on the shared
        // payAccount object.
        switch (buttonView.getId()) {
            case R.id.cb_hidden:
                if (payAccount != null) {
                    payAccount.a(isChecked); // 是否隐藏
                }
                break;
            case R.id.cb_inclusive:
                if (payAccount != null) {
                    payAccount.b(isChecked);
                }
                break;
        }
        // Any change saves the whole account and posts an untyped AccountChangedEvent2.
        if (payAccount != null) {
            AccountRepository.Companion.get().updateAccount(payAccount);
            EventBusUtil.post(new AccountChangedEvent2());
        }
    }

    private void confirmDelete() {
        // With 5 records the tip formatted with the count is shown; with 0 the generic cannot-undo
        // tip is used.
        long count = AccountRepository.Companion.get().countRecords(payAccountId);
        String msg = count > 0 ? getString(R.string.delete_pay_account_tip, count)
                : getString(R.string.delete_can_not_revert_tip);
        new AlertDialog.Builder(mContext).a(R.string.notice)
                .b(msg)
                .b(android.R.string.cancel, null)
                .a(android.R.string.ok, (dialog, which) -> {
                    // The account row is removed first, then its records and balances. After that,
                    // a delete-typed event is posted and the screen closes.
                    AccountRepository.Companion.get().deleteAccount(payAccountId);
                    AccountRepository.Companion.get().deleteRecords(payAccountId);
                    AccountRepository.Companion.get().deleteBalances(payAccountId);
                    EventBusUtil.post(new AccountChangedEvent2(AccountChangedEvent2.TYPE_DELETE));
                    ToastUtil.show(R.string.delete_done);
                    finish();
                })
                .c();
    }


    private void loadRecords(final boolean append) {
        // A fresh load starts again from page 0; an append continues from the current count.
        if (!append) pageIndex = 0;
        AccountRepository.Companion.get()
                .queryRecords(payAccountId, pageIndex + 1, 30)
                .b(io.reactivex.i.a_2.b())
                .a(AndroidSchedulers.mainThread())
                .a(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .a(list -> {
                    // For example, after two successful loads pageIndex is 2, so the next append
                    // requests page 3 with 30 rows. A failed load leaves pageIndex unchanged, so
                    // the same page is requested again.
                    pageIndex++;
                    if (append) {
                        // The cast picks which overload of a gets the page: Collection when
                        // appending, List when reloading.
                        adapter.a((Collection<BalanceRecord>) list);
                    } else {
                        adapter.a((List<BalanceRecord>) list);
                    }
                    if (list.isEmpty()) {
                        adapter.k(); // 加载结束
                    } else {
                        adapter.l(); // 加载完成
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    adapter.m();
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_pay_account_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                AddPayAccountActivity.launcher.start(mContext, payAccountId);
                break;
            case R.id.delete:
                confirmDelete();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);

        ((AppBarLayout) findCachedViewById(R.id.app_bar)).setExpanded(true, true);
        // The list call depends on whether more than two pages have been loaded.
        if (pageIndex > 2) {
            ((RecyclerView) findCachedViewById(R.id.list)).b(0);
        } else {
            ((RecyclerView) findCachedViewById(R.id.list)).d(0);
        }
    }

    public final void onEventMainThread(RefreshEvent event) {
        // Reloads every row loaded so far in one query from page 1. For example, with pageIndex 3
        // the size is 90 rows. pageIndex stays the same, so later appends continue after those
        // rows.
        LogUtil.log(pageIndex + " 30 " + pageIndex * 30);
        AccountRepository.Companion.get()
                .queryRecords(payAccountId, 1, pageIndex * 30)
                .b(io.reactivex.i.a_2.b())
                .a(AndroidSchedulers.mainThread())
                .a(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .a(list -> {
                    adapter.a((List<BalanceRecord>) list);
                    if (list.isEmpty()) {
                        adapter.k(); // 加载结束
                    } else {
                        adapter.l(); // 加载完成
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    adapter.m();
                });
    }

    /**
     * The private constructor leaves the static launcher field as the only instance.
     */
    public static final class Launcher {

        private Launcher() {
        }

        public void start(Context context, long payAccountId) {
            Intent intent = new Intent(context, PayAccountDetailActivity.class);
            // initView reads this extra back as the account id.
            intent.putExtra("payAccountId", payAccountId);
            context.startActivity(intent);
        }

    }

    public static final PayAccountDetailActivity.Launcher launcher = new PayAccountDetailActivity.Launcher();

}
