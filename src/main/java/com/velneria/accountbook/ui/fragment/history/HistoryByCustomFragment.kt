/*
 * Shows income and expenditure for a user-chosen date range as a combined bar-and-line chart above
 * a paged statement list. onActivityReady sets up the views, fills the range with the last seven
 * days and calls loadData. loadData reads both date texts, starts the chart query and resets the
 * list query. Date picker dismissals, repository table changes and resetToToday all go back
 * through loadData, while the adapter's load-more callback calls loadList(true) to append the next
 * page. Both queries run on the io scheduler, deliver on the main thread and are disposed by
 * AutoDispose at ON_DESTROY.
 */
package com.velneria.accountbook.ui.fragment.history

import app.adapter.StatementAdapter
import app.callbacks.ActivityCallbacks
import app.datepicker.DialogBuilder
import app.core.Logger
import app.core.ToastHelper
import app.repository.AccountRepository
import app.util.DateUtils
import app.util.ThemeManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.github.mikephil.charting.highlight.Highlight
import com.velneria.accountbook.R
import com.velneria.accountbook.base.BaseFragment
import com.velneria.accountbook.model.MonthHistoryChartBean
import com.velneria.accountbook.ui.activity.HistoryActivity
import com.velneria.accountbook.ui.activity.StatementActivity
import com.velneria.accountbook.view.marker.LabelMarkerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class HistoryByCustomFragment : BaseFragment(), ActivityCallbacks, HistoryActivity.HistoryActivityListener {
    /**
     * Used both to write the date texts and to parse them back in loadData, so those texts must
     * follow yyyy-MM-dd; parsing uses the default time zone, so a parsed day starts at local
     * midnight.
     */
    private val dateFormat: SimpleDateFormat by lazy {
        (DateFormat.getInstance() as SimpleDateFormat).apply {
            applyPattern("yyyy-MM-dd")
        }
    }

    /**
     * Created on first use by setupChart, which needs the view to exist; updateChart later hands
     * it the same x labels the axis formatter uses.
     */
    private val markerView: LabelMarkerView<CombinedData> by lazy {
        LabelMarkerView<CombinedData>(view!!.findViewById<CombinedChart>(R.id.chart))
    }

    override fun getLayoutId(): Int = R.layout.fragment_history_by_custom

    companion object {
        fun newInstance() = HistoryByCustomFragment()
    }

    override fun onActivityReady() {
        super.onActivityReady()

        observeRecordChanges()

        // Posted so it runs after layout, when the date-range bar has a measured height; the
        // collapsing toolbar then collapses no smaller than that bar, and the chart gets a top
        // margin of the same height.
        view!!.findViewById<CollapsingToolbarLayout>(R.id.ctl).post {
            view!!.findViewById<CollapsingToolbarLayout>(R.id.ctl).minimumHeight = view!!.findViewById<LinearLayout>(R.id.ll_date_range).measuredHeight
            val params = view!!.findViewById<View>(R.id.fl_chart).layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = view!!.findViewById<LinearLayout>(R.id.ll_date_range).height
        }

        // RecyclerView
        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(hostContext)
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Scrolling near the end calls onLoadMore, which appends the next page through
        // loadList(true).
        adapter.setOnLoadMoreListener({ onLoadMore() }, view!!.findViewById<RecyclerView>(R.id.rv))

        // 图表设置
        setupChart()

        // 日期选择
        val cal = Calendar.getInstance()
        // The range defaults to the seven days ending today: the end text is written first, then
        // the calendar is moved back seven days for the start text.
        cal.timeInMillis = System.currentTimeMillis()
        view!!.findViewById<TextView>(R.id.tv_date_to).text = dateFormat.format(cal.timeInMillis)
        cal.add(Calendar.DAY_OF_YEAR, -7)
        view!!.findViewById<TextView>(R.id.tv_date_from).text = dateFormat.format(cal.timeInMillis)
        // loadData reads the two texts just written, so it has to come after them.
        loadData()

        view!!.findViewById<TextView>(R.id.tv_date_from).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_date_to).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_date_range).setOnClickListener(this)
    }

    /**
     * Number of list pages delivered since the last reset; loadList asks for pageIndex + 1 and
     * only a successful emission advances it.
     */
    private var pageIndex: Int = 0

    /**
     * Held so a new chart request can cancel the previous one before it delivers.
     */
    private var chartDisposable: Disposable? = null

    /**
     * Disposed only by a fresh (non-append) load; an append replaces the reference without
     * disposing.
     */
    private var listDisposable: Disposable? = null

    override fun onClick(v: View?) {
        super.onClick(v)

        // Each date text opens the picker on itself; any other click, including one on the
        // date-range bar, goes only to the base handler.
        when (v?.id) {
            R.id.tv_date_from -> {
                showDatePicker(view!!.findViewById(R.id.tv_date_from))
            }
            R.id.tv_date_to -> {
                showDatePicker(view!!.findViewById(R.id.tv_date_to))
            }
        }
    }

    private val adapter: StatementAdapter = StatementAdapter()

    private fun onLoadMore() {
        loadList(true)
    }

    /**
     * Any change in these four tables reloads chart and list for the current range; the
     * observation uses this fragment as its lifecycle owner.
     */
    private fun observeRecordChanges() {
        AccountRepository.getInstance()
                .observeTables("RECORD", "PAY_ACCOUNT", "BALANCE_CHANGE_NOTE", "CATEGORY")
                .observe(this, Observer { table -> onRecordChanged(table) })
    }

    /**
     * The changed table set is not inspected; every notification triggers a full reload.
     */
    private fun onRecordChanged(table: Set<*>?) {
        loadData()
    }

    /**
     * Range applied by the last loadData; empty until the first load. openStatement passes these
     * on.
     */
    private var dateFrom: String = ""
    private var dateTo: String = ""

    /**
     * Shown as the adapter's empty view while a fresh list load is pending; inflated against the
     * RecyclerView for layout params but not attached to it.
     */
    private val headerView: View by lazy {
        layoutInflater.inflate(R.layout.view_chart_loading, view!!.findViewById(R.id.rv), false)
    }

    /**
     * Replaces the loading view once any page arrives, so an empty result shows this view instead
     * of the loading view.
     */
    private val footerView: View by lazy {
        layoutInflater.inflate(R.layout.view_statement_end, view!!.findViewById(R.id.rv), false)
    }

    /**
     * Stops parent views from intercepting the gesture, so dragging across the chart moves its
     * highlight instead of scrolling the page; returning false leaves the event to the chart's own
     * handling.
     */
    private fun onChartTouch(v: View, e: MotionEvent): Boolean {
        Logger.debug("event.orientation", e.orientation.toString())
        v.parent.requestDisallowInterceptTouchEvent(true)
        return false
    }

    /**
     * A fresh load (append false) cancels any running list request, clears the rows, shows the
     * loading view and restarts paging at 0; an append keeps existing rows and asks for the next
     * page.
     */
    @Synchronized
    private fun loadList(append: Boolean) {
        if (!append) {
            listDisposable?.dispose()
            adapter.setNewData(null)
            adapter.setEmptyView(headerView)
            pageIndex = 0
        }

        // The first request after a reset passes page 1; after two successful pages it passes 3.
        listDisposable = AccountRepository.getInstance().observeDateRangeDetails(pageIndex + 1, 5, dateFrom, dateTo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe({ list ->
                    pageIndex++
                    adapter.setEmptyView(footerView)

                    // Only a fresh load that returns rows re-expands the app bar and shows the
                    // chart container; appends leave the layout as it is.
                    if (!append) {
                        adapter.setNewData(list)
                        if (!list.isNullOrEmpty()) {
                            // 展开App Bar
                            view!!.findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true, true)
                            view!!.findViewById<View>(R.id.fl_chart).visibility = View.VISIBLE
                        }
                    } else {
                        adapter.addData(list)
                    }

                    // An empty page ends paging; a page with rows allows another load-more.
                    if (list.isEmpty()) {
                        adapter.loadMoreEnd()
                    } else {
                        adapter.loadMoreComplete()
                    }
                }, { e ->
                    e.printStackTrace()
                    ToastHelper.show(R.string.error_common)
                    // pageIndex is not advanced here, so the next load-more asks for the same page
                    // again.
                    adapter.loadMoreFail()
                })
    }

    /**
     * Shows the loading overlay and cancels any earlier chart request, so an older range cannot
     * overwrite a newer one; the overlay is hidden on both success and failure.
     */
    @Synchronized
    private fun loadChartData(from: Long, to: Long) {
        view!!.findViewById<FrameLayout>(R.id.view_loading).visibility = View.VISIBLE

        chartDisposable?.dispose()
        chartDisposable = AccountRepository.getInstance().observeDailyHistory(from, to, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe({ list ->
                    updateChart(list)
                    view!!.findViewById<View>(R.id.view_loading).visibility = View.GONE
                }, { e ->
                    updateChart(null)
                    view!!.findViewById<View>(R.id.view_loading).visibility = View.GONE
                    e.printStackTrace()
                    ToastHelper.show(R.string.error_common)
                })
    }

    /**
     * Null or empty data hides the chart container and returns before touching the chart, so its
     * previous data stays set.
     */
    private fun updateChart(list: List<MonthHistoryChartBean>?) {
        if (list.isNullOrEmpty()) {
            view!!.findViewById<View>(R.id.fl_chart).visibility = View.GONE
            return
        }

        // 展开App Bar
        view!!.findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true, true)
        view!!.findViewById<View>(R.id.fl_chart).visibility = View.VISIBLE

        val barList: ArrayList<BarEntry> = ArrayList()
        val expenditureList: ArrayList<Entry> = ArrayList()
        val revenueList: ArrayList<Entry> = ArrayList()
        val xList: ArrayList<String> = ArrayList()
        var expenditureCount = 0F
        var revenueCount = 0F

        // Day i gets a stacked bar [moneyOut, moneyIn] and one point per line holding the running
        // total; moneyOut 10, 0, 5 gives expenditure points 10, 10, 15. Entry x equals the index
        // into xList, which is how the axis formatter and marker find each day's label.
        list.forEachIndexed { index, item ->
            barList.add(index, BarEntry(index.toFloat(), floatArrayOf(item.moneyOut, item.moneyIn)))
            expenditureCount += item.moneyOut
            revenueCount += item.moneyIn
            expenditureList.add(index, Entry(index.toFloat(), expenditureCount))
            revenueList.add(index, Entry(index.toFloat(), revenueCount))
            xList.add(item.date)
        }

        val colorExpenditure = ThemeManager.resolveThemeAttr(hostContext, R.attr.colorExpenditure)
        val colorRevenue = ThemeManager.resolveThemeAttr(hostContext, R.attr.colorRevenue)

        // 柱形图
        val barDataSet = BarDataSet(barList, "")
        barDataSet.stackLabels = arrayOf(getString(R.string.revenue_and_expenditure), getString(R.string.total))
        barDataSet.setDrawValues(false)
        // Stack colors follow the order of values in each bar entry: moneyOut first in the
        // expenditure color, then moneyIn in the revenue color.
        barDataSet.colors = arrayOf(colorExpenditure, colorRevenue).toList()
        barDataSet.axisDependency = YAxis.AxisDependency.LEFT

        // 折线图
        val expenditureLineDataSet = LineDataSet(expenditureList, getString(R.string.expenditure))
        val revenueLineDataSet = LineDataSet(revenueList, getString(R.string.revenue))

        expenditureLineDataSet.color = colorExpenditure
        expenditureLineDataSet.lineWidth = 1f
        expenditureLineDataSet.setCircleColor(colorExpenditure)
        expenditureLineDataSet.circleRadius = 1.5f
        expenditureLineDataSet.setDrawCircleHole(false)
        expenditureLineDataSet.circleHoleRadius = 1.1f
        expenditureLineDataSet.setDrawFilled(false)
        expenditureLineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        expenditureLineDataSet.setDrawValues(false)
        expenditureLineDataSet.setDrawHighlightIndicators(false)

        revenueLineDataSet.color = colorRevenue
        revenueLineDataSet.lineWidth = 1f
        revenueLineDataSet.setCircleColor(colorRevenue)
        revenueLineDataSet.circleRadius = 1.5f
        revenueLineDataSet.setDrawCircleHole(false)
        revenueLineDataSet.setDrawFilled(false)
        revenueLineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        revenueLineDataSet.setDrawHighlightIndicators(false)
        revenueLineDataSet.setDrawValues(false)

        // x轴
        view!!.findViewById<CombinedChart>(R.id.chart).xAxis.valueFormatter = MonthAxisFormatter(xList)

        val chart = view!!.findViewById<CombinedChart>(R.id.chart)
        val combinedData = CombinedData()

        val lineData = LineData(expenditureLineDataSet, revenueLineDataSet)
        lineData.isHighlightEnabled = true
        // CombinedData keeps one LineData and one BarData, and each setData call fills the slot
        // for its own type.
        combinedData.setData(lineData)

        val barData = BarData(barDataSet)
        barData.isHighlightEnabled = true
        combinedData.setData(barData)

        chart.data = combinedData

        markerView.setLabels(xList)

        // Highlights the last day on whichever line has the larger running total: dataIndex 0
        // selects the line data, where data set 0 is expenditure and 1 is revenue. With totals of
        // 15 expenditure and 12 revenue it marks the expenditure point; a tie marks revenue.
        val lastIndexHighlight = Highlight(xList.size - 1f, Float.NaN, if (revenueCount < expenditureCount) 0 else 1)
        lastIndexHighlight.dataIndex = 0
        view!!.findViewById<CombinedChart>(R.id.chart).highlightValue(lastIndexHighlight)
        // Animates the new data in and then resets any zoom left over from the previous range.
        view!!.findViewById<CombinedChart>(R.id.chart).animateX(500)
        view!!.findViewById<CombinedChart>(R.id.chart).fitScreen()
    }

    /**
     * One-time chart styling, called from onActivityReady before any data exists: the left y axis
     * starts at 0, the right axis is hidden, grid lines are off, and bars are drawn before lines
     * so the lines stay on top.
     */
    private fun setupChart() {
        view!!.findViewById<CombinedChart>(R.id.chart).setOnTouchListener { v, event -> onChartTouch(v, event) }
        view!!.findViewById<CombinedChart>(R.id.chart).setDrawGridBackground(false)
        view!!.findViewById<CombinedChart>(R.id.chart).setDrawBorders(false)
        view!!.findViewById<CombinedChart>(R.id.chart).xAxis.position = XAxis.XAxisPosition.BOTTOM
        view!!.findViewById<CombinedChart>(R.id.chart).axisRight.isEnabled = false
        view!!.findViewById<CombinedChart>(R.id.chart).axisRight.disableAxisLineDashedLine()
        view!!.findViewById<CombinedChart>(R.id.chart).axisRight.disableGridDashedLine()
        view!!.findViewById<CombinedChart>(R.id.chart).axisRight.axisMinimum = 0f
        view!!.findViewById<CombinedChart>(R.id.chart).axisRight
        view!!.findViewById<CombinedChart>(R.id.chart).description.isEnabled = false
        view!!.findViewById<CombinedChart>(R.id.chart).legend.isEnabled = false
        // Granularity 1 keeps the x axis from labelling fractional positions between day indices.
        view!!.findViewById<CombinedChart>(R.id.chart).xAxis.granularity = 1f
        val axisColor = ThemeManager.resolveThemeAttr(hostContext, android.R.attr.textColorPrimary)
        view!!.findViewById<CombinedChart>(R.id.chart).xAxis.textColor = axisColor
        view!!.findViewById<CombinedChart>(R.id.chart).xAxis.axisLineWidth = 1f
        view!!.findViewById<CombinedChart>(R.id.chart).xAxis.axisLineColor = axisColor
        view!!.findViewById<CombinedChart>(R.id.chart).xAxis.setDrawGridLines(false)
        view!!.findViewById<CombinedChart>(R.id.chart).xAxis.disableGridDashedLine()
        view!!.findViewById<CombinedChart>(R.id.chart).xAxis.disableAxisLineDashedLine()
        view!!.findViewById<CombinedChart>(R.id.chart).axisLeft.zeroLineWidth = 1f
        view!!.findViewById<CombinedChart>(R.id.chart).axisLeft.zeroLineColor = axisColor
        view!!.findViewById<CombinedChart>(R.id.chart).axisLeft.setDrawZeroLine(false)
        view!!.findViewById<CombinedChart>(R.id.chart).axisLeft.setDrawGridLines(false)
        view!!.findViewById<CombinedChart>(R.id.chart).axisLeft.disableGridDashedLine()
        view!!.findViewById<CombinedChart>(R.id.chart).axisLeft.disableAxisLineDashedLine()
        view!!.findViewById<CombinedChart>(R.id.chart).axisLeft.axisMinimum = 0f
        view!!.findViewById<CombinedChart>(R.id.chart).axisLeft.textColor = axisColor
        view!!.findViewById<CombinedChart>(R.id.chart).axisLeft.axisLineColor = axisColor
        view!!.findViewById<CombinedChart>(R.id.chart).axisLeft.axisLineWidth = 1f
        // Tapping or dragging moves the highlight, which is drawn using markerView.
        view!!.findViewById<CombinedChart>(R.id.chart).isHighlightPerTapEnabled = true
        view!!.findViewById<CombinedChart>(R.id.chart).isHighlightPerDragEnabled = true
        view!!.findViewById<CombinedChart>(R.id.chart).marker = markerView
        view!!.findViewById<CombinedChart>(R.id.chart).setNoDataText(getString(R.string.please_select_statistics))
        view!!.findViewById<CombinedChart>(R.id.chart).setNoDataTextColor(ThemeManager.resolveThemeAttr(hostContext, android.R.attr.textColorHint))
        view!!.findViewById<CombinedChart>(R.id.chart).drawOrder = arrayOf(CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE)
    }

    /**
     * The picker opens on the text view's current date and writes the picked text straight into
     * it; every dismissal reloads chart and list, whether or not a date was picked.
     */
    private fun showDatePicker(textView: TextView?) {
        DialogBuilder(hostContext)
                .setTitle(textView?.hint?.toString() ?: getString(R.string.choose_date))
                .setSelectedDateText(textView?.text.toString())
                .setOnTextSelectListener { s -> textView?.text = s }
                .setOnDismissListener { loadData() }
                .show()
    }

    /**
     * Turns the two date texts into a millisecond span from the start of the first day to the last
     * millisecond of the end day, then reloads the chart and restarts the list.
     */
    @Synchronized
    private fun loadData() {
        dateFrom = view!!.findViewById<TextView>(R.id.tv_date_from).text.toString()
        dateTo = view!!.findViewById<TextView>(R.id.tv_date_to).text.toString()
        // Adding 1000*60*60*24 - 1 = 86,399,999 ms to the parsed midnight of the end day extends
        // the span to cover that whole day.
        loadChartData(dateFormat.parse(dateFrom).time, dateFormat.parse(dateTo).time + (1000 * 60 * 60 * 24 - 1))
        loadList(false)
        view!!.findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true, true)
    }

    /**
     * Both ends become the same day, so the reload covers one day; loadData parses these texts
     * with dateFormat, so DateUtils.getToday() has to return a yyyy-MM-dd string.
     */
    override fun resetToToday() {
        val today = DateUtils.getToday()
        view!!.findViewById<TextView>(R.id.tv_date_from).text = today
        view!!.findViewById<TextView>(R.id.tv_date_to).text = today
        loadData()
    }

    /**
     * Passes the range captured by the last loadData, not whatever the text views show at this
     * moment.
     */
    override fun openStatement() {
        StatementActivity.start(hostContext, dateFrom, dateTo)
    }

    /**
     * Safe calls make this a no-op when the view is gone, unlike the other methods here, which use
     * view!!.
     */
    override fun scrollToTop() {
        view?.findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true, true)
        view?.findViewById<RecyclerView>(R.id.rv)?.scrollToPosition(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
