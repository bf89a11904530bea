/*
 * Shows a screen of budget history: a paged list of BudgetHistory rows plus a line chart comparing
 * budget against spending for up to six of them. onDataReady sets up the list and chart, then
 * calls loadHistory(false), whose first page goes to updateChart, which fills both the adapter and
 * the chart. Scrolling to the end calls loadHistory(true), which only appends rows. Balance and
 * budget refresh events re-request everything loaded so far in one call and rebuild both views.
 * The shared page counter drives all of these requests, and a one-time guided tour is gated by an
 * AppPreferences flag.
 */
package com.velneria.accountbook.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HistoryAdapter;
import app.dialog.BudgetDialog;
import app.dialog.CurrentMonthKt;
import com.velneria.accountbook.event.BalanceRefreshEvent;
import com.velneria.accountbook.event.BudgetRefreshEvent;
import com.velneria.accountbook.event.EventBus;
import app.core.ToastHelper;
import app.repository.AccountRepository;
import app.storage.AppPreferences;
import app.ui.BaseActivity;
import app.util.ThemeManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.material.appbar.AppBarLayout;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.BudgetHistory;
import com.velneria.accountbook.view.marker.ArrowMarkerView;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.TourGuide;

import kotlin.Unit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class BudgetHistoryActivity extends BaseActivity {
    /**
     * Holds every loaded row; updateChart replaces its contents, while append loads add to the
     * end.
     */
    private final HistoryAdapter adapter = new HistoryAdapter();
    /**
     * Pages loaded so far at 24 rows each; set to 0 before a fresh load and raised only after a
     * successful response.
     */
    private int page;
    /**
     * Tour anchored on the chart; null until showTooltips builds it and again after hideTooltips.
     */
    private TourGuide chartTooltip;
    /**
     * Tour for the first list row, built together with chartTooltip but only played from the chart
     * tour's overlay click.
     */
    private TourGuide listTooltip;

    /**
     * Convenience launcher; the context is used both to build the explicit Intent and to start it.
     */
    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, BudgetHistoryActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_budget_history;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.budget_history;
    }

    /**
     * Also installed as the toolbar click handler in onDataReady, so tapping the toolbar expands
     * the app bar with animation and jumps the list back to its first row.
     */
    @Override
    public void onToolbarReady() {
        ((AppBarLayout) findViewById(R.id.app_bar)).setExpanded(true, true);
        ((RecyclerView) findViewById(R.id.rv)).scrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Boxed so that a null view yields a null id instead of a NullPointerException.
        Integer id = v != null ? v.getId() : null;
        if (id != null && id == R.id.tv_time) {
            // Two-state toggle on the text. If it reads exactly "this week", the suffix is
            // appended; the text then no longer matches, so the next click resets it to "this
            // week".
            boolean isWeek = TextUtils.equals(((TextView) findViewById(R.id.tv_time)).getText(),
                    getString(R.string.this_week));
            TextView tv = ((TextView) findViewById(R.id.tv_time));
            if (isWeek)
                tv.append(getString(R.string.tip_week_suffix));
            else tv.setText(R.string.this_week);
        }
    }

    /**
     * Requests 24 rows per page with 1-based page numbers. Example: a fresh load resets page to 0,
     * requests page 1, and page becomes 1 on success; the next load-more requests page 2.
     */
    private void loadHistory(final boolean append) {
        if (!append) page = 0;
        AccountRepository.Companion.getInstance().observeBudgetHistories(page + 1, 24)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(list -> {
                    // Raised only on success, so after a failure the same page is requested again
                    // on the next attempt.
                    page++;
                    // Only a fresh load passes through updateChart, so appended pages extend the
                    // list but never change the chart.
                    if (append) adapter.addData(list);
                    else updateChart(list);
                    // A short page (for example 17 rows) ends paging. A full page of 24 keeps it
                    // open even if the next page turns out to be empty, which then ends it.
                    if (list.size() < 24) adapter.loadMoreEnd();
                    else adapter.loadMoreComplete();
                }, throwable -> {
                    // On failure the page counter is left alone, a toast is shown, and the adapter
                    // is told the load failed.
                    throwable.printStackTrace();
                    ToastHelper.show(R.string.error_load);
                    adapter.loadMoreFail();
                });
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        setToolbarTitleRes(R.string.budget_history);
        // Registered here so the two onEventMainThread handlers receive balance and budget refresh
        // events.
        EventBus.register(this);

        View view = getToolbar();
        if (view != null) view.setOnClickListener(v -> onToolbarReady());

        ((RecyclerView) findViewById(R.id.rv)).setLayoutManager(new LinearLayoutManager(getAppContext()));
        ((RecyclerView) findViewById(R.id.rv)).setAdapter(adapter);
        // Bound to the same RecyclerView the adapter is attached to, so reaching its end triggers
        // an append load.
        adapter.setOnLoadMoreListener(() -> loadHistory(true), ((RecyclerView) findViewById(R.id.rv)));

        ((LineChart) findViewById(R.id.chart)).setOnTouchListener((v, event) -> {
            // Stops the parent (such as the app bar or scroll container) from taking over the
            // gesture, so dragging across the chart keeps moving the highlight. Returning false
            // still lets the chart handle the event itself.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        ((LineChart) findViewById(R.id.chart)).setPinchZoom(false);
        ((LineChart) findViewById(R.id.chart)).setScaleEnabled(false);
        ((LineChart) findViewById(R.id.chart)).setDoubleTapToZoomEnabled(false);
        ((LineChart) findViewById(R.id.chart)).setDrawGridBackground(false);
        ((LineChart) findViewById(R.id.chart)).setDrawBorders(false);

        ((LineChart) findViewById(R.id.chart)).setDoubleTapToZoomEnabled(false);

        ((LineChart) findViewById(R.id.chart)).getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        ((LineChart) findViewById(R.id.chart)).getAxisRight().setEnabled(false);
        ((LineChart) findViewById(R.id.chart)).getAxisRight().disableAxisLineDashedLine();
        ((LineChart) findViewById(R.id.chart)).getAxisRight().disableGridDashedLine();
        ((LineChart) findViewById(R.id.chart)).getDescription().setEnabled(false);
        ((LineChart) findViewById(R.id.chart)).getLegend().setEnabled(false);

        ((LineChart) findViewById(R.id.chart)).getXAxis().setGranularity(1.f);
        // One color is shared by both axes' text and lines and by the left axis zero line. The
        // left axis is pinned to start at 0 and the right axis is hidden, so both data sets use
        // the left axis.
        int color = ContextCompat.getColor(getAppContext(), R.color.text_primary_dark);
        ((LineChart) findViewById(R.id.chart)).getXAxis().setTextColor(color);
        ((LineChart) findViewById(R.id.chart)).getXAxis().setAxisLineWidth(1);
        ((LineChart) findViewById(R.id.chart)).getXAxis().setAxisLineColor(color);
        ((LineChart) findViewById(R.id.chart)).getXAxis().setDrawGridLines(false);
        ((LineChart) findViewById(R.id.chart)).getXAxis().disableGridDashedLine();
        ((LineChart) findViewById(R.id.chart)).getXAxis().disableAxisLineDashedLine();

        ((LineChart) findViewById(R.id.chart)).getAxisLeft().setZeroLineWidth(1);
        ((LineChart) findViewById(R.id.chart)).getAxisLeft().setZeroLineColor(color);
        ((LineChart) findViewById(R.id.chart)).getAxisLeft().setDrawZeroLine(true);
        ((LineChart) findViewById(R.id.chart)).getAxisLeft().setDrawGridLines(false);
        ((LineChart) findViewById(R.id.chart)).getAxisLeft().disableGridDashedLine();
        ((LineChart) findViewById(R.id.chart)).getAxisLeft().disableAxisLineDashedLine();
        ((LineChart) findViewById(R.id.chart)).getAxisLeft().setAxisMinimum(0);
        ((LineChart) findViewById(R.id.chart)).getAxisLeft().setTextColor(color);
        ((LineChart) findViewById(R.id.chart)).getAxisLeft().setAxisLineColor(color);
        ((LineChart) findViewById(R.id.chart)).getAxisLeft().setAxisLineWidth(1);

        ((LineChart) findViewById(R.id.chart)).setHighlightPerTapEnabled(true);
        ((LineChart) findViewById(R.id.chart)).setHighlightPerDragEnabled(true);
        ((LineChart) findViewById(R.id.chart)).setMarker(new ArrowMarkerView<>((LineChart) findViewById(R.id.chart)));

        // Called only after the chart is fully configured, because a successful first load goes
        // straight into updateChart.
        loadHistory(false);

        ((TextView) findViewById(R.id.tv_time)).setOnClickListener(this);

        // The tour runs only while the preference flag is set; hideTooltips clears it. The Handler
        // is created on the main thread, so showTooltips runs there 150 ms later.
        if (AppPreferences.isTourBudgetHistory())
            new Handler().postDelayed(this::showTooltips, 150);
    }

    /**
     * Gives the full list to the adapter, then charts at most its first six rows in reverse.
     * Example: with 10 rows, rows 0..5 are taken and reversed, so row 5 sits at x=0 and row 0 at
     * x=5. A null list clears the adapter data and leaves both data sets empty.
     */
    private void updateChart(List<BudgetHistory> list) {
        adapter.setNewData(list);
        final ArrayList<Entry> e1 = new ArrayList<>(), e2 = new ArrayList<>();
        final ArrayList<String> months = new ArrayList<>();
        double maxMoney = 0;
        int i = 0;
        // the chart shows at most the first six months of the list
        if (list != null) for (BudgetHistory history : CollectionsKt.reversed(list.subList(0, Math.min(6, list.size())))) {
            // Entry only accepts float values, so the double budget and spending totals are
            // narrowed here.
            float budget = (float) history.getBudget();
            double out = history.getSumMoneyOfOut();
            maxMoney = Math.max(Math.max(maxMoney, history.getBudget()), out);
            // The same index i is used as the x value in both series and as the position in
            // months, keeping the points and labels aligned.
            e1.add(new Entry(i, budget));
            e2.add(new Entry(i, (float) out));
            // IndexAxisValueFormatter later turns each x value i into months.get(i), so this list
            // must stay parallel to e1 and e2.
            months.add(history.getMonth());
            i++;
        }

        // Budget series: a filled horizontal-bezier line in the axis color, with solid 3-radius
        // dots and no horizontal highlight line.
        LineDataSet set1 = new LineDataSet(e1, getString(R.string.budget));
        int color = ContextCompat.getColor(getAppContext(), R.color.text_primary_dark);
        set1.setColor(color);
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setDrawCircles(true);
        set1.setDrawCircleHole(false);
        set1.setCircleColor(color);
        set1.setLineWidth(2);
        set1.setCircleRadius(3);
        set1.setDrawFilled(true);
        set1.setFillColor(color);
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.disableDashedLine();
        set1.disableDashedHighlightLine();

        // Spending series, styled the same as the budget series except for the outTextColor color.
        LineDataSet set2 = new LineDataSet(e2, getString(R.string.out));
        int color2 = ContextCompat.getColor(getAppContext(), R.color.outTextColor);
        set2.setColor(color2);
        set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setDrawCircles(true);
        set2.setDrawCircleHole(false);
        set2.setCircleColor(color2);
        set2.setLineWidth(2);
        set2.setCircleRadius(3);
        set2.setDrawFilled(true);
        set2.setFillColor(color2);
        set2.setDrawHorizontalHighlightIndicator(false);
        set2.disableDashedLine();
        set2.disableDashedHighlightLine();

        LineData data = new LineData(set1, set2);
        // Point values are not drawn. Highlighting stays on so a tap or drag shows the
        // ArrowMarkerView marker installed in onDataReady.
        data.setDrawValues(false);
        data.setHighlightEnabled(true);
        ((LineChart) findViewById(R.id.chart)).setData(data);
        ((LineChart) findViewById(R.id.chart)).getXAxis().setValueFormatter(new IndexAxisValueFormatter(months));
        ((LineChart) findViewById(R.id.chart)).animateX(300);
        ((LineChart) findViewById(R.id.chart)).invalidate();
    }

    /**
     * Re-reads every page loaded so far in a single request of 24 × page rows, starting from page
     * 1. Example: after three pages it asks for 72 rows, so the list keeps its length while the
     * chart and rows are rebuilt. The page counter itself is not changed.
     */
    public final void onEventMainThread(BalanceRefreshEvent event) {
        AccountRepository.Companion.getInstance().observeBudgetHistories(1, 24 * page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(list -> {
                    updateChart(list);
                    // The end-of-paging test compares against one page (24), not against the
                    // number of rows just requested.
                    if (list.size() < 24) adapter.loadMoreEnd();
                    else adapter.loadMoreComplete();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastHelper.show(R.string.error_load);
                    adapter.loadMoreFail();
                });
    }

    /**
     * Handles budget changes exactly like balance changes: it re-requests all loaded rows at once
     * and passes them to updateChart.
     */
    public final void onEventMainThread(BudgetRefreshEvent event) {
        AccountRepository.Companion.getInstance().observeBudgetHistories(1, 24 * page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(list -> {
                    updateChart(list);
                    if (list.size() < 24) adapter.loadMoreEnd();
                    else adapter.loadMoreComplete();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastHelper.show(R.string.error_load);
                    adapter.loadMoreFail();
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so any menu item opens the budget dialog for the current
        // month before normal handling continues.
        new BudgetDialog(getAppContext(), CurrentMonthKt.getCurrentMonth(), true).show();
        return super.onOptionsItemSelected(item);
    }

    // Plays the tour tip on the chart; tapping its overlay moves the tour on to the first list item.
    private synchronized void showTooltips() {
        // Builds the tours only once. While chartTooltip is non-null, further calls do nothing.
        if (chartTooltip == null) {
            // r fills the dimmed overlay, accentColor is the tooltip background, and lineColor is
            // the tooltip text.
            final int r = ContextCompat.getColor(getAppContext(), R.color.text_secondary);
            final int accentColor = ThemeManager.resolveThemeAttr(getAppContext(),
                    R.attr.colorAccent);
            final int lineColor = ContextCompat.getColor(getAppContext(), R.color.text_primary_dark);
            chartTooltip = TourGuide.create(this, builder -> {
                builder.toolTip(toolTip -> {
                    toolTip.description(() -> getString(R.string.tour_budget_history_tip));
                    toolTip.textColor(() -> lineColor);
                    toolTip.backgroundColor(() -> accentColor);
                    toolTip.shadow(() -> true);
                    toolTip.gravity(() -> 80);
                    toolTip.enterAnimation(() -> {
                        // Slides the tip up from 200 px below its final spot over 600 ms with a
                        // bounce. fillAfter keeps it at the end position after the animation.
                        Animation animation = new TranslateAnimation(0, 0, 200, 0);
                        animation.setDuration(600);
                        animation.setFillAfter(true);
                        animation.setInterpolator(new BounceInterpolator());
                        return animation;
                    });
                    builder.overlay(overlay -> {
                        overlay.holePadding(() -> 0);
                        overlay.style(() -> Overlay.Style.RECTANGLE);
                        overlay.backgroundColor(() -> r);
                        overlay.onClickListener(() -> view -> {
                            // Tapping the chart overlay ends the chart tour. It then moves to the
                            // first visible list row, if there is one.
                            if (chartTooltip != null) chartTooltip.cleanUp();
                            // If the list has no child rows yet, nothing more plays and
                            // hideTooltips is not called, so the preference flag stays set.
                            if (findViewById(R.id.rv) != null
                                    && ((RecyclerView) findViewById(R.id.rv)).getChildAt(0) != null) {
                                if (listTooltip != null)
                                    listTooltip.playOn(((RecyclerView) findViewById(R.id.rv)).getChildAt(0));
                                ((RecyclerView) findViewById(R.id.rv)).addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                                    @Override
                                    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                                        // One-shot listener: on the first touch it removes itself
                                        // and ends the whole tour. Returning false lets that touch
                                        // reach the list as usual.
                                        rv.removeOnItemTouchListener(this);
                                        hideTooltips();
                                        return false;
                                    }

                                    @Override
                                    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                                    }

                                    @Override
                                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                                    }
                                });
                            }
                        });
                        // The builder lambdas are Kotlin functions returning Unit, so each Java
                        // lambda has to return Unit.INSTANCE.
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            }).playOn((LineChart) findViewById(R.id.chart));

            // Built but not played here; the chart tour's overlay click plays it on the first list
            // row.
            listTooltip = TourGuide.create(this, builder -> {
                builder.toolTip(toolTip -> {
                    toolTip.description(() -> getString(R.string.tour_budget_history_list_tip));
                    toolTip.textColor(() -> lineColor);
                    toolTip.backgroundColor(() -> accentColor);
                    toolTip.shadow(() -> true);
                    toolTip.gravity(() -> 80);
                    toolTip.enterAnimation(() -> {
                        Animation animation = new TranslateAnimation(0, 0, 200, 0);
                        animation.setDuration(600);
                        animation.setFillAfter(true);
                        animation.setInterpolator(new BounceInterpolator());
                        return animation;
                    });
                    builder.overlay(overlay -> {
                        overlay.holePadding(() -> 0);
                        overlay.style(() -> Overlay.Style.RECTANGLE);
                        overlay.backgroundColor(() -> r);
                        overlay.onClickListener(() -> view -> {
                            // Tapping this overlay ends the tour; the one-shot list touch listener
                            // can do the same.
                            hideTooltips();
                        });
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Synchronized on the activity like showTooltips, so one tour cannot be cleared while the
     * other is being built. It cleans up both tours, nulls them, and turns off the preference so
     * onDataReady stops scheduling the tour.
     */
    private synchronized void hideTooltips() {
        if (chartTooltip != null) chartTooltip.cleanUp();
        if (listTooltip != null) listTooltip.cleanUp();
        chartTooltip = null;
        listTooltip = null;
        AppPreferences.setTourBudgetHistory(false);
    }
}
