/*
 * Shows one accounting period at a time, as a chart of daily money out and money in with running
 * totals, and a paged list of entries for the same date range. The `calendar` field anchors the
 * period. `refreshMonth` turns that anchor into a start and end day using the configured first
 * day. It then starts the chart query and the first list page. The arrow buttons, the date picker,
 * `resetToToday` and changes to the watched tables all move or reload the anchor, and all of them
 * go through `refreshMonth`.
 */
package com.velneria.accountbook.ui.fragment.history

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.StatementAdapter
import app.datepicker.DialogBuilder
import app.repository.AccountRepository
import app.storage.AppPreferences
import app.util.ThemeManager.resolveThemeAttr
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
import com.velneria.accountbook.R
import com.velneria.accountbook.base.BaseFragment
import com.velneria.accountbook.model.MonthHistoryChartBean
import com.velneria.accountbook.ui.activity.HistoryActivity
import com.velneria.accountbook.ui.activity.StatementActivity
import com.velneria.accountbook.view.marker.BaseMarkerView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.f_history_month.*
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import app.callbacks.ActivityCallbacks
import app.core.ToastHelper

class HistoryByMonthFragment : BaseFragment(), ActivityCallbacks, HistoryActivity.HistoryActivityListener {

    companion object {
        fun newInstance(): HistoryByMonthFragment {
            return HistoryByMonthFragment()
        }
    }

    /**
     * Anchor of the shown period; only its year and month feed the range, because `refreshMonth`
     * resets the day itself.
     */
    private val calendar: Calendar

    private val monthFormat: SimpleDateFormat

    private val queryFormat: SimpleDateFormat

    init {
        // A period starts on the configured first day; before that day the current period began last month
        val calendar = Calendar.getInstance().also {
            it.timeInMillis = System.currentTimeMillis()
            if (it[Calendar.DATE] < AppPreferences.getFirstDay()) it.add(Calendar.MONTH, -1)
        }
        // `monthFormat` renders the title with a standalone month name, and `queryFormat` produces
        // the day strings sent to the list query and to `StatementActivity`.
        val monthFormat = DateFormat.getInstance() as SimpleDateFormat
        monthFormat.applyPattern("LLLL yyyy")
        val queryFormat = DateFormat.getInstance() as SimpleDateFormat
        queryFormat.applyPattern("yyyy-MM-dd")

        this.calendar = calendar
        this.monthFormat = monthFormat
        this.queryFormat = queryFormat

    }

    override fun getLayoutId() = R.layout.f_history_month

    /**
     * Used as the adapter's empty view while the first page is loading; `footerView` replaces it
     * once any page has arrived.
     */
    private val headerView: View by lazy {
        layoutInflater.inflate(R.layout.i_header_month_card, rv, false)
    }

    private val footerView: View by lazy {
        layoutInflater.inflate(R.layout.i_footer_month_card, rv, false)
    }

    private val adapter = StatementAdapter()

    /**
     * Start and end days as yyyy-MM-dd, empty until the first `refreshMonth`; `loadMonthList` and
     * `openStatement` read them.
     */
    private var fromDate = ""

    private var toDate = ""

    /**
     * Anchor millis of the period on screen; the starting 0 makes the first refresh differ from
     * it.
     */
    private var currentMonthMillis: Long = 0

    /**
     * Number of list pages loaded so far; the next request asks for `page + 1`.
     */
    private var page: Int = 0

    private var chartDisposable: Disposable? = null

    private var listDisposable: Disposable? = null

    @Synchronized
    private fun loadChartData(start: Long, end: Long) {
        // Cancels any chart query still running, so a slower result for an earlier period cannot
        // replace the current chart.
        chartDisposable?.dispose()
        chartDisposable = AccountRepository.getInstance()
            .observeDailyHistory(start, end, true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({ bindChartData(it) }, {
                it.printStackTrace()
                ToastHelper.show(R.string.good_idea)
            })

    }

    @Synchronized
    private fun loadMonthList(more: Boolean) {
        // A fresh load drops the running query, clears the rows and restarts paging; a load-more
        // call keeps existing rows and appends.
        if (!more) {
            listDisposable?.dispose()
            adapter.setNewData(null)
            adapter.setEmptyView(headerView)
            page = 0
        }
        // Pages hold 5 rows. For example, after a reset `page` is 0, so page 1 is requested, and
        // on success `page` becomes 1, so the next scroll asks for page 2.
        listDisposable = AccountRepository.getInstance()
            .observeDateRangeDetails(page + 1, 5, fromDate, toDate)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({

                page++

                adapter.setEmptyView(footerView)

                if (!more) {
                    adapter.setNewData(it)
                } else {
                    adapter.addData(it)
                }

                // An empty page tells the adapter there is nothing more to load and stops further
                // load-more calls.
                if (it.isEmpty()) {
                    adapter.loadMoreEnd()
                } else
                    adapter.loadMoreComplete()

            }, {
                it.printStackTrace()
                ToastHelper.show(R.string.good_idea)
                // Marks the failed load-more on the adapter; `page` is not advanced, so a retry
                // requests the same page.
                adapter.loadMoreFail()
            })

    }

    private fun setupChart() {


        // Stops the parent from taking over the gesture, so dragging across the chart moves the
        // highlight instead of scrolling; returning false still lets the chart handle the touch.
        chart.setOnTouchListener { v, _ ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }

        chart.setDrawGridBackground(false)
        chart.setDrawBorders(false)
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.axisRight.isEnabled = false
        chart.axisRight.disableAxisLineDashedLine()
        chart.axisRight.disableGridDashedLine()
        // Both value axes start at 0, since the bars and running totals are sums of amounts.
        chart.axisRight.axisMinimum = 0F
        chart.axisRight.run { }
        chart.description.isEnabled = false


        chart.legend.isEnabled = false

        chart.xAxis.granularity = 1f


        val color: Int = resolveThemeAttr(hostContext, android.R.attr.textColorPrimary)

        chart.xAxis.textColor = color
        chart.xAxis.axisLineWidth = 1f
        chart.xAxis.axisLineColor = color
        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.disableGridDashedLine()
        chart.xAxis.disableAxisLineDashedLine()

        chart.axisLeft.zeroLineWidth = 1f
        chart.axisLeft.zeroLineColor = color
        chart.axisLeft.setDrawZeroLine(false)
        chart.axisLeft.setDrawGridLines(false)
        chart.axisLeft.disableGridDashedLine()
        chart.axisLeft.disableAxisLineDashedLine()
        chart.axisLeft.axisMinimum = 0F
        chart.axisLeft.textColor = color
        chart.axisLeft.axisLineColor = color
        chart.axisLeft.axisLineWidth = 1f

        chart.isHighlightPerTapEnabled = true
        chart.isHighlightPerDragEnabled = true

        chart.marker = BaseMarkerView(chart)

        chart.setNoDataText(getString(R.string.nav_assets))
        chart.setNoDataTextColor(resolveThemeAttr(hostContext, android.R.attr.textColorHint))


        // Bars are drawn first so the two running-total lines sit on top of them.
        chart.drawOrder = arrayOf(CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE)
    }

    private fun observeDataChanges() {

        // Any change to these tables forces a reload of the current period, even if the anchor has
        // not moved.
        AccountRepository.getInstance().observeTables(
            "RECORD",
            "PAY_ACCOUNT",
            "BALANCE_CHANGE_NOTE",
            "CATEGORY"
        ).observe(this, Observer {
            refreshMonth(true)
        })

    }

    private fun bindChartData(it: List<MonthHistoryChartBean>?) {

        // A null or empty result hides the chart, leaving no axes or marker for a period without
        // data.
        if (it == null) {
            chart.visibility = View.GONE
            return
        } else {
            if (it.isEmpty()) {
                chart.visibility = View.GONE
                return
            } else {
                chart.visibility = View.VISIBLE
            }
        }

        // Despite the names, `max` is the running sum of `moneyOut` and `total` the running sum of
        // `moneyIn`.
        var max = 0f
        var total = 0f

        val barEntries = ArrayList<BarEntry>()
        val incomeLineEntries = ArrayList<Entry>()
        val expenseLineEntries = ArrayList<Entry>()
        val xAxisXValues = ArrayList<String>()


        for ((index, bean) in it.withIndex()) {

            // Each day is one stacked bar, with money out at the bottom and money in above it, in
            // the order of `stackLabels`.
            barEntries.add(BarEntry(index.toFloat(), floatArrayOf(bean.moneyOut, bean.moneyIn)))

            max += bean.moneyOut
            total += bean.moneyIn

            // For example, days with out 10 and 5 and in 0 and 20 give points 10 and 15 in this
            // set and points 0 and 20 in `expenseLineEntries`.
            incomeLineEntries.add(Entry(index.toFloat(), max))
            expenseLineEntries.add(Entry(index.toFloat(), total))

            // Drops the first five characters of the date, so a yyyy-MM-dd value shows as MM-dd
            // under its bar.
            xAxisXValues.add(bean.date.substring(5))

        }


        /* bar */

        val barColor = resolveThemeAttr(hostContext, R.attr.e_color_red)
        val barColor2 = resolveThemeAttr(hostContext, R.attr.e_color_blue)

        val barDataSet = BarDataSet(barEntries, "")

        barDataSet.stackLabels = arrayOf(getString(R.string.category_label_out), getString(R.string.category_label_in))

        barDataSet.setDrawValues(false)
        barDataSet.setColors(listOf(barColor, barColor2))
        barDataSet.axisDependency = YAxis.AxisDependency.LEFT

        /* line */

        val lineDataSet1 = LineDataSet(incomeLineEntries, getString(R.string.report_total_expense_label))
        // `lineDataSet1` holds the cumulative money out and `lineDataSet2` the cumulative money
        // in; each uses the colour of the matching bar segment.
        val lineDataSet2 = LineDataSet(expenseLineEntries, getString(R.string.report_total_income_label))

        lineDataSet1.color = barColor
        lineDataSet1.lineWidth = 2f;
        lineDataSet1.setCircleColor(barColor)
        lineDataSet1.setCircleRadius(1.5f);
        lineDataSet1.setDrawCircleHole(true)
        lineDataSet1.circleHoleRadius = 1.1f
        lineDataSet1.setDrawFilled(false)
        lineDataSet1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        lineDataSet1.setDrawValues(false)
        lineDataSet1.setDrawHighlightIndicators(false)

        lineDataSet2.color = barColor2;
        lineDataSet2.lineWidth = 2f;
        lineDataSet2.setCircleColor(barColor2)
        lineDataSet2.setCircleRadius(1.5f);
        lineDataSet2.setDrawCircleHole(false)
        lineDataSet2.setDrawFilled(false)
        lineDataSet2.mode = LineDataSet.Mode.HORIZONTAL_BEZIER

        lineDataSet2.setDrawHighlightIndicators(false)


        lineDataSet2.setDrawValues(false)


        chart.xAxis.valueFormatter = (IndexAxisValueFormatter(xAxisXValues))

        chart.data = (CombinedData().apply {

            setData(LineData(lineDataSet1, lineDataSet2).apply {

                setHighlightEnabled(true)


            })
            setData(BarData(barDataSet).apply {

                setHighlightEnabled(true)


            })

        })

        // Selects the last day on the line whose final running total is larger, with data set 0
        // for money out and 1 for money in; a tie picks money in. `setDataIndex(0)` points at the
        // line data, the first data in the combined set.
        chart.highlightValue(Highlight(xAxisXValues.size - 1.0f, Float.NaN, if (total < max) {
            0
        } else 1).apply {

            setDataIndex(0)


        })

        chart.animateX(500)


        // Resets any zoom or pan left over from the previous period.
        chart.fitScreen()

    }

    @Synchronized
    private fun refreshMonth(new: Boolean = false) {

        val newMonthInMillis = calendar.timeInMillis

        // Skips the reload when the anchor is unchanged, unless `new` forces it, as after data
        // changes or a reset.
        if (currentMonthMillis == newMonthInMillis && !new) {
            return
        }

        currentMonthMillis = newMonthInMillis

        tv_month.text = monthFormat.format(newMonthInMillis)

        val start = AppPreferences.getFirstDay()

        var date = Date(currentMonthMillis)
        var calendar = Calendar.getInstance()
        calendar.time = date

        // The start day is clamped to the month's length, so a first day of 31 starts on the 30th
        // in a 30-day month.
        calendar.set(Calendar.DATE, Math.min(calendar.getActualMaximum(Calendar.DATE), start))

        val fromDate = calendar.timeInMillis

        calendar.add(Calendar.MONTH, 1)

        calendar.set(Calendar.DATE, Math.min(calendar.getActualMaximum(Calendar.DATE), start))

        // The period ends the day before the next month's start day; with a first day of 5 it runs
        // from the 5th to the 4th of the next month.
        calendar.add(Calendar.DAY_OF_YEAR, -1)

        val toDate = calendar.timeInMillis

        this.fromDate = queryFormat.format(fromDate)

        this.toDate = queryFormat.format(toDate)

        tv_range.text = getString(R.string.stats_period_text, this.fromDate, this.toDate)

        // The chart gets the millis bounds, while the list uses the formatted day strings set just
        // above.
        loadChartData(fromDate, toDate)

        loadMonthList(false)

        app_bar.setExpanded(true, true)

    }

    override fun resetToToday() {

        // Sets the anchor to the current time and forces a refresh, even if that lands on the
        // period already shown.
        calendar.timeInMillis = System.currentTimeMillis()

        refreshMonth(true)

    }

    override fun openStatement() {

        // Opens the statement for the exact range on screen.
        StatementActivity.start(hostContext, fromDate, toDate)

    }

    override fun scrollToTop() {
        // Safe calls because the views may not exist when the host calls this.
        app_bar?.setExpanded(true, true)
        rv?.scrollToPosition(0)
    }

    override fun onActivityReady() {
        super.onActivityReady()

        // The listener is tied to this fragment's lifecycle.
        observeDataChanges()

        // Runs after layout, once `ll_month` has been measured. The collapsing toolbar then cannot
        // shrink below the month header, and the chart starts just under it.
        ctl.post { ctl.setMinimumHeight(ll_month.measuredHeight);chart.layoutParams.run { val lp = this as ViewGroup.MarginLayoutParams;lp.topMargin = ll_month.height } }

        rv.layoutManager = LinearLayoutManager(hostContext)

        rv.adapter = adapter

        // Set before the first load, so scrolling to the end requests following pages of the same
        // period.
        adapter.setOnLoadMoreListener({ loadMonthList(true) }, rv)

        setupChart()

        // Configures the chart first, then forces the initial load of the anchor's period.
        refreshMonth(true)

        iv_previous.setOnClickListener(this)
        iv_next.setOnClickListener(this)
        ll_month.setOnClickListener(this)


    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_previous -> {
                // Moves the anchor by a month; the changed millis makes `refreshMonth` reload
                // without forcing.
                calendar.add(Calendar.MONTH, -1)
                refreshMonth()
            }
            R.id.iv_next -> {
                calendar.add(Calendar.MONTH, 1)
                refreshMonth()
            }
            R.id.ll_month -> {

                DialogBuilder(hostContext)
                    .setSelectedDate(calendar.time)
                    .setCustomView(false)
                    .setOnDateSelectListener {

                        calendar.time = it

                        // Treats the picked day like `init` does: a day before the first day
                        // belongs to the period that began last month, so picking the 3rd with a
                        // first day of 10 shows the earlier period.
                        if (calendar[Calendar.DAY_OF_MONTH] < AppPreferences.getFirstDay()) calendar.add(
                            Calendar.MONTH,
                            -1
                        )

                        refreshMonth()


                    }
                    .show()


            }
        }
    }

    /**
     * Only calls the base method.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
