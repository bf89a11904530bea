/*
 * Shows one day of the account book: a calendar, that day's income and expense totals, and a list
 * of its records. Setup happens in onActivityReady, which ends with resetToToday; after that, a
 * calendar tap, the title's date picker (through SelectDateCallback) and a DateChangedEvent all
 * lead to the same pair of calls, updateSummary and loadRecords, for a date string from
 * DateUtils.formatDefault. A separate LiveData of dated days keeps an EventDayDecorator on the
 * calendar. Views are found through getCachedView, whose cache is emptied when the view is
 * destroyed.
 */
package com.velneria.accountbook.ui.fragment.history;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseFragment;
import com.velneria.accountbook.model.DatabaseEntity.Record;
import com.velneria.accountbook.ui.activity.HistoryActivity;
import com.velneria.accountbook.ui.activity.SearchActivity;
import com.velneria.accountbook.ui.activity.StatementActivity;

import app.adapter.StatementAdapter;
import app.callbacks.ActivityCallbacks;
import app.datepicker.DialogBuilder;
import com.velneria.accountbook.event.CategoryChangedEvent;
import com.velneria.accountbook.event.DateChangedEvent;
import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.SettingsChangedEvent;
import app.storage.AppPreferences;
import app.repository.AccountRepository;
import app.util.DateUtils;
import app.util.MoneyFormatter;
import app.util.ThemeManager;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HistoryByDayFragment extends BaseFragment implements ActivityCallbacks, HistoryActivity.HistoryActivityListener, OnDateSelectedListener {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final HistoryByDayFragment newInstance() {
            return new HistoryByDayFragment();
        }
    }

    /**
     * One adapter for the fragment's whole life; the search header is added to it once, in
     * onActivityReady.
     */
    private final StatementAdapter recordAdapter = new StatementAdapter();
    /**
     * The query observed for the day on screen, kept so loadRecords can detach from it before
     * switching days.
     */
    private LiveData<List<Record>> currentRecords;
    private TextView titleView;
    private TextView incomeView;
    private TextView expenseView;
    private View containerView;
    /**
     * Views looked up by id, filled on demand by getCachedView and cleared in onDestroyView so a
     * recreated view hierarchy never gets views from the old one.
     */
    public Map<Integer, View> viewCache;
    /**
     * The same observer instance serves every day's query, which is what lets removeObserver in
     * loadRecords detach it from the previous LiveData.
     */
    private final Observer<List<Record>> recordsObserver = list -> updateRecords(this, list);

    public HistoryByDayFragment() {
        viewCache = new LinkedHashMap<>();
    }

    /**
     * Each emission replaces the adapter's whole data set with that day's records.
     */
    private static final void updateRecords(HistoryByDayFragment fragment, List<Record> list) {
        fragment.recordAdapter.setNewData((List) list);
    }

    private static final void openDatePicker(HistoryByDayFragment fragment, MaterialCalendarView materialCalendarView, View view) {
        // The picker opens preset to the calendar's selected day; picking a date goes to
        // SelectDateCallback, which selects that day on the calendar.
        DialogBuilder.show$default(new DialogBuilder(fragment.getHostContext()).setSelectedDateText(DateUtils.formatDefault(materialCalendarView.getSelectedDate().getDate())).setOnDateSelectListener(new SelectDateCallback(fragment)), false, 1, null);
    }

    private static final void openSearch(HistoryByDayFragment historyByDayFragment, View view) {
        // Reached by tapping the list header.
        historyByDayFragment.startActivity(new Intent(historyByDayFragment.getHostContext(), SearchActivity.class));
    }

    /**
     * A null date changes nothing. Both sums run from str to str, so they cover that single day;
     * the two calls differ only in their third argument, and the first result goes to the income
     * view, the second to the expense view.
     */
    private final void updateSummary(String str) {
        if (str != null) {
            TextView textView3 = this.titleView;
            if (textView3 != null) {
                textView3.setText(str);
            }
            AccountRepository instance = AccountRepository.provider.getInstance();
            double sumBetween$default = AccountRepository.sumBetween$default(instance, str, str, 0, 1, false, null, 48, null);
            AccountRepository instance2 = AccountRepository.provider.getInstance();
            double sumBetween$default2 = AccountRepository.sumBetween$default(instance2, str, str, 1, 1, false, null, 48, null);
            TextView textView4 = this.incomeView;
            if (textView4 != null) {
                textView4.setText(MoneyFormatter.formatMoney(sumBetween$default));
            }
            TextView textView5 = this.expenseView;
            if (textView5 != null) {
                textView5.setText(MoneyFormatter.formatMoney(sumBetween$default2));
            }
        }
    }

    /**
     * Lets EventDayDecorator resolve theme colours through this fragment's host context.
     */
    public static final Context getActivityContext(HistoryByDayFragment fragment) {
        return fragment.getHostContext();
    }

    /**
     * The previous LiveData loses the shared observer before being replaced. The new query is then
     * observed with this fragment as lifecycle owner. A null result leaves currentRecords null and
     * the list keeps its last data.
     */
    private final void loadRecords(String str) {
        LiveData<List<Record>> liveData = this.currentRecords;
        if (liveData != null) {
            liveData.removeObserver(this.recordsObserver);
        }
        LiveData<List<Record>> observeRecordsByDate = AccountRepository.provider.getInstance().observeRecordsByDate(str);
        this.currentRecords = observeRecordsByDate;
        if (observeRecordsByDate != null) {
            observeRecordsByDate.observe(this, this.recordsObserver);
        }
    }

    private final void observeMarkedDays() {
        // Observed with this fragment as lifecycle owner; each new list of dates rebuilds the
        // calendar's highlight.
        AccountRepository.provider.getInstance().observeDates().observe(this, list -> applyMarkedDays(this, list));
    }

    /**
     * All decorators are removed before the new one is added, so repeated emissions replace the
     * highlight rather than stacking one decorator per emission.
     */
    private static final void applyMarkedDays(HistoryByDayFragment fragment, List list) {
        ((MaterialCalendarView) fragment.getCachedView(R.id.calendarView)).removeDecorators();
        EventDayDecorator decorator = new EventDayDecorator(list, fragment);
        ((MaterialCalendarView) fragment.getCachedView(R.id.calendarView)).addDecorator(decorator);
    }

    private final void applyThemeColors() {
        // In colourful mode both the container and the calendar get the same drawable; otherwise
        // they get two different theme shades.
        if (AppPreferences.isColorful()) {
            View view = this.containerView;
            if (view != null) {
                view.setBackgroundResource(R.drawable.shape_calendar_bg);
            }
            ((MaterialCalendarView) getCachedView(R.id.calendarView)).setBackgroundResource(R.drawable.shape_calendar_bg);
        } else {
            View view2 = this.containerView;
            if (view2 != null) {
                view2.setBackgroundColor(ThemeManager.resolveThemeAttr(getHostContext(), R.attr.colorPrimary_200));
            }
            ((MaterialCalendarView) getCachedView(R.id.calendarView)).setBackgroundColor(ThemeManager.resolveThemeAttr(getHostContext(), R.attr.colorPrimary_300));
        }
    }

    @Override
    public void onDateSelected(MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean z) {
        // The tapped day becomes the same string form that updateSummary, loadRecords and
        // EventDayDecorator work with.
        String formatDay = DateUtils.formatDefault(calendarDay.getDate());
        String formatDay2 = DateUtils.formatDefault(calendarDay.getDate());
        loadRecords(formatDay2);
        updateSummary(formatDay);
    }

    @Override
    public void resetToToday() {
        // Today's string drives the summary and the list even when the calendar view cannot be
        // found.
        String today = DateUtils.getToday();
        // setCurrentDate moves the calendar to today's page, and setSelectedDate highlights today.
        if (((MaterialCalendarView) getCachedView(R.id.calendarView)) != null) {
            ((MaterialCalendarView) getCachedView(R.id.calendarView)).setCurrentDate(Calendar.getInstance());
            ((MaterialCalendarView) getCachedView(R.id.calendarView)).setSelectedDate(Calendar.getInstance().getTime());
        }
        updateSummary(today);
        loadRecords(today);
    }

    @Override
    public void openStatement() {
        // The calendar's current date is sent as both start and end, so the statement covers one
        // day.
        String formatDay = DateUtils.formatDefault(((MaterialCalendarView) getCachedView(R.id.calendarView)).getCurrentDate().getDate());
        StatementActivity.Companion.start(getHostContext(), formatDay, formatDay);
    }

    @Override
    public void scrollToTop() {
        // Position 0 is the search header added in onActivityReady.
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.rv);
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        // These four views live in fields rather than in viewCache, and each use of them checks
        // for null first.
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.incomeView = (TextView) view.findViewById(R.id.income);
        this.expenseView = (TextView) view.findViewById(R.id.expense);
        this.containerView = view.findViewById(R.id.container);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_by_day;
    }

    @Override
    protected void onActivityReady() {
        super.onActivityReady();
        // From here on the fragment receives the onEventMainThread events handled further down.
        EventBus.register(this);
        applyThemeColors();
        ((MaterialCalendarView) getCachedView(R.id.calendarView)).setOnDateChangedListener(this);
        ((MaterialCalendarView) getCachedView(R.id.calendarView)).setOnTitleClickListener(view -> openDatePicker(this, (MaterialCalendarView) getCachedView(R.id.calendarView), view));
        // The weekly or monthly layout comes from the stored preference; the settings handler
        // applies the same choice again when settings change.
        boolean isUseWeekView = AppPreferences.isUseWeekView();
        ((MaterialCalendarView) getCachedView(R.id.calendarView)).state().edit().setCalendarDisplayMode(isUseWeekView ? CalendarMode.WEEKS : CalendarMode.MONTHS).commit();
        observeMarkedDays();
        ((RecyclerView) getCachedView(R.id.rv)).setLayoutManager(new LinearLayoutManager(getHostContext()));
        // The header is inflated with no parent and added before the adapter is attached to the
        // list.
        View inflate = View.inflate(getHostContext(), R.layout.header_history_by_day, null);
        this.recordAdapter.addHeaderView(inflate);
        ((RecyclerView) getCachedView(R.id.rv)).setAdapter(this.recordAdapter);
        inflate.setOnClickListener((v) -> openSearch(this, v));
        // Runs last, once the date listener, the decorator observer and the adapter are in place,
        // so today's title, totals and records fill the new views.
        resetToToday();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the parent's teardown so the next getCachedView call searches the new view
        // instead of reusing old views.
        clearViewCache();
    }

    public final void onEventMainThread(CategoryChangedEvent categoryChangedEvent) {
        // Adding a category leaves the list as it is; any other change type redraws every row.
        if (categoryChangedEvent.getChangeType() != CategoryChangedEvent.TYPE_ADD) {
            this.recordAdapter.notifyDataSetChanged();
        }
    }

    public final void onEventMainThread(DateChangedEvent dateChangedEvent) {
        // Reloads the day still selected on the calendar, not today, after dates have changed
        // elsewhere.
        String formatDay = DateUtils.formatDefault(((MaterialCalendarView) getCachedView(R.id.calendarView)).getSelectedDate().getDate());
        updateSummary(formatDay);
        loadRecords(formatDay);
    }

    public final void onEventMainThread(SettingsChangedEvent settingsChangedEvent) {
        // Re-applies colours, redraws rows and resets the week or month mode, so settings changes
        // show without rebuilding the fragment.
        applyThemeColors();
        this.recordAdapter.notifyDataSetChanged();
        (AppPreferences.isUseWeekView() ? ((MaterialCalendarView) getCachedView(R.id.calendarView)).state().edit().setCalendarDisplayMode(CalendarMode.WEEKS) : ((MaterialCalendarView) getCachedView(R.id.calendarView)).state().edit().setCalendarDisplayMode(CalendarMode.MONTHS)).commit();
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        // When the fragment becomes visible and the calendar's selection colour no longer matches
        // the accent, both are updated; invalidateDecorators makes EventDayDecorator redraw its
        // circles in the new accent.
        if (z && getRootView() != null && ((MaterialCalendarView) getCachedView(R.id.calendarView)).getSelectionColor() != ThemeManager.resolveThemeAttr(getHostContext(), R.attr.colorAccent)) {
            ((MaterialCalendarView) getCachedView(R.id.calendarView)).setSelectionColor(ThemeManager.resolveThemeAttr(getHostContext(), R.attr.colorAccent));
            ((MaterialCalendarView) getCachedView(R.id.calendarView)).invalidateDecorators();
        }
    }

    /**
     * Returns null when the fragment has no view or the id is not in it; a view found once is
     * cached by id until clearViewCache runs.
     */
    public View getCachedView(int i) {
        Map<Integer, View> map = this.viewCache;
        Integer valueOf = Integer.valueOf(i);
        View view = map.get(valueOf);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            if (view == null) {
                return null;
            }
            map.put(valueOf, view);
        }
        return view;
    }

}
