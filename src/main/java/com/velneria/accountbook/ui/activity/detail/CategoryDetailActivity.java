/*
 * Shows one category's detail screen: a collapsing header with the category's icon, income,
 * expense, balance and record count, and below it a paged list of monthly record summaries.
 * onDataReady reads the category id from the intent, then starts repository observers whose
 * callbacks fill the header and cache the category, and loads the first page. The adapter's
 * load-more callback fetches later pages, and a record-table change re-fetches everything loaded
 * so far. The page counter, the cached category and the two sums are shared between these
 * callbacks, and the menu and dialog activate, deactivate or delete the category, posting change
 * events.
 */
package com.velneria.accountbook.ui.activity.detail;

import app.util.ImageLoader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.BaseBundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StatementAdapter;
import app.ui.BaseActivity;
import com.velneria.accountbook.event.CategoryChangedEvent;
import com.velneria.accountbook.event.EventBus;
import app.util.MoneyFormatter;
import app.core.Logger;
import app.repository.AccountRepository;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.MonthRecordDetail;
import com.velneria.accountbook.ui.activity.add.AddCategoryActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 分类详情页
 */
public final class CategoryDetailActivity extends BaseActivity {

    /**
     * Holder for the start helper, built through the marker constructor because its no-argument
     * constructor is private.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Single adapter shared by the paged loads, the table-change refresh and the color setup; the
     * helper classes in this package reach it through getAdapter.
     */
    private final StatementAdapter adapter = new StatementAdapter();
    /**
     * Latest category emitted by the repository observer; it is null until the first emission, so
     * every reader checks it first.
     */
    private Category category;
    /**
     * Stays -1 unless onDataReady finds a "categoryId" extra, and onDataReady must run before any
     * query captures it.
     */
    private long categoryId = -1;
    /**
     * Last known expense and income totals, kept so the balance can be recomputed when only one
     * side changes.
     */
    private double outSum;
    private double inSum;
    /**
     * Whether the header was last handled as fully expanded; it only flips at the two ends of the
     * scroll, so those branches run once per transition.
     */
    private boolean expanded = true;
    /**
     * Number of 10-row pages delivered so far; the table-change refresh uses it to re-fetch
     * page*10 rows in one query.
     */
    private int page;
    /**
     * Memo of views by id, filled lazily by findCachedView.
     */
    public Map<Integer, View> viewCache;

    public CategoryDetailActivity() {
        viewCache = new LinkedHashMap<>();
    }

    /**
     * Static accessors let the separate callback classes in this package read the adapter and id
     * and update the page counter.
     */
    public static final StatementAdapter getAdapter(CategoryDetailActivity activity) {
        return activity.adapter;
    }

    public static final long getCategoryId(CategoryDetailActivity activity) {
        return activity.categoryId;
    }

    public static final int getPage(CategoryDetailActivity activity) {
        return activity.page;
    }

    public static final void setPage(CategoryDetailActivity activity, int page) {
        activity.page = page;
    }

    /**
     * Builds a confirmation dialog whose choices depend on whether the category still has records;
     * Cancel only closes the dialog.
     */
    private void showOptionsDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getAppContext())
                        .setTitle(R.string.string_select_operation)
                        .setNegativeButton(android.R.string.cancel, null);

        DialogInterface.OnClickListener positive;
        int textRes;
        // The count is read directly when the dialog opens. With records, the positive button
        // deactivates and a neutral button deletes records and category together; without records,
        // the positive button deletes the category.
        if (AccountRepository.provider.getInstance().countRecordsByCategory(categoryId) > 0) {
            positive = (dialog, which) -> onDeactivateClick(this, dialog, which);
            textRes = R.string.string_deactivate_category;
            builder.setMessage(R.string.string_contains_records_message).setNeutralButton(
                    R.string.string_delete,
                    (dialog, which) -> onConfirmDeleteRecords(this, dialog, which));
        } else {
            positive = (dialog, which) -> onDeleteClick(this, dialog, which);
            textRes = R.string.string_delete;
            builder.setMessage(R.string.category_empty_message);
        }

        builder.setPositiveButton(textRes, positive);

        builder.show();
    }

    /**
     * Hands DeleteAction to the repository's runTransaction, so both deletions are submitted as
     * one unit.
     */
    private static void onConfirmDeleteRecords(CategoryDetailActivity this$0, DialogInterface dialog, int which) {
        AccountRepository.provider
                .getInstance()
                .runTransaction(new DeleteAction(this$0));
    }

    private static void onDeactivateClick(CategoryDetailActivity this$0, DialogInterface dialog, int which) {
        // Does nothing while the category has not loaded. Deactivation keeps the records and
        // leaves the screen open; the flag is written back with insertCategory and other screens
        // are notified through the event bus.
        if (this$0.category != null) {
            this$0.category.setIsActivate(false);
            AccountRepository.provider.getInstance().insertCategory(this$0.category);

            EventBus.post(new CategoryChangedEvent());
        }
    }

    /**
     * Deletes only the category row, since this choice is offered only when the record count was
     * zero, then notifies and closes the screen.
     */
    private static void onDeleteClick(CategoryDetailActivity this$0, DialogInterface dialog, int which) {
        AccountRepository.provider
                .getInstance()
                .deleteCategoryById(this$0.categoryId);
        EventBus.post(new CategoryChangedEvent());
        this$0.finish();
    }

    private void openEditCategory() {
        AddCategoryActivity.companion.startActivity2(getAppContext(), categoryId);
    }

    /**
     * Reverses deactivation the same way onDeactivateClick applies it, without closing the screen.
     */
    private void activateCategory() {
        if (category != null) {
            category.setIsActivate(true);
            AccountRepository.provider.getInstance().insertCategory(category);
            EventBus.post(new CategoryChangedEvent());
        }
    }

    /**
     * Subscribes four lifecycle-bound observers: type 1 sums feed the expense field, type 0 sums
     * the income field, then the record count and the category itself.
     */
    private void observeSums() {
        AccountRepository.provider
                .getInstance()
                .observeCategorySum(categoryId, 1)
                .observe(this, sum -> updateExpenseSum(this, sum));

        AccountRepository.provider
                .getInstance()
                .observeCategorySum(categoryId, 0)
                .observe(this, sum -> updateIncomeSum(this, sum));

        AccountRepository.provider
                .getInstance()
                .observeRecordCountByCategory(categoryId)
                .observe(this, count -> updateRecordCount(this, count));

        AccountRepository.provider
                .getInstance()
                .observeCategory(categoryId)
                .observe(this, category -> bindCategory(this, category));
    }

    /**
     * Caches the emitted category for the menu and dialog logic, then retitles, recolors and
     * reloads the icon; a null category gives a null title and image source, and
     * applyCategoryColors returns early.
     */
    private static void bindCategory(CategoryDetailActivity this$0, Category category) {
        this$0.category = category;
        this$0.setToolbarTitle(category != null ? category.getCategoryName() : null);
        this$0.applyCategoryColors(category);
        ImageLoader.with(this$0)
                .load(category != null ? category.getCategoryIcon() : null)
                .into((ImageView) this$0.findCachedView(R.id.iv_icon));
    }

    /**
     * Writes the count text, then retitles the delete item once the toolbar menu exists:
     * "activate" only when there are records and the category is flagged inactive, otherwise
     * "delete", matching the branch onOptionsItemSelected takes. The count is unboxed here.
     */
    private static void updateRecordCount(CategoryDetailActivity this$0, Long count) {
        ((AppCompatTextView) this$0.findCachedView(R.id.tv_count)).setText(
                this$0.getString(R.string.string_count, String.valueOf(count)));
        MenuItem item = null;
        Toolbar toolbar = this$0.getToolbar();
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            if (menu != null) {
                item = menu.findItem(R.id.action_delete);
            }
        }

        if (item != null) {
            item.setTitle(
                    count.longValue() > 0 && this$0.category != null
                    && Boolean.FALSE.equals(this$0.category.getIsActivate())
                            ? this$0.getString(R.string.category_activate)
                            : this$0.getString(R.string.string_delete));
        }
    }

    /**
     * A null sum counts as zero. The balance uses the last stored expense, so it is right
     * whichever sum arrives first: income 500 with expense 120 shows 380, and before any expense
     * arrives it shows 500.
     */
    private static void updateIncomeSum(CategoryDetailActivity this$0, Double sum) {
        this$0.inSum = sum != null ? sum : 0.00;
        ((TextView) this$0.findCachedView(R.id.tv_in_sum)).setText(
                this$0.getString(R.string.home_in_sum,
                        MoneyFormatter.formatMoney(this$0.inSum)));

        ((TextView) this$0.findCachedView(R.id.tv_surplus)).setText(this$0.getString(
                R.string.home_balance,
                MoneyFormatter.formatMoney(this$0.inSum - this$0.outSum)));
    }

    /**
     * Mirror of updateIncomeSum for the expense side, recomputing the same balance.
     */
    private static void updateExpenseSum(CategoryDetailActivity this$0, Double sum) {
        this$0.outSum = sum != null ? sum : 0.00;
        ((TextView) this$0.findCachedView(R.id.tv_out_sum)).setText(this$0.getString(
                R.string.home_out_sum,
                MoneyFormatter.formatMoney(this$0.outSum)));

        ((TextView) this$0.findCachedView(R.id.tv_surplus)).setText(this$0.getString(
                R.string.home_balance,
                MoneyFormatter.formatMoney(this$0.inSum - this$0.outSum)));
    }

    /**
     * Watches the "RECORD" table; each reported change set triggers onRecordsChanged to rebuild
     * the list.
     */
    private void observeRecordChanges() {
        AccountRepository.provider
                .getInstance()
                .observeTables("RECORD")
                .observe(this, tables -> onRecordsChanged(this, tables));
    }

    /**
     * Re-queries from page 1 with a page size of page*10, so the list is rebuilt with as many rows
     * as were loaded: after 3 pages it fetches 30 rows at once. RecordsObserver replaces the
     * adapter data without touching the counter; before any page arrives the size is 0.
     */
    private static void onRecordsChanged(final CategoryDetailActivity this$0, final Set tables) {
        Logger.debug("addObserver", tables.toString());
        final Function1 onSuccess = new RecordsObserver(this$0);
        final Function1 onError = new ErrorHandler(this$0);
        AccountRepository.provider
                .getInstance()
                .observeCategoryMonthDetails(1, this$0.page * 10, this$0.categoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this$0, Lifecycle.Event.ON_DESTROY)))
                .subscribe(records -> onSuccess.invoke(records),
                        error -> onError.invoke(error));
    }

    /**
     * Load-more callback; true means append the next page instead of starting over.
     */
    private static void reloadOnRefresh(CategoryDetailActivity this$0) {
        this$0.loadRecords(true);
    }

    /**
     * Fades the header as the app bar collapses. Offset 0 is fully expanded, an offset whose
     * magnitude is below the total scroll range is partial, and anything else is fully collapsed.
     */
    private static void onOffsetChanged(final CategoryDetailActivity this$0, AppBarLayout appBarLayout, int offset) {
        float alpha;
        if (offset == 0) {
            if (this$0.expanded) {
                return;
            }
            this$0.expanded = true;
            ((CollapsingToolbarLayout) this$0.findCachedView(R.id.toolbar_layout)).setTitle(null);
            ((ConstraintLayout) this$0.findCachedView(R.id.header)).setAlpha(1.0f);
            return;
        }
        // With no app bar the range is 0 and this branch cannot run; inside it the range exceeds a
        // nonzero offset, so the division below never divides by zero.
        if (Math.abs(offset) < (appBarLayout != null ? appBarLayout.getTotalScrollRange() : 0)) {
            //折叠渐变
            alpha =
                    ((float) (offset > 0 ? offset : offset  + (appBarLayout != null ? appBarLayout.getTotalScrollRange()
                            : 0)))
                            / (appBarLayout != null ? appBarLayout.getTotalScrollRange() : 0);
            ConstraintLayout header = (ConstraintLayout) this$0.findCachedView(R.id.header);
            Intrinsics.checkNotNull(header);
            header.setAlpha(alpha);

            // The toolbar title appears only once 10% or less of the header is visible: 0.25 gives
            // 25 and hides it, while offset -185 gives 0.075, i.e. 7.5, and shows it.
            if (alpha * 100 > 10) {
                ((CollapsingToolbarLayout) this$0.findCachedView(R.id.toolbar_layout)).setTitle(null);
            } else {
                ((CollapsingToolbarLayout) this$0.findCachedView(R.id.toolbar_layout)).setTitle(
                        this$0.category != null ? this$0.category.getCategoryName() : null);
            }

            return;
        }

        // Fully collapsed: returns if already handled, otherwise shows the title and hides the
        // header.
        if (!this$0.expanded) {
            return;
        }

        this$0.expanded = false;
        ((CollapsingToolbarLayout) this$0.findCachedView(R.id.toolbar_layout)).setTitle(
                this$0.category != null ? this$0.category.getCategoryName() : null);
        alpha = 0f;
        ((ConstraintLayout) this$0.findCachedView(R.id.header)).setAlpha(alpha);

    }

    /**
     * reset false starts over, returning page to 0 so the result replaces the adapter data; reset
     * true appends. Either way it requests page page+1 with 10 rows, so a fresh load asks for page
     * 1.
     */
    private void loadRecords(final boolean reset) {
        if (!reset) {
            page = 0;
        }

        // Success handler: bumps page after every delivered list, even an empty one, then appends
        // or replaces; an empty list ends load-more, any other result marks the current load
        // complete.
        final class RecordsHandler extends Lambda implements Function1 {
            RecordsHandler() {
                super(1);
            }

            public final void onRecords(List<? extends MonthRecordDetail> list) {
                CategoryDetailActivity activity = CategoryDetailActivity.this;
                CategoryDetailActivity.setPage(activity, CategoryDetailActivity.getPage(activity) + 1);
                if (reset) {
                    CategoryDetailActivity.getAdapter(CategoryDetailActivity.this).addData(list);
                } else {
                    CategoryDetailActivity.getAdapter(CategoryDetailActivity.this).setNewData((List) list);
                }
                if (list.isEmpty()) {
                    CategoryDetailActivity.getAdapter(CategoryDetailActivity.this).loadMoreEnd();
                } else {
                    CategoryDetailActivity.getAdapter(CategoryDetailActivity.this).loadMoreComplete();
                }
            }

            @Override
            public Object invoke(Object o) {
                onRecords((List) o);
                return Unit.INSTANCE;
            }
        }

        // Error handler: prints the failure and flags the load-more as failed.
        final class ErrorLogger extends Lambda implements Function1 {
            ErrorLogger() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onError((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void onError(Throwable e) {
                e.printStackTrace();
                CategoryDetailActivity.getAdapter(CategoryDetailActivity.this).loadMoreFail();
            }
        }

        final Function1 onSuccess = new RecordsHandler();
        final Function1 onError = new ErrorLogger();
        // Results are delivered on the main thread so the adapter can be updated, the query
        // subscribes on the io scheduler, and the subscription is disposed at ON_DESTROY.
        AccountRepository.provider
                .getInstance()
                .observeCategoryMonthDetails(page+1, 10, categoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(records -> onSuccess.invoke(records), error -> onError.invoke(error));
    }

    /**
     * Active categories paint the header, collapsing layout, toolbar and status bar in the
     * category color and untint the icon; inactive ones get grey_1 backgrounds and a grey_7 icon
     * tint. The chosen color is also passed to the adapter.
     */
    private void applyCategoryColors(Category category) {
        if (category == null) {
            return;
        }
        int headerColor;

        if (category.getIsActivate()) {
            ((ImageView) findCachedView(R.id.iv_icon)).clearColorFilter();
            if (findCachedView(R.id.header) != null) {
                ((ConstraintLayout) findCachedView(R.id.header)).setBackgroundColor(category.getCategoryColor());
            }
            if (findCachedView(R.id.toolbar_layout) != null) {
                ((CollapsingToolbarLayout) findCachedView(R.id.toolbar_layout))
                        .setBackgroundColor(category.getCategoryColor());
            }
            if (getToolbar() != null) {
                getToolbar().setBackgroundColor(category.getCategoryColor());
            }
            applyStatusBarColor(category.getCategoryColor());
            headerColor = category.getCategoryColor();
        } else {
            ((ImageView) findCachedView(R.id.iv_icon)).setColorFilter(
                    ContextCompat.getColor(getAppContext(), R.color.grey_7), PorterDuff.Mode.SRC_ATOP);
            if (findCachedView(R.id.header) != null) {
                ((ConstraintLayout) findCachedView(R.id.header)).setBackgroundResource(R.color.grey_1);
            }
            if (findCachedView(R.id.toolbar_layout) != null) {
                ((CollapsingToolbarLayout) findCachedView(R.id.toolbar_layout)).setBackgroundResource(R.color.grey_1);
            }
            if (getToolbar() != null) {
                getToolbar().setBackgroundResource(R.color.grey_1);
            }
            applyStatusBarColor(ContextCompat.getColor(getAppContext(), R.color.grey_1));
            headerColor = ContextCompat.getColor(getAppContext(), R.color.grey_1);
        }

        adapter.setHeaderColor(headerColor);

        // For a white category color the status bar switches to dark icons and the header texts,
        // toolbar title and back arrow turn grey_8 or black; this check does not look at the
        // active flag.
        if (category.getCategoryColor() != null && Color.WHITE == category.getCategoryColor()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            int headerTextColor = ContextCompat.getColor(getAppContext(), R.color.grey_8);
            ((TextView) findCachedView(R.id.tv_surplus)).setTextColor(headerTextColor);
            ((AppCompatTextView) findCachedView(R.id.tv_count)).setTextColor(headerTextColor);
            ((TextView) findCachedView(R.id.tv_in_sum)).setTextColor(headerTextColor);
            ((TextView) findCachedView(R.id.tv_out_sum)).setTextColor(headerTextColor);
            ((TextView) findCachedView(R.id.tv_out_max)).setTextColor(headerTextColor);
            ((TextView) findCachedView(R.id.tv_out_min)).setTextColor(headerTextColor);
            ((TextView) findCachedView(R.id.tv_in_max)).setTextColor(headerTextColor);
            ((TextView) findCachedView(R.id.tv_in_min)).setTextColor(headerTextColor);
            if (getToolbar() != null) {
                getToolbar().setTitleTextColor(headerTextColor);
            }
            if (getToolbar() != null) {
                getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            }
        }
    }

    /**
     * Returns the memoized view, else looks it up and stores it; misses are not stored, so an
     * absent id is searched again on every call.
     */
    public View findCachedView(int id) {
        Map<Integer, View> mCachedView = viewCache;
        View cachedView = mCachedView.get(id);
        if (cachedView == null) {
            cachedView = findViewById(id);
            if (cachedView != null) {
                mCachedView.put(id, cachedView);
            }
        }
        return cachedView;
    }

    @Override
    public void onToolbarReady() {
        // Scrolls the record list back to its first row.
        super.onToolbarReady();
        ((RecyclerView) findCachedView(R.id.list)).smoothScrollToPosition(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category_detail;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.category_detail;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A null view throws here before the id switch.
        Intrinsics.checkNotNull(v);
        switch (v.getId()) {
            case R.id.header:
                openEditCategory();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        MenuItem item = null;
        if (menu != null) {
            item = menu.getItem(0);
        }
        if (item != null) {
            item.setTitle(getString(
                    category != null && Boolean.FALSE.equals(category.getIsActivate())
                            ? R.string.category_activate
                            : R.string.string_delete));
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        switch (item.getItemId()) {
            case R.id.action_delete:
                // With records and an inactive category the item reactivates directly with no
                // dialog; in every other case the options dialog decides between deactivate and
                // delete.
                if (AccountRepository.provider.getInstance().countRecordsByCategory(categoryId) > 0) {
                    if (category != null && Boolean.FALSE.equals(category.getIsActivate())) {
                        activateCategory();
                    } else {
                        showOptionsDialog();
                    }
                } else {
                    showOptionsDialog();
                }
                break;
            case R.id.action_edit:
                openEditCategory();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        // categoryId must be read first because every observer and query set up below captures its
        // current value; a missing extra keeps -1.
        BaseBundle extras = getIntentExtras();
        categoryId = extras != null ? extras.getLong("categoryId", categoryId) : categoryId;
        ((CollapsingToolbarLayout) findCachedView(R.id.toolbar_layout)).setTitleEnabled(false);
        observeRecordChanges();
        observeSums();
        loadRecords(false);
        ((RecyclerView) findCachedView(R.id.list)).setLayoutManager(new LinearLayoutManager(getAppContext()));
        // Scrolling to the end loads and appends the next page through reloadOnRefresh.
        adapter.setOnLoadMoreListener(
                () -> CategoryDetailActivity.reloadOnRefresh(this),
                (RecyclerView) findCachedView(R.id.list));
        ((RecyclerView) findCachedView(R.id.list)).setAdapter(adapter);
        adapter.setEmptyView(
                R.layout.layout_statement_empty,
                (RecyclerView) findCachedView(R.id.list));
        ((AppBarLayout) findCachedView(R.id.app_bar)).addOnOffsetChangedListener((appBarLayout, i) -> onOffsetChanged(this,
                appBarLayout, i));
        ((ConstraintLayout) findCachedView(R.id.header)).setOnClickListener(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Stores the id as a boxed Long extra, which onDataReady reads back with getLong.
         */
        public final void start(Context context, Long categoryId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, CategoryDetailActivity.class);
            intent.putExtra("categoryId", categoryId);
            context.startActivity(intent);

        }
    }
}
