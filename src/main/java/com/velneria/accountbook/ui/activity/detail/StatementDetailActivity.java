/*
 * Shows one statement row, a category or payment account total over a date range, as a header plus
 * a paged list of its month record details. onDataReady reads the row from the intent extra, fills
 * the header through updateViews and requests the first page. PageLoadCallback then adds each page
 * and advances page, which drives the next load-more request. When the RECORD table changes,
 * recalculateStatement re-queries the row and its totals, and the list reloads all page*20 rows in
 * one request. Tapping the previous-period rows builds previousModel on demand and opens another
 * instance of this screen for it.
 */
package com.velneria.accountbook.ui.activity.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StatementAdapter;
import app.repository.AccountRepository;
import app.ui.BaseActivity;
import app.util.DateUtils;
import app.util.MoneyFormatter;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.StatementListItem;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.core.Logger;
import app.core.ToastHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StatementDetailActivity extends BaseActivity {
    /**
     * Holds the start helper that callers use to open this screen.
     */
    public static final Launcher Companion = new Launcher(null);

    public static void start(Context context, StatementListItem statementListItem) {
        Companion.start(context, statementListItem);
    }

    /**
     * The row being shown; recalculateStatement replaces it with a freshly queried row whenever
     * one is found.
     */
    private StatementListItem model;

    /**
     * Previous-period row, built lazily by onClick and reset to null by recalculateStatement so it
     * is rebuilt from current data.
     */
    private StatementListItem previousModel;

    private StatementAdapter adapter = new StatementAdapter();
    /**
     * Number of pages loaded so far: it is 0 before the first load, and PageLoadCallback adds one
     * after each successful page.
     */
    private int page;
    /**
     * Caches view lookups by id for _$_findCachedViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Static accessors let the callback classes read the adapter and read or write page.
     */
    public static final StatementAdapter access$getAdapter$p(StatementDetailActivity $this) {
        return $this.adapter;
    }

    public static final int access$getPage$p(StatementDetailActivity $this) {
        return $this.page;
    }

    public static final void access$setPage$p(StatementDetailActivity $this, int page) {
        $this.page = page;
    }

    public StatementDetailActivity() {
    }

    /**
     * Both branches request page+1 with 20 rows, fetch on the io scheduler and deliver on the main
     * thread. AutoDispose ends the subscription at ON_DESTROY, so a late result does not reach a
     * destroyed screen.
     */
    private void loadData(boolean loadMore) {
        if (loadMore) {
            AccountRepository accountRepository = AccountRepository.Companion.get();
            StatementListItem statementListItem = this.model;
            Function1 onLoaded = new StatementDetailActivity$PageLoadCallback(this, loadMore);
            accountRepository.observeMonthRecordDetails(statementListItem, statementListItem.isCategory(), statementListItem.getBudgetType(), this.page + 1, 20)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(o -> onLoaded.invoke(o), o -> StatementDetailActivity$ErrorLogger.INSTANCE.invoke(o));
            return;
        }
        // Resetting first makes this request ask for page 1, and PageLoadCallback then raises page
        // to 1.
        this.page = 0;
        AccountRepository accountRepository = AccountRepository.Companion.get();
        StatementListItem statementListItem = this.model;
        Function1 onLoaded = new StatementDetailActivity$PageLoadCallback(this, loadMore);
        accountRepository.observeMonthRecordDetails(statementListItem, statementListItem.isCategory(), statementListItem.getBudgetType(), this.page + 1, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(o -> onLoaded.invoke(o), o -> StatementDetailActivity$ErrorLogger.INSTANCE.invoke(o));
    }

    /**
     * Serves as the adapter's load-more listener; it calls loadData(true), which fetches the next
     * page rather than resetting.
     */
    private static final void refreshFromStart(StatementDetailActivity $this) {
        $this.loadData(true);
    }

    private static final void onBudgetWarningOk(View view) {
        // Nothing to do; the action only dismisses the snackbar.
    }

    private static final void onRecordWarningOk(View view) {
        // Nothing to do; the action only dismisses the snackbar.
    }

    /**
     * A null or empty set of changed tables is ignored.
     */
    private static final void onRecordsChanged(StatementDetailActivity $this, Set set) {
        if (set == null || set.isEmpty()) {
            return;
        }
        $this.recalculateStatement();
        AccountRepository accountRepository = AccountRepository.Companion.get();
        StatementListItem statementListItem = $this.model;
        // Reload every page fetched so far in one request.
        Function1 onLoaded = new StatementDetailActivity$RecordsCallback($this);
        // Re-fetches everything shown so far as one page from page 1. For example, with page 3 it
        // requests 60 rows, so the list keeps its length and page stays valid for the next
        // load-more.
        accountRepository.observeMonthRecordDetails(statementListItem, statementListItem.isCategory(), statementListItem.getBudgetType(), 1, $this.page * 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from($this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(o -> onLoaded.invoke(o), o -> StatementDetailActivity$RecordsErrorLogger.INSTANCE.invoke(o));
    }

    @SuppressLint({"SetTextI18n"})
    private final void updateViews() {
        setToolbarTitle(this.model.getCategoryName());
        // Type 1 is shown as spending with the out label and color; any other value is shown as
        // income.
        if (this.model.getType() == 1) {
            ((TextView) _$_findCachedViewById(R.id.type)).setText(getString(R.string.out));
            ((AppCompatTextView) _$_findCachedViewById(R.id.total_money)).setTextColor(ContextCompat.getColor(getAppContext(), R.color.outTextColor));
        } else {
            ((TextView) _$_findCachedViewById(R.id.type)).setText(getString(R.string.in));
            ((AppCompatTextView) _$_findCachedViewById(R.id.total_money)).setTextColor(ContextCompat.getColor(getAppContext(), R.color.inTextColor));
        }
        TextView timePeriodView = (TextView) _$_findCachedViewById(R.id.time_period);
        StringBuilder sb = new StringBuilder();
        sb.append(this.model.getDateFrom());
        sb.append(' ');
        sb.append(getString(R.string.to));
        sb.append(' ');
        sb.append(this.model.getDateTo());
        timePeriodView.setText(sb.toString());
        TextView percentageView = (AppCompatTextView) _$_findCachedViewById(R.id.tv_percentage);
        StringBuilder percentageText = new StringBuilder();
        // A mask of 2 keeps the second argument at its default value.
        percentageText.append(MoneyFormatter.formatMoney((double) (this.model.getPercentage() * 100.0f)));
        percentageText.append('%');
        percentageView.setText(percentageText.toString());
        TextView countView = (AppCompatTextView) _$_findCachedViewById(R.id.tv_count);
        countView.setText(String.valueOf(this.model.getCount()));
        TextView totalMoneyView = (AppCompatTextView) _$_findCachedViewById(R.id.total_money);
        totalMoneyView.setText(MoneyFormatter.formatMoney(this.model.getMoneyOfCategory()));
        // Visibility 0 is VISIBLE and 8 is GONE, so the previous-period rows appear only when
        // previous data exists.
        if (this.model.isHasPreviousData()) {
            ((LinearLayout) _$_findCachedViewById(R.id.ll_previous)).setVisibility(0);
            ((LinearLayout) _$_findCachedViewById(R.id.ll_previous_title)).setVisibility(0);
            double difference = this.model.getMoneyOfCategory() - this.model.getPreviousMoneyOfCategory();
            // Growth is the change as a share of the previous total. For example, 150 now against
            // 100 before gives 50 / 100 = 0.5, shown as 50 percent. A previous total of zero keeps
            // the fixed 100% text.
            String str = "100%";
            if (this.model.isHasPreviousData()) {
                if (this.model.getPreviousMoneyOfCategory() != 0.0d) {
                    double ratio = difference / this.model.getPreviousMoneyOfCategory();
                    StringBuilder growthText = new StringBuilder();
                    growthText.append(MoneyFormatter.formatMoney(ratio * 100.0d));
                    growthText.append('%');
                    str = growthText.toString();
                }
            }
            ((AppCompatTextView) _$_findCachedViewById(R.id.tv_grow)).setText(str);
            TextView previousCountView = (AppCompatTextView) _$_findCachedViewById(R.id.tv_count_previous);
            previousCountView.setText(String.valueOf(this.model.getPreviousCount()));
            TextView previousMoneyView = (AppCompatTextView) _$_findCachedViewById(R.id.total_money_previous);
            previousMoneyView.setText(MoneyFormatter.formatMoney(this.model.getPreviousMoneyOfCategory()));
        } else {
            ((LinearLayout) _$_findCachedViewById(R.id.ll_previous)).setVisibility(8);
            ((LinearLayout) _$_findCachedViewById(R.id.ll_previous_title)).setVisibility(8);
        }
        Logger.log(this.model.toString());
    }

    /**
     * Re-queries the statement for the current id, date range, type and budget type. If a row
     * comes back, it replaces model and gets a fresh overall total. If nothing comes back, the
     * current model keeps its overall total, gets this id's own sum and a count of 0. The
     * percentage is recomputed and the header redrawn in both cases. The queries run on the
     * calling thread.
     */
    private final void recalculateStatement() {
        List<StatementListItem> list;
        this.previousModel = null;
        if (this.model.isCategory()) {
            AccountRepository accountRepository = AccountRepository.Companion.get();
            String dateFrom = this.model.getDateFrom();
            String dateTo = this.model.getDateTo();
            int type = this.model.getType();
            int budgetType = this.model.getBudgetType();
            StringBuilder sb = new StringBuilder();
            // The id is passed wrapped in parentheses, for example 7 becomes "(7)".
            sb.append('(');
            sb.append(this.model.getCategoryId());
            sb.append(')');
            // A mask of 32 keeps the sixth argument at its default value.
            list = AccountRepository.observeCategoryStatements(accountRepository, dateFrom, dateTo, type, budgetType, sb.toString(), false, 32, null);
        } else {
            AccountRepository accountRepository = AccountRepository.Companion.get();
            String dateFrom = this.model.getDateFrom();
            String dateTo = this.model.getDateTo();
            int type = this.model.getType();
            int budgetType = this.model.getBudgetType();
            StringBuilder sb = new StringBuilder();
            sb.append('(');
            sb.append(this.model.getCategoryId());
            sb.append(')');
            list = AccountRepository.observePayAccountStatements(accountRepository, dateFrom, dateTo, type, budgetType, sb.toString(), false, 32, null);
        }
        if (!list.isEmpty()) {
            StatementListItem first = (StatementListItem) list.get(0);
            this.model = first;
            AccountRepository accountRepository = AccountRepository.Companion.get();
            String dateFrom = this.model.getDateFrom();
            // Missing dates fall back to very wide bounds, so the overall sum covers every date.
            if (dateFrom == null) {
                dateFrom = "0000-01-01";
            }
            String dateTo = this.model.getDateTo();
            if (dateTo == null) {
                dateTo = "9999-12-31";
            }
            int type = this.model.getType();
            int budgetType = this.model.getBudgetType();
            // Passing null instead of a category id asks for the total of every category. This
            // total is the denominator of the percentage.
            first.setMoneyOfAll(AccountRepository.getMoneySum(accountRepository, dateFrom, dateTo, type, budgetType, this.model.isCategory(), null, 32, null));
        } else {
            StatementListItem statementListItem = this.model;
            AccountRepository accountRepository = AccountRepository.Companion.get();
            String dateFrom = this.model.getDateFrom();
            if (dateFrom == null) {
                // Here missing dates fall back to today, so the sum covers only the current day.
                dateFrom = DateUtils.getToday();
            }
            String dateTo = this.model.getDateTo();
            if (dateTo == null) {
                dateTo = DateUtils.getToday();
            }
            int type = this.model.getType();
            int budgetType = this.model.getBudgetType();
            boolean isCategory = this.model.isCategory();
            statementListItem.setMoneyOfCategory(accountRepository.getMoneySum(dateFrom, dateTo, type, budgetType, isCategory, this.model.getCategoryId()));
            this.model.setCount(0);
        }
        StatementListItem statementListItem = this.model;
        double moneyOfCategory = this.model.getMoneyOfCategory();
        // For example, 30 out of 120 gives 0.25. A zero overall total does not throw: float
        // division yields infinity or NaN instead.
        statementListItem.setPercentage((float) (moneyOfCategory / this.model.getMoneyOfAll()));
        updateViews();
    }

    /**
     * Only found views are cached, so an id with no view is looked up again on every call.
     */
    public View _$_findCachedViewById(int id) {
        View view = this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View found = findViewById(id);
            if (found == null) {
                return null;
            }
            this.viewCache.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }

    @Override
    public void onToolbarReady() {
        // Brings the list back to its top and expands the app bar with animation.
        super.onToolbarReady();
        ((RecyclerView) _$_findCachedViewById(R.id.list)).scrollToPosition(0);
        ((AppBarLayout) _$_findCachedViewById(R.id.app_bar)).setExpanded(true, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statement_detail;
    }

    @Override
    public void onClick(View view) {
        List<StatementListItem> list;
        super.onClick(view);
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        if ((viewId != null && viewId.intValue() == R.id.ll_previous) || (viewId != null && viewId.intValue() == R.id.ll_previous_title)) {
            if (this.previousModel == null) {
                if (this.model.isCategory()) {
                    AccountRepository accountRepository = AccountRepository.Companion.get();
                    String previousDateFrom = this.model.getPreviousDateFrom();
                    String previousDateTo = this.model.getPreviousDateTo();
                    int type = this.model.getType();
                    int budgetType = this.model.getBudgetType();
                    StringBuilder sb = new StringBuilder();
                    sb.append('(');
                    sb.append(this.model.getCategoryId());
                    sb.append(')');
                    list = AccountRepository.observeCategoryStatements(accountRepository, previousDateFrom, previousDateTo, type, budgetType, sb.toString(), false, 32, null);
                } else {
                    AccountRepository accountRepository = AccountRepository.Companion.get();
                    String previousDateFrom = this.model.getPreviousDateFrom();
                    String previousDateTo = this.model.getPreviousDateTo();
                    int type = this.model.getType();
                    int budgetType = this.model.getBudgetType();
                    StringBuilder sb = new StringBuilder();
                    sb.append('(');
                    sb.append(this.model.getCategoryId());
                    sb.append(')');
                    list = AccountRepository.observePayAccountStatements(accountRepository, previousDateFrom, previousDateTo, type, budgetType, sb.toString(), false, 32, null);
                }
                // With no row for the previous range, a toast is shown and nothing opens; the next
                // tap queries again.
                if (list.isEmpty()) {
                    ToastHelper.show(R.string.no_previous_data);
                } else {
                    this.previousModel = (StatementListItem) list.get(0);
                    StatementListItem previous = this.previousModel;
                    AccountRepository accountRepository = AccountRepository.Companion.get();
                    String dateFrom = this.previousModel != null ? this.previousModel.getDateFrom() : null;
                    if (dateFrom == null) {
                        dateFrom = "0000-01-01";
                    }
                    String dateTo = this.previousModel != null ? this.previousModel.getDateTo() : null;
                    if (dateTo == null) {
                        dateTo = "9999-12-31";
                    }
                    int type = this.previousModel.getType();
                    int budgetType = this.previousModel.getBudgetType();
                    // The overall total uses the same wide-bounds fallback as
                    // recalculateStatement, and the percentage divides this period's amount by
                    // that total.
                    previous.setMoneyOfAll(AccountRepository.getMoneySum(accountRepository, dateFrom, dateTo, type, budgetType, this.previousModel.isCategory(), null, 32, null));
                    double moneyOfCategory = this.previousModel.getMoneyOfCategory();
                    this.previousModel.setPercentage((float) (moneyOfCategory / this.previousModel.getMoneyOfAll()));
                }
            }
            // Opens a new detail screen for the previous period, which can in turn step further
            // back.
            if (this.previousModel != null) {
                Launcher launcher = Companion;
                Context appContext = getAppContext();
                launcher.start(appContext, this.previousModel);
            }
        }
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        setToolbarTitleRes(R.string.statement_detail);
        BaseBundle bundle = getIntentExtras();
        StatementListItem statementListItem = (StatementListItem) (bundle != null ? bundle.get("model") : null);
        if (statementListItem == null) {
            ToastHelper.show(R.string.this_item_not_exist);
            finish();
            return;
        } else {
            this.model = statementListItem;
        }
        ((RecyclerView) _$_findCachedViewById(R.id.list)).setLayoutManager(new LinearLayoutManager(getAppContext()));
        // The list, load-more listener and empty view are set before the first load, so the
        // callback finds them ready.
        this.adapter.setOnLoadMoreListener(() -> refreshFromStart(this), (RecyclerView) _$_findCachedViewById(R.id.list));
        this.adapter.setEmptyView(R.layout.empty_universal, (RecyclerView) _$_findCachedViewById(R.id.list));
        ((RecyclerView) _$_findCachedViewById(R.id.list)).setAdapter(this.adapter);
        updateViews();
        // Budget types 3 and 2 each show a long snackbar explaining how the figures were counted;
        // other types show none.
        if (this.model.getBudgetType() == 3) {
            final Snackbar snackbar = Snackbar.make((RecyclerView) _$_findCachedViewById(R.id.list), R.string.statement_except_budget_tip, 0);
            snackbar.setAction(android.R.string.ok, view -> onBudgetWarningOk(view));
            snackbar.show();
        } else {
            if (this.model.getBudgetType() == 2) {
                final Snackbar snackbar = Snackbar.make((RecyclerView) _$_findCachedViewById(R.id.list), R.string.statement_record_changed_tip, 0);
                snackbar.setAction(android.R.string.ok, view -> onRecordWarningOk(view));
                snackbar.show();
            }
        }
        // The first page is requested only after updateViews, so the header is filled before any
        // rows arrive.
        loadData(false);
        ((LinearLayout) _$_findCachedViewById(R.id.ll_previous)).setOnClickListener(this);
        ((LinearLayout) _$_findCachedViewById(R.id.ll_previous_title)).setOnClickListener(this);
        // Each change to the RECORD table recalculates the header and reloads the loaded rows
        // through onRecordsChanged, tied to this screen's lifecycle.
        AccountRepository.Companion.get().observeTables("RECORD").observe(this, set -> onRecordsChanged(this, set));
    }

    /**
     * Builds the intent for this screen. The extra key must match the "model" key read in
     * onDataReady.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, StatementListItem statementListItem) {
            Intent intent = new Intent(context, StatementDetailActivity.class);
            intent.putExtra("model", statementListItem);
            context.startActivity(intent);
        }
    }
}
