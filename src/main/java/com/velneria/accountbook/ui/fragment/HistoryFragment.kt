/*
 * Shows a calendar that marks the days having account records and, for the selected day, lists
 * that day's records with its income and expense totals. setUp wires the toolbar, colors, week or
 * month mode, the marked-day decorator and the record list, then selects today. Picking a date, or
 * a RecordChangedEvent, turns the day into a DateUtils.formatDefault string and refreshes both the
 * totals and the list for it. loadRecords swaps the list's LiveData source and moves the one
 * shared observer along with it. Settings events reapply the colors and the display mode.
 */
package com.velneria.accountbook.ui.fragment

import android.content.Intent
import android.graphics.Typeface
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import com.velneria.accountbook.MainActivity
import com.velneria.accountbook.R
import com.velneria.accountbook.base.BaseFragment
import com.velneria.accountbook.data.AccountRepository
import com.velneria.accountbook.db.entity.Record
import com.velneria.accountbook.event.DataChangedEvent
import com.velneria.accountbook.event.EventBus
import com.velneria.accountbook.event.RecordChangedEvent
import com.velneria.accountbook.event.SettingsChangedEvent
import com.velneria.accountbook.ui.activity.SearchActivity
import com.velneria.accountbook.ui.adapter.RecordAdapter
import app.util.DateUtils
import app.util.MoneyFormatter
import app.storage.AppPreferences
import app.util.ThemeManager
import kotlinx.android.synthetic.main.fragment_history.*
import java.util.Calendar

class HistoryFragment : BaseFragment(), OnDateSelectedListener {
    private var adapter: RecordAdapter? = null
    private var todayInView: TextView? = null
    private var todayOutView: TextView? = null
    private var dateView: TextView? = null
    private var sideNavBarView: View? = null
    private var records: List<Record>? = null
    /**
     * The LiveData currently feeding the list, kept so loadRecords can detach the observer from it
     * before switching to another day.
     */
    private var recordsLiveData: LiveData<List<Record>>? = null

    /**
     * One instance is shared by every day's LiveData, which lets removeObserver find it later;
     * each emission replaces the adapter's whole list.
     */
    private val recordsObserver = Observer<List<Record>> { data ->
        adapter?.setNewData(data)
    }

    private fun observeMarkedDays() {
        val repository = AccountRepository.getInstance()
        val datasLive = repository.getRecordDays()
        datasLive.observe(this, Observer { array ->
            calendar.removeDecorators()
            // Highlights the days that have records
            val dot = object : DayViewDecorator {
                // Every marked day gets an accent-colored dot, bold text and a label 1.4 times the
                // normal size.
                public override fun decorate(view: DayViewFacade) {
                    val ctx = mContext
                    // The color is read from the theme each time this runs, so
                    // invalidateDecorators after an accent change redraws the dots in the new
                    // color.
                    val color = ThemeManager.resolveThemeAttr(ctx, R.attr.colorAccent)
                    view.addSpan(DotSpan(color))
                    view.addSpan(StyleSpan(Typeface.BOLD))
                    view.addSpan(RelativeSizeSpan(1.4f))
                }

                // A day is marked only when its DateUtils.formatDefault string is in the emitted array,
                // so both sides must use the same day format.
                public override fun shouldDecorate(day: CalendarDay): Boolean {
                    val date = DateUtils.formatDefault(day.date)
                    return array.contains(date)
                }
            }
            calendar.addDecorator(dot)
        })
    }

    /**
     * Moves both the visible page and the selection to now, then loads the totals and records for
     * today's date string.
     */
    private fun showToday() {
        val date = DateUtils.getToday()
        if (calendar != null) {
            calendar.setCurrentDate(Calendar.getInstance())
            calendar.setSelectedDate(Calendar.getInstance().time)
        }
        updateSummary(date)
        loadRecords(date)
    }

    override fun setUp() {
        super.setUp()
        toolbar.setTitle(R.string.history_fragment_title)
        toolbar.inflateMenu(R.menu.fragment_history)
        toolbar.setOnMenuItemClickListener { item: MenuItem? ->
            showToday()
            // Any menu item jumps to today; returning false reports the click as not consumed.
            false
        }
        // Tapping the toolbar scrolls the record list back to its first row.
        toolbar.setOnClickListener { rv.smoothScrollToPosition(0) }
        // Registers this fragment so that the onEventMainThread methods below receive events.
        EventBus.register(this)
        (activity as MainActivity).bindToolbar(toolbar)
        applyTheme()
        calendar.setOnDateChangedListener(this)
        if (AppPreferences.isUseWeekView()) {
            // 设置日历的显示格式为周显示
            calendar.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit()
        } else {
            calendar.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit()
        }
        observeMarkedDays()
        rv.setLayoutManager(LinearLayoutManager(mContext))
        adapter = RecordAdapter(records)
        val emptyView = View.inflate(mContext, R.layout.empty_history, null)
        adapter?.setEmptyView(emptyView)
        rv.setAdapter(adapter)
        // The search screen opens only while the list has no rows, so a tap that reaches this view
        // while rows are shown does nothing.
        emptyView.setOnClickListener { v: View? ->
            val adapter1 = adapter
            if ((adapter1?.data?.size ?: 0) <= 0) {
                startActivity(Intent(mContext, SearchActivity::class.java))
            }
        }
        // Runs last so the adapter already exists when the first records arrive.
        showToday()
    }

    /**
     * The selected flag is not checked; both strings come from the same day, so the list and the
     * totals always describe the same date.
     */
    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        val date1 = DateUtils.formatDefault(date.date)
        val query = DateUtils.formatDefault(date.date)
        loadRecords(query)
        updateSummary(date1)
    }

    private fun applyTheme() {
        if (AppPreferences.isColorful()) {
            sideNavBarView?.setBackgroundResource(R.drawable.side_nav_bar_colorful)
            calendar.setBackgroundResource(R.drawable.side_nav_bar_colorful)
        } else {
            sideNavBarView?.setBackgroundColor(ThemeManager.resolveThemeAttr(mContext, R.attr.colorPrimary_300))
            calendar.setBackgroundColor(ThemeManager.resolveThemeAttr(mContext, R.attr.colorPrimary_200))
        }
    }

    private fun loadRecords(date: String) {
        // Without this step, the old day's LiveData would keep pushing its records into the list
        // after a new day is chosen.
        recordsLiveData?.removeObserver(recordsObserver)
        val repository = com.velneria.accountbook.data.AccountRepository.getInstance()
        recordsLiveData = repository.getRecordsByDay(date)
        recordsLiveData?.observe(this, recordsObserver)
    }

    /**
     * A null date returns at once and leaves the previous text in place.
     */
    private fun updateSummary(date: String?) {
        if (date == null) return
        dateView?.text = date
        // Start and end are the same day, so the total covers only that day. 0 feeds the income
        // view and 1 the expense view. Unlike the records, these totals are read once here, so
        // they change only when updateSummary runs again.
        val intoday = com.velneria.accountbook.data.AccountRepository.getInstance().getTotalMoney(
            date, date, 0, true
        )
        val outtoday = com.velneria.accountbook.data.AccountRepository.getInstance().getTotalMoney(
            date, date, 1, true
        )
        todayInView?.text = MoneyFormatter.formatMoney(intoday)
        todayOutView?.text = MoneyFormatter.formatMoney(outtoday)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_history
    }

    override fun bindViews(rootView: View) {
        super.bindViews(rootView)
        dateView = rootView.findViewById(R.id.text_date)
        todayInView = rootView.findViewById(R.id.today_in)
        todayOutView = rootView.findViewById(R.id.today_out)
        sideNavBarView = rootView.findViewById(R.id.side_nav_bar)
    }

    public override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // The mRootView check skips this before the views exist.
        if (visible && mRootView != null) {
            val currentColor = calendar.selectionColor
            val accentColor = ThemeManager.resolveThemeAttr(mContext, R.attr.colorAccent)
            // The color is reset and the decorators redrawn only when it no longer matches the
            // theme accent, which picks up theme changes made while the fragment was hidden.
            if (currentColor != accentColor) {
                calendar.setSelectionColor(
                    ThemeManager.resolveThemeAttr(
                        mContext, R.attr.colorAccent
                    )
                )
                calendar.invalidateDecorators()
            }
        }
    }

    fun onEventMainThread(event: DataChangedEvent) {
        // Events of type TYPE_NO_REFRESH are ignored. Other types only redraw the current rows and
        // do not query them again.
        if (event.type == DataChangedEvent.TYPE_NO_REFRESH) {
            return
        }
        if (adapter != null) {
            adapter?.notifyDataSetChanged()
        }
    }

    fun onEventMainThread(event: RecordChangedEvent) {
        // The day is read back from the calendar's selection, so the query follows whatever date
        // the user last picked.
        val date = DateUtils.formatDefault(
            calendar.selectedDate.date
        )
        updateSummary(date)
        loadRecords(date)
    }

    /**
     * Reapplies the same colors and display mode that setUp chose, then redraws the rows so they
     * show the new settings.
     */
    fun onEventMainThread(event: SettingsChangedEvent) {
        applyTheme()
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
        if (AppPreferences.isUseWeekView()) {
            calendar.state().edit().setCalendarDisplayMode(
                CalendarMode.WEEKS
            ).commit()
        } else {
            calendar.state().edit().setCalendarDisplayMode(
                CalendarMode.MONTHS
            ).commit()
        }
    }
}
