/*
 * Tests for the history, statement, category detail and search screens, run on the records
 * SampleRecords saves. setUp runs RxJava's io work on the calling thread and resets the first day
 * before seeding. Screens are reached the way a user reaches them, from MainActivity's drawer, and
 * each started intent is built into the next activity. Lists backed by database queries fill
 * later, so waitFor polls until the expected rows arrive. tearDown undoes the scheduler hook and
 * forgets the database.
 */
package com.velneria.accountbook.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.navigation.NavigationView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.velneria.accountbook.MainActivity;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Record;
import com.velneria.accountbook.model.MonthRecordDetail;
import com.velneria.accountbook.model.StatementListItem;
import com.velneria.accountbook.ui.activity.detail.StatementDetailActivity;
import com.velneria.accountbook.ui.fragment.history.HistoryByDayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.repository.AccountRepository;
import app.storage.AppPreferences;
import app.util.ThemeManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * J18-J21 on the sample records, from the main screen's drawer: the history tabs, the year's statement
 * from the history menu, one category's detail, and search.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndStatisticsTest {

    @Before
    public void setUp() {
        // Work scheduled on io then runs at once on the calling thread, so chart and statistics
        // results are ready after one idle of the main looper.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        AppPreferences.setFirstDay(1);
        // The sums checked below come from these records: 12.50 and 800 spent today, and 37.50
        // spent and 5000 earned in OTHER's month.
        SampleRecords.save();
    }

    @After
    public void tearDown() throws Exception {
        // AppPreferences keeps one preferences file for the whole test run.
        AppPreferences.setFirstDay(1);
        // The io handler is global to RxJava, so it must be removed before other test classes run.
        RxJavaPlugins.reset();
        TestBook.forget();
    }

    /** Opens History from the drawer on the given tab (the last tab is remembered). */
    private static HistoryActivity openHistory(int tab) {
        // HistoryActivity opens on the remembered tab, so storing the index first chooses the tab.
        AppPreferences.setLastHistoryIndex(tab);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_history, 0);
        // The drawer only records the start. The history screen is built from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return history;
    }

    /** Lets the database's background queries answer (LiveData lists load off the main thread). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The wait ends after about 2 s even if done is still false, so the assertion that follows
        // is what reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static View page(HistoryActivity history, int tab) {
        // The fragment must already have a view, or requireView throws. This means the activity
        // has to be set up before it is called.
        return ((Fragment) HistoryActivity.access$getFragments$p(history).get(tab)).requireView();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void dayTabListsTodaysRecordsAndTotals() throws Exception {
        View day = page(openHistory(0), 0);
        List<Object> rows = ((BaseQuickAdapter<Object, ?>) ((RecyclerView) day.findViewById(R.id.rv)).getAdapter()).getData();
        // Today holds two sample records, so the wait ends once both have loaded.
        waitFor(() -> rows.size() == 2);
        List<Double> money = new ArrayList<>();
        for (Object row : rows) {
            money.add(((Record) row).getMoney());
        }
        // The amounts are sorted so the check does not depend on the order of the list.
        assertEquals(List.of(12.5, 800.0), money.stream().sorted().toList());
        // The list lays out its search header and both rows.
        RecyclerView list = day.findViewById(R.id.rv);
        // A RecyclerView creates no children until it is measured and laid out. After layout, the
        // three children are the search header and the two rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getChildCount());
        // 812.50 is 12.50 + 800. No income is recorded today.
        assertEquals("812.50", ((TextView) day.findViewById(R.id.expense)).getText().toString());
        assertEquals("0.00", ((TextView) day.findViewById(R.id.income)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void daySearchHeaderOpensSearchOnADayWithAndWithoutRecords() throws Exception {
        HistoryActivity history = openHistory(0);
        HistoryByDayFragment fragment = (HistoryByDayFragment) HistoryActivity.access$getFragments$p(history).get(0);
        BaseQuickAdapter<Object, ?> adapter = (BaseQuickAdapter<Object, ?>) ((RecyclerView) page(history, 0).findViewById(R.id.rv)).getAdapter();
        waitFor(() -> adapter.getData().size() == 2);
        // The first child of the header is the search entry, and clicking it starts
        // SearchActivity.
        adapter.getHeaderLayout().getChildAt(0).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        // A day in 2000 holds no sample records, so the list empties but the header stays.
        fragment.onDateSelected(page(history, 0).findViewById(R.id.calendarView), CalendarDay.from(2000, 0, 1), true);
        waitFor(() -> adapter.getData().isEmpty());
        assertTrue(adapter.getData().isEmpty());
        adapter.getHeaderLayout().getChildAt(0).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monthTabSumsTheCurrentMonth() {
        View month = page(openHistory(1), 1);
        // With first day 1, the month tab covers the whole calendar month of TODAY.
        String from = SampleRecords.TODAY.withDayOfMonth(1).toString();
        String to = SampleRecords.TODAY.withDayOfMonth(SampleRecords.TODAY.lengthOfMonth()).toString();
        assertEquals(from + " 至 " + to, ((TextView) month.findViewById(R.id.tv_range)).getText().toString());
        CombinedChart chart = month.findViewById(R.id.chart);
        List<BarEntry> days = ((BarDataSet) chart.getData().getBarData().getDataSetByIndex(0)).getValues();
        // Each bar's y values are stacked as expense then income. There is one bar because all the
        // current month's records fall on one day.
        assertEquals(1, days.size());
        assertArrayEquals(new float[]{812.5f, 0f}, days.get(0).getYVals(), 0.001f);
        // Each line's label names what it sums: the month's running expense, then income.
        LineDataSet expense = (LineDataSet) chart.getData().getLineData().getDataSetByIndex(0);
        assertEquals(month.getContext().getString(R.string.report_total_expense_label), expense.getLabel());
        // The running expense line starts at that day's 812.50.
        assertEquals(812.5f, expense.getValues().get(0).getY(), 0.001f);
        assertEquals(month.getContext().getString(R.string.report_total_income_label), chart.getData().getLineData().getDataSetByIndex(1).getLabel());
    }

    @Test
    public void firstDaySetInTheUserCentreShiftsTheMonthTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_personal_center, 0);
        ShadowLooper.idleMainLooper();
        // The user centre's first-day row opens a dialog with an et_input field. Saving 15 moves
        // every month range.
        main.findViewById(R.id.ll_set_first_day).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("15");
        dialog.findViewById(R.id.button_ok).performClick();

        View month = page(openHistory(1), 1);
        // The range starts on the 15th. If today is the 10th, it runs from the 15th of last month
        // to the 14th of this month. If today is the 20th, it runs from the 15th of this month to
        // the 14th of next month.
        LocalDate from = SampleRecords.TODAY.withDayOfMonth(15);
        if (SampleRecords.TODAY.getDayOfMonth() < 15) {
            from = from.minusMonths(1);
        }
        String range = from + " 至 " + from.plusMonths(1).minusDays(1);
        assertEquals(range, ((TextView) month.findViewById(R.id.tv_range)).getText().toString());
    }

    @Test
    public void yearTabGivesEachMonthsTotals() {
        View year = page(openHistory(2), 2);
        CombinedChart chart = year.findViewById(R.id.chart);
        List<BarEntry> months = ((BarDataSet) chart.getData().getBarData().getDataSetByIndex(0)).getValues();
        // The bars are indexed by month value minus one, twelve in all, one per month of the year.
        assertEquals(12, months.size());
        assertArrayEquals(new float[]{812.5f, 0f}, months.get(SampleRecords.TODAY.getMonthValue() - 1).getYVals(), 0.001f);
        assertArrayEquals(new float[]{37.5f, 5000f}, months.get(SampleRecords.OTHER.getMonthValue() - 1).getYVals(), 0.001f);
        // expense is drawn in the expense colour, income in the income colour
        int expense = ThemeManager.resolveThemeAttr(year.getContext(), R.attr.colorAppExpense);
        int income = ThemeManager.resolveThemeAttr(year.getContext(), R.attr.colorAppIncome);
        // The bar set's colours are listed in the same order as each bar's stacked values:
        // expense, then income.
        assertEquals(List.of(expense, income), chart.getData().getBarData().getDataSetByIndex(0).getColors());
        assertEquals(expense, chart.getData().getLineData().getDataSetByIndex(0).getColor());
    }

    /**
     * Builds the activity that from started most recently, then idles the main looper so its first
     * results appear.
     */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseQuickAdapter<T, ?> adapter(android.app.Activity activity, int listId) {
        return (BaseQuickAdapter<T, ?>) ((RecyclerView) activity.findViewById(listId)).getAdapter();
    }

    /** The year tab's menu opens the statement for the whole year. */
    private static StatementActivity yearStatement() {
        HistoryActivity history = openHistory(2);
        // The year tab's show_statement item opens StatementActivity for the year.
        shadowOf(history).clickMenuItem(R.id.show_statement);
        return next(history, StatementActivity.class);
    }

    @Test
    public void statementGivesEachCategorysSumAndShare() throws Exception {
        StatementActivity statement = yearStatement();
        BaseQuickAdapter<StatementListItem, ?> outList = adapter(statement, R.id.rv_out);
        BaseQuickAdapter<StatementListItem, ?> inList = adapter(statement, R.id.rv_in);
        // Both lists load on their own, so the wait covers the two expense rows and the one income
        // row together.
        waitFor(() -> outList.getData().size() == 2 && inList.getData().size() == 1);
        List<StatementListItem> out = outList.getData();
        assertEquals(2, out.size());
        // Expense rows come largest first. The year's expense is 850 (812.50 + 37.50): Rent 800 is
        // 800/850 ≈ 0.941 of it, and Food 50 is 50/850 ≈ 0.059.
        assertEquals("Rent", out.get(0).getCategoryName());
        assertEquals(800.0, out.get(0).getMoneyOfCategory(), 0.001);
        assertEquals(800 / 850f, out.get(0).getPercentage(), 0.0001);
        assertEquals("Food", out.get(1).getCategoryName());
        assertEquals(50.0, out.get(1).getMoneyOfCategory(), 0.001);
        assertEquals(50 / 850f, out.get(1).getPercentage(), 0.0001);
        List<StatementListItem> in = inList.getData();
        assertEquals("Salary", in.get(0).getCategoryName());
        // Salary is the only income, so its share is 1.
        assertEquals(1f, in.get(0).getPercentage(), 0.0001);
    }

    @Test
    public void categoryDetailListsItsRecords() throws Exception {
        StatementActivity statement = yearStatement();
        BaseQuickAdapter<StatementListItem, ?> out = adapter(statement, R.id.rv_out);
        waitFor(() -> out.getData().size() == 2);
        // Position 1 is Food, the second expense row. The clicked view is not needed, so null is
        // passed.
        out.getOnItemClickListener().onItemClick(out, null, 1);
        StatementDetailActivity detail = next(statement, StatementDetailActivity.class);
        assertEquals("50.00", ((TextView) detail.findViewById(R.id.total_money)).getText().toString());
        // Both totals must have been laid out with some width.
        assertTrue(detail.findViewById(R.id.total_money).getWidth() > 0 && detail.findViewById(R.id.total_money_previous).getWidth() > 0);
        List<Double> money = new ArrayList<>();
        for (MonthRecordDetail row : HistoryAndStatisticsTest.<MonthRecordDetail>adapter(detail, R.id.list).getData()) {
            // Header rows group records by date and carry no record. Only the other rows hold one
            // in t.
            if (!row.isHeader) {
                money.add(row.t.getMoney());
            }
        }
        // Food's three records, 12.5, 7.5 and 30.0, add up to the 50.00 total above.
        assertEquals(List.of(12.5, 7.5, 30.0), money);
    }

    @Test
    public void searchByKeywordAndDatesFindsRowsAndSums() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_search, 0);
        SearchActivity search = next(main, SearchActivity.class);
        SearchView searchView = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();

        searchView.setQuery("lunch", true);
        ShadowLooper.idleMainLooper();
        // Across both months, two records match "lunch", in one category, with a balance of
        // −(12.50 + 30.00).
        assertEquals("共 2 笔，1 个分类，结余 -42.50", ((TextView) search.findViewById(R.id.tv_statistics)).getText().toString());

        ((TextView) search.findViewById(R.id.tv_start_time)).setText(SampleRecords.OTHER.withDayOfMonth(1).toString());
        ((TextView) search.findViewById(R.id.tv_end_time)).setText(SampleRecords.OTHER.withDayOfMonth(28).toString());
        searchView.setQuery("lunch", true);
        ShadowLooper.idleMainLooper();
        // Limited to days 1–28 of OTHER's month, only the 30.00 lunch is left.
        assertEquals("共 1 笔，1 个分类，结余 -30.00", ((TextView) search.findViewById(R.id.tv_statistics)).getText().toString());
        // The two rows are the date header and the one matching record.
        assertEquals(2, HistoryAndStatisticsTest.<MonthRecordDetail>adapter(search, R.id.list).getData().size());
    }

    @Test
    public void loadMoreAfterAKeywordSearchShowsTheSecondPage() {
        for (int day = 1; day <= 9; day++) {
            // Nine 1.00 lunches are added on 2000-01-01 to 2000-01-09. The "2000-01-0" + day form
            // only works for single-digit days.
            AccountRepository.getInstance().insertRecord(new Record(10L + day, 1.0, "2000-01-0" + day, "12:00:00", Record.OUT, SampleRecords.FOOD, null, null, null, "lunch"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_search, 0);
        SearchActivity search = next(main, SearchActivity.class);
        ((SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("lunch", true);
        ShadowLooper.idleMainLooper();
        // Eleven dates hold a lunch: ten on the first page, one on the second. The list is laid out
        // tall enough to reach its load-more row.
        RecyclerView list = search.findViewById(R.id.list);
        // The list is laid out 20000 px tall so the load-more row is bound, which asks for the
        // second page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        ShadowLooper.idleMainLooper();

        // Each header row stands for one date, so counting headers counts the dates across both
        // pages.
        long dates = HistoryAndStatisticsTest.<MonthRecordDetail>adapter(search, R.id.list).getData().stream().filter(row -> row.isHeader).count();
        assertEquals(11, dates);
    }
}
