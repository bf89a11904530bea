/*
 * Shows one year of account history: a combined bar-and-line chart of monthly money out and in
 * with running totals, above a paged list of detail records for the same date span.
 * onActivityReady sets up the list, chart and click listeners, then calls updateYearRange. That
 * method turns the shared calendar into dateFrom/dateTo strings and starts loadYearData for the
 * chart and loadHistory for the first page. The year buttons, the date picker, resetToToday and
 * repository table changes all move the calendar and go back through updateYearRange. setupChart
 * must run before setChartData, because the label count is read from the axis maximum that
 * setupChart sets.
 */
package com.velneria.accountbook.ui.fragment.history

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.StatementAdapter
import app.datepicker.DialogBuilder
import app.repository.AccountRepository
import app.storage.AppPreferences
import app.util.ThemeManager

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.velneria.accountbook.R
import com.velneria.accountbook.base.BaseFragment
import com.velneria.accountbook.model.YearHistoryChartBean
import com.velneria.accountbook.ui.activity.HistoryActivity
import com.velneria.accountbook.ui.activity.StatementActivity
import com.velneria.accountbook.view.marker.BaseMarkerView

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import androidx.lifecycle.Lifecycle

import dispose.AutoDisposeUtil
import rx.SchedulerProvider
import app.callbacks.ActivityCallbacks
import app.core.ToastHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlin.math.min

/**
 * 按年显示的历史记录Fragment
 */
class HistoryByYearFragment : BaseFragment(), ActivityCallbacks, HistoryActivity.HistoryActivityListener {

    override fun getLayoutId() = R.layout.fragment_history_by_year

    companion object {
        fun newInstance(): HistoryByYearFragment {
            return HistoryByYearFragment()
        }
    }

    /**
     * One adapter instance lives as long as the fragment; loadHistory either replaces or appends
     * its data.
     */
    private val adapter = StatementAdapter()
    /**
     * Inflated against the RecyclerView without attaching, so it gets that parent's layout params;
     * loadHistory uses it as the empty view while the first page is loading.
     */
    private val headerView by lazy {
        layoutInflater.inflate(
            R.layout.trade_logs_adapter_header,
            view?.findViewById<RecyclerView>(R.id.rv),
            false
        )
    }

    /**
     * Becomes the empty view once a page has loaded, replacing the header.
     */
    private val footerView by lazy {
        layoutInflater.inflate(R.layout.trades_logs_adapter_footer, view?.findViewById<RecyclerView>(R.id.rv), false)
    }

    /**
     * Stays 0 until the first updateYearRange, so that first call always passes the unchanged-year
     * check.
     */
    private var currentYear = 0
    /**
     * Shared cursor that the buttons, picker and reset move; updateYearRange reads its year and
     * then reuses it as scratch space for the range arithmetic.
     */
    private val calendar = Calendar.getInstance().also {
        it.timeInMillis = System.currentTimeMillis()
    }
    /**
     * Range start and end as "yyyy-MM-dd" strings, filled by updateYearRange; used for list
     * queries and openStatement.
     */
    private var dateFrom = ""
    private var dateTo = ""
    private val queryFormat = (DateFormat.getInstance() as SimpleDateFormat)
    /**
     * Number of list pages loaded so far; each request asks for page + 1 with 10 rows, and the
     * counter only grows after a successful result.
     */
    private var page = 0
    private var chartDisposable: Disposable? = null
    private var listDisposable: Disposable? = null

    /**
     * Runs from a post() so the month row is already measured; the collapsed toolbar keeps at
     * least that row's height, and the chart margin is taken from the row height.
     */
    private fun adjustToolbarHeight() {
        val ctl = requireView().findViewById<CollapsingToolbarLayout>(R.id.ctl)
        val ll = requireView().findViewById<LinearLayout>(R.id.ll_month)
        ctl.minimumHeight = ll.measuredHeight
        val lp = requireView().findViewById<CombinedChart>(R.id.chart).layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = ll.height
    }

    /**
     * Called by the adapter's load-more listener; passing true appends the next page rather than
     * resetting.
     */
    private fun refreshHistory() {
        loadHistory(true)
    }

    /**
     * Any change in these tables recomputes the current year with refresh forced, reloading both
     * chart and list; the observer is tied to this fragment's lifecycle.
     */
    private fun observeDataChanges() {
        AccountRepository.get()
            .observeTables("RECORD", "PAY_ACCOUNT", "BALANCE_CHANGE_NOTE", "CATEGORY")
            .observe(this) {
                onDataChanged(it)
            }
    }

    private fun onDataChanged(changes: Set<String>) {
        updateYearRange(true)
    }

    /**
     * A null result hides the chart. Otherwise each month becomes one stacked bar at x = index + 1
     * (slot 0 moneyOut, slot 1 moneyIn) plus two running-total line points.
     */
    private fun setChartData(data: List<YearHistoryChartBean>?) {
        if (data === null) {
            requireView().findViewById<CombinedChart>(R.id.chart).visibility = View.GONE
            return
        }
        val chart = requireView().findViewById<CombinedChart>(R.id.chart)
        val expenseEntries = ArrayList<BarEntry>()
        val expenseTotalEntries = ArrayList<Entry>()
        val incomeTotalEntries = ArrayList<Entry>()
        // The leading blank label fills x = 0, so the formatter's index i + 1 lines up with
        // data[i].month.
        val months = arrayListOf<String>("")
        val tooltips = arrayListOf<String>()
        var expenseTotal = 0f
        var incomeTotal = 0f
        data.forEachIndexed { i, item ->
            expenseEntries.add(
                BarEntry(
                    i + 1f,
                    floatArrayOf(item.moneyOut, item.moneyIn)
                )
            )
            // incomeTotal accumulates moneyOut and expenseTotal accumulates moneyIn. For example,
            // moneyOut of 10 then 5 gives line points 10 and 15.
            incomeTotal += item.moneyOut
            expenseTotal += item.moneyIn
            expenseTotalEntries.add(Entry(i + 1f, incomeTotal))
            incomeTotalEntries.add(Entry(i + 1f, expenseTotal))
            months.add(item.month)
            tooltips.add(
                getString(
                    R.string.range_annually,
                    item.dateFrom,
                    item.dateTo
                )
            )
        }
        // A year whose totals are both zero or below hides the chart instead of drawing empty
        // bars.
        if (incomeTotal <= 0 && expenseTotal <= 0) {
            chart.visibility = View.GONE
            return
        } else {
            chart.visibility = View.VISIBLE
        }
        val expenseColor = ThemeManager.resolveThemeAttr(
            hostContext,
            R.attr.colorAppExpense
        )
        val incomeColor = ThemeManager.resolveThemeAttr(
            hostContext,
            R.attr.colorAppIncome
        )
        val barDataSetExpenses = BarDataSet(expenseEntries, "")
        barDataSetExpenses.setStackLabels(arrayOf(getString(R.string.expense), getString(R.string.income)))
        barDataSetExpenses.setDrawValues(false)
        // The two colours map, in order, to stack slot 0 (moneyOut) and slot 1 (moneyIn).
        barDataSetExpenses.colors = arrayListOf(expenseColor, incomeColor)
        barDataSetExpenses.axisDependency = YAxis.AxisDependency.LEFT
        val lineDataSetExpenses = LineDataSet(expenseTotalEntries, getString(R.string.total_expense))
        val lineDataSetIncomes = LineDataSet(incomeTotalEntries, getString(R.string.total_income))
        lineDataSetExpenses.also {
            it.color = expenseColor
            it.lineWidth = 2f
            it.setCircleColor(expenseColor)
            it.circleRadius = 1.5f
            it.setDrawCircleHole(true)
            it.circleHoleRadius = 1.1f
            it.setDrawFilled(false)
            it.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            it.setDrawValues(false)
            it.setDrawHighlightIndicators(false)
        }
        lineDataSetIncomes.also {
            it.color = incomeColor
            it.lineWidth = 2f
            it.setCircleColor(incomeColor)
            it.circleRadius = 1.5f
            it.setDrawCircleHole(false)
            it.setDrawFilled(false)
            it.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            it.setDrawHighlightIndicators(false)
            it.setDrawValues(false)
        }
        chart.xAxis.valueFormatter = IndexAxisValueFormatter(months)
        // Reads the axis maximum of 13 set in setupChart, so every month slot from 0 to 13 can get
        // a label.
        chart.xAxis.labelCount = chart.xAxis.axisMaximum.toInt()
        chart.data = CombinedData().also {
            it.setData(
                LineData(lineDataSetExpenses, lineDataSetIncomes).also { ld ->
                    ld.isHighlightEnabled = true
                }
            )
            it.setData(
                BarData(barDataSetExpenses).also { bd ->
                    bd.isHighlightEnabled = true
                }
            )
        }
        // Pre-selects the last month's bar: months.lastIndex equals data.size, which is the last
        // bar's x. The stack slot is 0 when the moneyOut total is larger and 1 otherwise, ties
        // included.
        chart.highlightValue(
            Highlight(
                months.lastIndex.toFloat(), Float.NaN,
                if (expenseTotal < incomeTotal) 0 else 1
            ).also {
                it.dataIndex = 0
            }
        )
        // fitScreen resets any zoom or pan left over from the previous year's data.
        chart.animateX(500)
        chart.fitScreen()
    }

    @Synchronized
    private fun loadYearData(year: Int) {
        // Disposing the previous subscription stops a slower, older year from overwriting the
        // chart after the user has moved on.
        chartDisposable?.dispose()
        chartDisposable = AccountRepository.get()
            .observeYearHistory(year)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(SchedulerProvider.io())
            .`as`(AutoDisposeUtil.bind(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                setChartData(it)
            }, {
                it.printStackTrace()
                ToastHelper.showToast(R.string.compute_failure)
            })
    }

    @Synchronized
    private fun loadHistory(loadMore: Boolean) {
        // A fresh load drops the old subscription, clears the rows, shows the header as a loading
        // placeholder and restarts paging from page 1.
        if (!loadMore) {
            listDisposable?.dispose()
            adapter.setNewData(null)
            adapter.setEmptyView(headerView)
            page = 0
        }
        listDisposable = AccountRepository.get()
            .observeDateRangeDetails(page + 1, 10, dateFrom, dateTo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(SchedulerProvider.io())
            .`as`(AutoDisposeUtil.bind(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                // The counter only advances on success, so after loadMoreFail the next load-more
                // retries the same page.
                ++page
                adapter.setEmptyView(footerView)
                when {
                    !loadMore -> adapter.setNewData(it)
                    else -> adapter.addData(it)
                }
                // An empty page marks the end of the list, so the adapter stops asking for more.
                if (it.isEmpty()) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }
            }, {
                it.printStackTrace()
                ToastHelper.showToast(R.string.compute_failure)
                adapter.loadMoreFail()
            })
    }

    private fun setupChart() {
        val chart = requireView().findViewById<CombinedChart>(R.id.chart)
        // Always returns false from the listener, so the chart still handles the gesture itself
        // after blocking the parent.
        chart.setOnTouchListener { v, event -> onChartTouch(v, event) }
        chart.setDrawGridBackground(false)
        chart.setDrawBorders(false)
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.axisRight.isEnabled = false
        chart.axisRight.disableAxisLineDashedLine()
        chart.axisRight.disableGridDashedLine()
        chart.axisRight.axisMinimum = 0f

        chart.description.isEnabled = false
        chart.legend.isEnabled = false

        chart.xAxis.granularity = 1f
        val tc = ThemeManager.resolveThemeAttr(
            hostContext,
            android.R.attr.textColorPrimary
        )
        chart.xAxis.textColor = tc
        chart.xAxis.axisLineWidth = 1f
        chart.xAxis.axisLineColor = tc
        // Thirteen slots leave room for the blank slot 0 plus twelve monthly bars at x = 1 to 12.
        chart.xAxis.axisMaximum = 13f
        chart.xAxis.axisMinimum = 0f
        chart.xAxis.granularity = 1f
        chart.xAxis.setAvoidFirstLastClipping(false)
        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.disableGridDashedLine()
        chart.xAxis.disableAxisLineDashedLine()

        chart.axisLeft.zeroLineWidth = 1f
        chart.axisLeft.zeroLineColor = tc
        chart.axisLeft.setDrawZeroLine(false)
        chart.axisLeft.setDrawGridLines(false)
        chart.axisLeft.disableGridDashedLine()
        chart.axisLeft.disableAxisLineDashedLine()
        chart.axisLeft.axisMinimum = 0f
        chart.axisLeft.textColor = tc
        chart.axisLeft.axisLineColor = tc
        chart.axisLeft.axisLineWidth = 1f

        chart.setHighlightPerTapEnabled(true)
        chart.setHighlightPerDragEnabled(true)
        chart.marker = BaseMarkerView(chart)
        chart.setNoDataText(getString(R.string.tap_to_refresh))
        chart.setNoDataTextColor(
            ThemeManager.resolveThemeAttr(
                hostContext,
                android.R.attr.textColorHint
            )
        )
        // Lines are drawn after bars, so the running totals stay visible on top.
        chart.drawOrder = arrayOf(CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE)
    }

    private fun onChartTouch(view: View, event: MotionEvent): Boolean {
        // Stops the scrolling parent and app bar from taking horizontal drags, so
        // highlight-per-drag works inside the chart.
        view.parent.requestDisallowInterceptTouchEvent(true)
        return false
    }

    /**
     * Returns early when the year has not changed, unless refresh is forced. The range runs from
     * the configured first day of January to the day before that date twelve months later, for
     * example with firstDay 5 in 2023: 2023-01-05 to 2024-01-04. The day is capped at the month's
     * last day.
     */
    @Synchronized
    private fun updateYearRange(refresh: Boolean) {
        val year = calendar.get(Calendar.YEAR)
        if (year == this.currentYear && !refresh) {
            return
        }
        this.currentYear = year
        requireView().findViewById<TextView>(R.id.tv_month).text = year.toString()
        val firstDay = AppPreferences.getFirstDay()
        queryFormat.applyPattern("yyyy-MM")
        // Parsing "$year-01" resets the calendar to the first of January, dropping the day and
        // time the user had.
        calendar.time = queryFormat.parse("$year-01")
        queryFormat.applyPattern("yyyy-MM-dd")
        calendar.set(Calendar.DATE, min(calendar.getActualMaximum(Calendar.DATE), firstDay))
        val dateFrom = calendar.timeInMillis
        calendar.add(Calendar.MONTH, 12)
        calendar.set(Calendar.DATE, min(calendar.getActualMaximum(Calendar.DATE), firstDay))
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        val dateTo = calendar.timeInMillis
        this.dateFrom = queryFormat.format(dateFrom)
        this.dateTo = queryFormat.format(dateTo)
        requireView().findViewById<TextView>(R.id.tv_range).text =
            getString(R.string.range_annually,
            this.dateFrom, this.dateTo)
        // Chart and list both reload for the new range; the list restarts from its first page.
        loadYearData(currentYear)
        loadHistory(false)
        requireView().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true, true)
        // The arithmetic left the calendar in the following January, so its year is set back to
        // the displayed year for later button steps and the picker.
        calendar[Calendar.YEAR] = currentYear
    }

    /**
     * Order matters: the chart is configured before updateYearRange fills it, and the RecyclerView
     * has its adapter before the first page arrives.
     */
    override fun onActivityReady() {
        super.onActivityReady()
        observeDataChanges()
        requireView().findViewById<CollapsingToolbarLayout>(R.id.ctl)
            .post { adjustToolbarHeight() }
        requireView().findViewById<RecyclerView>(R.id.rv).also {
            it.layoutManager = LinearLayoutManager(hostContext)
            it.adapter = adapter
            adapter.setOnLoadMoreListener({
                refreshHistory()
            }, it)
        }
        setupChart()

        updateYearRange(true)
        requireView().findViewById<ImageView>(R.id.iv_previous).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_next).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_month).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_next -> {
                // The year changes, so updateYearRange(false) still reloads; only a same-year call
                // with refresh false is skipped.
                calendar.add(Calendar.YEAR, 1)
                updateYearRange(false)
            }
            R.id.iv_previous -> {
                calendar.add(Calendar.YEAR, -1)
                updateYearRange(false)
            }
            R.id.ll_month -> {
                DialogBuilder(hostContext)
                        .setSelectedDate(calendar.time)
                        .setCancelable(false)
                        .setOnDateSelectListener { date: Date ->
                            calendar.time = date
                            // a day before the configured first day still belongs to the previous period
                            if (calendar.get(Calendar.DATE) < AppPreferences.getFirstDay()) {
                                // Stepping back from January lands in the previous year, which
                                // then loads as the previous period.
                                calendar.add(Calendar.MONTH, -1)
                            }
                            updateYearRange(false)
                        }
                        .show()
            }
        }
    }

    /**
     * Forces a reload even when today is in the year already shown.
     */
    override fun resetToToday() {
        calendar.timeInMillis = System.currentTimeMillis()
        updateYearRange(true)
    }

    override fun openStatement() {
        // Uses the range strings computed by the most recent updateYearRange.
        StatementActivity.start(hostContext, dateFrom, dateTo)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Expands the app bar as well, so the chart and the first row are both visible again.
     */
    override fun scrollToTop() {
        view?.findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true, true)
        view?.findViewById<RecyclerView>(R.id.rv)?.scrollToPosition(0)
    }
}
