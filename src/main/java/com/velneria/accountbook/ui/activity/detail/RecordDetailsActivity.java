/*
 * Shows one stored record, found by the "recordId" extra, and watches the repository so that its
 * screen follows the stored data. The first record emitted fills the views through bindRecord, and
 * a null record closes the screen. showBalance keeps a separate observer on the account balance,
 * replacing any previous one. The menu either deletes the record inside a repository transaction,
 * posting change events and finishing, or opens the edit screen. Taps on the category or the
 * account open their detail screens, and Companion builds the launch intent, with shared elements
 * when the caller passes them.
 */
package com.velneria.accountbook.ui.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.transition.ChangeBounds;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;

import app.ui.BaseActivity;

import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.BalanceChangedEvent;
import com.velneria.accountbook.event.BalanceRefreshEvent;
import com.velneria.accountbook.event.RecordChangedEvent;

import app.util.MoneyFormatter;

import app.util.ImageLoader;

import app.storage.AppPreferences;

import app.repository.AccountRepository;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;
import com.velneria.accountbook.model.DatabaseEntity.Record;
import com.velneria.accountbook.ui.activity.add.AddRecordAndTransferAccountActivity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.core.ToastHelper;

public final class RecordDetailsActivity extends BaseActivity {
    /**
     * Read from the intent in onDataReady and used for observing, editing and deleting.
     */
    private long recordId;
    /**
     * -1 until the first record is bound; taps on the category pass the current value as it
     * stands.
     */
    private long categoryId = -1L;
    /**
     * Boxed because the record may carry no account; both null and -1 mean that no account is set.
     */
    private Long payAccountId = -1L;
    private Long balanceChangeNoteId;
    /**
     * Kept so that the previous balance observer can be removed before a new one is added.
     */
    private LiveData<Double> balanceLiveData;
    private boolean useColorTags;
    /**
     * Set after the first successful bind, so that any later emission of the record closes the
     * screen instead of rebinding it.
     */
    private boolean loaded;
    /**
     * Cleared just before a delete, so that the null record that follows closes the screen without
     * the not-found toast.
     */
    private boolean showNotFoundToast = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_details;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.opt_menu_record_details;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.opt_delete) {
            // Deletion runs only from the positive button; the cancel button does nothing.
            new AlertDialog.Builder(getAppContext())
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(getString(R.string.delete_tip))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onDeleteConfirmed(this, dialog, which))
                    .show();
        } else if (id == R.id.opt_edit) {
            // Scale-up starts at the toolbar's top-right corner (x = toolbar width, y = 0) from a
            // zero-sized rectangle.
            ActivityOptionsCompat transform = ActivityOptionsCompat.makeScaleUpAnimation(getToolbar(), getToolbar().getWidth(), 0, 0, 0);
            AddRecordAndTransferAccountActivity.start(getAppContext(), recordId, null, transform);
        }

        // Returns the base result for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Boxed so that a null view gives a null id, which then matches no branch.
        Integer viewId = v != null ? v.getId() : null;
        boolean isCategory = (viewId != null && viewId == R.id.tv_category) || (viewId != null && viewId == R.id.iv_category);
        if (isCategory) {
            CategoryDetailActivity.companion.start(getAppContext(), categoryId);
            return;
        }
        if (viewId != null && viewId == R.id.tv_pay_account) {
            // The detail screen is not opened when the record has no account.
            if (payAccountId == null || payAccountId == -1) {
                // 未指定账户
                return;
            }
            PayAccountDetailActivity.launcher.start(getAppContext(), payAccountId);
        }
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        // ChangeBounds animates the shared elements passed by Companion.start.
        getWindow().setSharedElementEnterTransition(new ChangeBounds());
        setToolbarTitleRes(R.string.details);
        useColorTags = AppPreferences.isColorful();
        // With no extras the screen toasts and finishes, but the click listeners below are still
        // attached.
        if (getIntentExtras() == null) {
            Toast.makeText(getAppContext(), R.string.notfound_record, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            recordId = getIntentExtras().getLong("recordId");
            // The observer is tied to this activity's lifecycle, so every emission goes to
            // bindRecord while the screen is active.
            AccountRepository.Companion.getInstance().observeRecord(recordId).observe(this, record -> bindRecord(this, record));
        }

        findCachedView(R.id.iv_category).setOnClickListener(this);
        findCachedView(R.id.tv_category).setOnClickListener(this);
        findCachedView(R.id.tv_pay_account).setOnClickListener(this);
    }

    private void showBalance(Record record) {

        ((TextView) findCachedView(R.id.tv_balance)).setText(R.string.pending_calculation);
        // Without this, each rebind would add another observer and tv_balance would be written by
        // more than one.
        if (balanceLiveData != null) {
            balanceLiveData.removeObservers(this);
        }
        PayAccount payAccount = record.getPayAccount();
        // Records with the empty account hide both balance rows and start no observer.
        if (payAccount.isEmptyPayAccount()) {
            ((TextView) findCachedView(R.id.tv_balance)).setVisibility(View.GONE);
            ((TextView) findCachedView(R.id.tv_balance_title)).setVisibility(View.GONE);
        } else {
            ((TextView) findCachedView(R.id.tv_balance)).setVisibility(View.VISIBLE);
            ((TextView) findCachedView(R.id.tv_balance_title)).setVisibility(View.VISIBLE);
            AccountRepository repository = AccountRepository.Companion.getInstance();
            // The balance is looked up for this account and this record.
            balanceLiveData = repository.observeBalance(payAccount.getId(), record.getId());
            if (balanceLiveData != null) {
                balanceLiveData.observe(this, it -> updateBalance(this, it));
            }
        }
    }

    private void deleteRecord() {

        AccountRepository repository = AccountRepository.Companion.getInstance();
        repository.runTransaction(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // 删除后不再提示记录不存在
                showNotFoundToast = false;
                // Balance-change notes are deleted before the record itself, both inside the same
                // transaction.
                repository.deleteBalanceChangeNotesByRecordId(recordId);
                repository.removeRecordsById(recordId);

                // The three events let other screens refresh their records and balances.
                EventBus.post(new RecordChangedEvent());
                EventBus.post(new BalanceChangedEvent());
                EventBus.post(new BalanceRefreshEvent());

                // finish is called inside the transaction callback, after the events are posted.
                finish();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Static bridge for the dialog lambda, taking the activity as an explicit argument.
     */
    private static void onDeleteConfirmed(RecordDetailsActivity this$0, DialogInterface dialog, int which) {
        this$0.deleteRecord();
    }

    private static void bindRecord(RecordDetailsActivity this$0, Record record) {
        // A null record means it was not found or has been deleted; the toast is skipped only
        // after a delete from this screen.
        if (record == null) {
            // 记录不存在或者出错
            if (this$0.showNotFoundToast) {
                ToastHelper.show(R.string.notfound_record);
            }
            this$0.finish();
            return;
        }
        // An already bound record that emits again, for example after an edit, closes this screen.
        if (this$0.loaded) {
            // 已经加载
            this$0.finish();
            return;
        }
        Number categoryId = record.getCategoryId();
        this$0.categoryId = categoryId.longValue();
        this$0.payAccountId = record.getPayAccountId();
        this$0.balanceChangeNoteId = record.getBalanceChangeNoteId();
        Category category = record.getCategorySimple();
        // A record with no category shows Category.unknow() instead.
        if (category == null) {
            category = Category.unknow();
        }
        Number money = record.getMoney();
        double moneyValue = money.doubleValue();
        ((TextView) this$0.findCachedView(R.id.tv_money)).setText(MoneyFormatter.formatMoney(moneyValue));
        ((TextView) this$0.findCachedView(R.id.tv_category)).setText(category.getCategoryName());
        // Text colours are changed only when the colourful preference is on.
        if (this$0.useColorTags) {
            ((TextView) this$0.findCachedView(R.id.tv_category)).setTextColor(category.getCategoryColor());
        }
        ImageLoader loader = ImageLoader.with(this$0);
        String categoryIcon = category.getCategoryIcon();
        loader.load(categoryIcon).into((ImageView) this$0.findCachedView(R.id.iv_category));
        ((TextView) this$0.findCachedView(R.id.tv_pay_account)).setText(record.getPayAccount().getName());
        // 余额
        this$0.showBalance(record);
        ((TextView) this$0.findCachedView(R.id.tv_date)).setText(record.getCreateDate());
        ((TextView) this$0.findCachedView(R.id.tv_include)).setText(this$0.getString(record.isIncludeBudget() ? R.string.include : R.string.exclude));
        // 1 means payout and 0 means income, as AddRecordFragment saves them. Any other value, or null, leaves the type text and
        // colours unchanged.
        if (record.getOutOrIn() != null && record.getOutOrIn() == 1) {
            ((TextView) this$0.findCachedView(R.id.tv_type)).setText(R.string.payout);
            if (this$0.useColorTags) {
                ((TextView) this$0.findCachedView(R.id.tv_type)).setTextColor(ContextCompat.getColor(this$0.getAppContext(), R.color.ruby));
                ((TextView) this$0.findCachedView(R.id.tv_money)).setTextColor(ContextCompat.getColor(this$0.getAppContext(), R.color.ruby));
            }
        } else if (record.getOutOrIn() != null && record.getOutOrIn() == 0) {
            ((TextView) this$0.findCachedView(R.id.tv_type)).setText(R.string.income);
            if (this$0.useColorTags) {
                ((TextView) this$0.findCachedView(R.id.tv_type)).setTextColor(ContextCompat.getColor(this$0.getAppContext(), R.color.mint_green));
                ((TextView) this$0.findCachedView(R.id.tv_money)).setTextColor(ContextCompat.getColor(this$0.getAppContext(), R.color.mint_green));
            }
        }
        ((LinearLayout) this$0.findCachedView(R.id.ll_strike)).setVisibility(moneyValue < 0.0 ? View.VISIBLE : View.GONE);
        ((ImageView) this$0.findCachedView(R.id.iv_exclude)).setVisibility(record.isIncludeBudget() ? View.GONE : View.VISIBLE);
        // A null remark shows the no-remark text; an empty remark is set as it is.
        if (record.getRemark() != null) {
            ((TextView) this$0.findCachedView(R.id.tv_remark)).setText(record.getRemark());
        } else {
            ((TextView) this$0.findCachedView(R.id.tv_remark)).setText(R.string.no_remark);
        }
        // Set last, so a record that makes binding fail part-way does not count as loaded.
        this$0.loaded = true;
    }

    private static void updateBalance(RecordDetailsActivity this$0, Double it) {
        TextView tv_balance = (TextView) this$0.findCachedView(R.id.tv_balance);
        tv_balance.setText(MoneyFormatter.formatMoney(it.doubleValue()));
    }

    // 缓存 findViewById 的结果
    public View findCachedView(int i) {
        Map<Integer, View> map = this.viewCache;
        // Null results are not cached, so later lookups for a missing id call findViewById again.
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById != null) {
                map.put(Integer.valueOf(i), findViewById);
                return findViewById;
            }
            return null;
        }
        return view;
    }

    /**
     * Keyed by view id and filled lazily by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final class Companion {
        private Companion() {
        }

        // mask 的第 3 位表示共享元素参数取默认值 null
        public static void startWithDefaults(Companion companion, Context context, long recordId, Pair[] sharedElements, int mask, Object marker) {
            // With mask 4 (bit value 4 set) the given array is ignored, so start falls back to a
            // plain launch; with mask 0 the array is passed through.
            companion.start(context, recordId, (mask & 4) != 0 ? null : sharedElements);
        }
        public final void start(Context context, long recordId, Pair<View, String>[] sharedElements) {
            Intent intent = new Intent(context, RecordDetailsActivity.class);
            intent.putExtra("recordId", recordId);
            // Shared-element transitions need an Activity context; any other context, or a null
            // array, takes the plain startActivity path.
            if ((context instanceof Activity) && sharedElements != null) {
                // The pairs are copied into a new array before the scene transition is built.
                ActivityOptionsCompat androidXOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, Arrays.copyOf(sharedElements, sharedElements.length));
                ContextCompat.startActivity(context, intent, androidXOptionsCompat.toBundle());
                return;
            }
            context.startActivity(intent);
        }
    }

    /**
     * The single Companion instance through which callers launch this screen.
     */
    public static final Companion companion = new Companion();
}
