/*
 * Shows income and spending totals for a date range. It has a summary text block and two sections,
 * spending and income. Each section is a list whose header holds a two-page pager with a pie chart
 * and a bar chart. The date range, budget type and grouping mode live in fields. Tabs, date
 * dialogs and refresh events change them and call reloadData, which asks AccountRepository for new
 * LiveData queries. Each query is posted into a holder LiveData, and the holder's observer
 * subscribes to it, so results flow through updateOutList, updateInList and updateOverview into
 * the adapters, charts and text views. onActivityReady does the setup in order: dates, tabs,
 * scroll sync, holder observers, then both list pages.
 */
package com.velneria.accountbook.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.sellavan.customviewpager.indicator.CirclePageIndicator
import com.velneria.accountbook.MainActivity
import com.velneria.accountbook.R
import com.velneria.accountbook.base.BaseFragment
import com.velneria.accountbook.model.BudgetType
import com.velneria.accountbook.model.StatementListItem
import com.velneria.accountbook.model.StatisticsOverview
import com.velneria.accountbook.ui.activity.detail.StatementDetailActivity
import com.velneria.accountbook.view.marker.CategoryMarkerView

import app.adapter.StatementListAdapter
import app.datepicker.DialogBuilder
import com.velneria.accountbook.event.EventBus
import com.velneria.accountbook.event.SettingsChangedEvent
import com.velneria.accountbook.event.StatementRefreshEvent
import tourguide.tourguide.TourGuide
import tourguide.tourguide.Overlay
import app.util.ScreenHelper
import app.core.ToastHelper
import com.velneria.accountbook.ui.adapter.ViewPagerAdapter
import app.storage.AppPreferences
import app.repository.AccountRepository
import app.util.DateUtils2
import app.util.DateUtils
import app.util.MoneyFormatter
import app.util.ThemeManager

import java.util.Calendar

/**
 * Needs its view before any method here runs, because nearly every step looks up views through
 * requireView(). It stays registered with EventBus from onActivityReady on, so both
 * onEventMainThread overloads can reach it.
 */
class StatementFragment : BaseFragment() {

    /**
     * The range is kept as date strings: they are shown as-is in tv_date_from and tv_date_to and
     * handed unchanged to every repository query. Both stay null until onActivityReady fills them
     * from the arguments or from defaults.
     */
    private var mDateFrom: String? = null
    private var mDateTo: String? = null

    // 支出
    private var outChart: PieChart? = null
    /**
     * The income charts sit in the rv_in header, and createPageView sets them; they stay null
     * until then, so every use goes through a null-safe call.
     */
    private var inChart: PieChart? = null
    /**
     * The bar charts share their entries and colors with the pie chart of the same section;
     * updateChartsForList fills both from one list.
     */
    private var outChart2: BarChart? = null
    private var inChart2: BarChart? = null
    /**
     * Each section's page listener moves the other section's pager to the same page, so the two
     * sections always show the same chart type.
     */
    private var inViewPager: ViewPager? = null
    private var outViewPager: ViewPager? = null
    /**
     * The tour tooltips: the first one is played on the filter bar, and the second is created at
     * the same time but played only when the first overlay is tapped.
     */
    private var inTipOverlay: TourGuide? = null
    private var outTipOverlay: TourGuide? = null

    /**
     * Takes the values 1, 2 or 3. The budget tab maps positions 0, 1, 2 to these, and setupTabs
     * maps them back, so the default 2 starts on the second tab.
     */
    private var mBudgetType = 2 // 账本预算类型
    /**
     * When true, lists are queried by category; when false, by sub-category. The same flag is also
     * passed as the last argument of observeStatisticsOverview.
     */
    private var mIsOutMode = true // tab_group 选中第一项时为 true
    /**
     * Holds the current query rather than its rows. A new query means removing the observers of
     * the old inner LiveData and posting the new one here, so updates from an outdated range or
     * budget type stop reaching the charts.
     */
    private val mOutList = MutableLiveData<LiveData<List<StatementListItem>>>() // 缓存liveData
    private val mInList = MutableLiveData<LiveData<List<StatementListItem>>>()
    private val mStatistics = MutableLiveData<LiveData<StatisticsOverview>>()
    /**
     * Despite its name, this adapter backs the spending list in rv_out; inAdapter backs rv_in.
     */
    private val curAdapter = StatementListAdapter()
    private val inAdapter = StatementListAdapter()
    /**
     * Set false while the scroll listener changes tab selection itself, so the tab listener does
     * not scroll the page back in response.
     */
    private var tabInner = true

    companion object {
        /**
         * Null or empty dates are allowed; onActivityReady replaces them with the start of the
         * current month and today.
         */
        fun newInstance(dateFrom: String?, dateTo: String?): StatementFragment {
            val arguments = Bundle()
            arguments.putString("dateFrom", dateFrom)
            arguments.putString("dateTo", dateTo)
            return StatementFragment().apply {
                setArguments(arguments)
            }
        }
    }

    /**
     * Gives a chart touch handling and a fixed style. The null-safe calls let a null view pass
     * through, and views that are neither chart type only get the touch listener.
     */
    private fun setUpChartView(view: View?) {
        // Every touch, not just the first, repeats the disallow request, because the parent may
        // reset it after a gesture ends.
        view?.setOnTouchListener { v, _ ->
            onChartTouch(v)
        }

        when (view) {
            is PieChart -> {
                // A marker is set on both chart types, and updateChartsForList highlights the
                // first entry, so a marker is shown as soon as data arrives.
                view.marker = CategoryMarkerView(view)
                view.setDrawEntryLabels(false)// 不显示图表上的内容
                view.legend.isEnabled = false// 隐藏图例
                view.description.isEnabled = false
                // Percent mode makes the pie show each slice's share of the total rather than raw
                // amounts.
                view.setUsePercentValues(true)
                view.setCenterTextSize(14f)
            }
            is BarChart -> {
                // All zooming is turned off so horizontal drags on the bar chart are not taken as
                // zoom gestures while inside the pager.
                view.setScaleEnabled(false)
                view.setPinchZoom(false)
                view.setDoubleTapToZoomEnabled(false)
                view.marker = CategoryMarkerView(view)
                view.legend.isEnabled = false// 隐藏图例
                view.description.isEnabled = false
                view.setDrawGridBackground(false)
                view.setDrawBarShadow(false)
                view.axisLeft.isEnabled = false
                view.axisRight.isEnabled = false
                // The bar data set is bound to the right axis, so this minimum makes bars start
                // from zero even though that axis is hidden.
                view.axisRight.axisMinimum = 0F
                view.axisRight.setDrawGridLines(false)
                view.axisRight.setDrawZeroLine(true)
                view.xAxis.position = XAxis.XAxisPosition.BOTTOM
                view.xAxis.granularity = 1f
                view.xAxis.setDrawLabels(false)
                view.xAxis.isEnabled = false
                view.xAxis.setDrawGridLines(false)
            }
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the chart still gets the event and handles
     * taps and highlights.
     */
    private fun onChartTouch(v: View): Boolean {
        // 图表嵌套在ScrollView中时，设置禁止ScrollView截取Touch事件。
        v.parent.requestDisallowInterceptTouchEvent(true)
        // The disallow request travels up the parent chain, so neither the pager nor the outer
        // scroll view takes over the chart's gesture.
        return false
    }

    /**
     * The holder observers are bound to the fragment's lifecycle. They only subscribe to whatever
     * inner LiveData is posted, so they must exist before createPageView and reloadData post
     * queries.
     */
    private fun observeData() {

        mOutList.observe(this) {it->
            observeOutList(it)
        }
        mInList.observe(this) {it->
            observeInList(it)
        }

        // The initial statistics query is built here, while the list queries are posted by
        // createPageView; later changes go through reloadData for all three.
        mStatistics.observe((this)) {it->
            observeOverview(it)

        }
        // Passing null as the fourth argument is kept in reloadData as well.
        val statisticList = AccountRepository.getInstance().observeStatisticsOverview(mDateFrom, mDateTo,
                mBudgetType, null, mIsOutMode)
        mStatistics.postValue(statisticList)

    }

    /**
     * The holder emits a new LiveData per query. Each one gets its own observer, and the previous
     * one is removed by whoever posts the next query.
     */
    private fun observeInList(it: LiveData<List<StatementListItem>>) {
        it.observe(this, Observer {items->
            updateInList(items)
        })
    }

    /**
     * An empty result sets the header's R.id.empty view to GONE and a non-empty one to VISIBLE.
     * The charts are still rebuilt on empty, so they clear and show a zero total.
     */
    private fun updateInList(items: List<StatementListItem>) {
        val visibility = if (items.isEmpty()) View.GONE else View.VISIBLE

        // 刷新空列表提示
        inAdapter.getHeaderLayout()?.findViewById<View>(R.id.empty)?.visibility = visibility
        // 构造列表项
        inAdapter.setNewData(items)

        // 更新图表数据
        val name = getString(R.string.`in`)
        val pie = inChart
        val bar = inChart2
        updateChartsForList(name, pie, bar, items)
    }

    /**
     * Observers added here are removed in reloadData through mStatistics.value before the next
     * query is posted.
     */
    private fun observeOverview(it: LiveData<StatisticsOverview>) {
        it.observe( this, Observer {
            updateOverview(it)
        })
    }

    /**
     * A missing start date falls back to a far-past constant and a missing end to today, so the
     * day count is always computed. The range is inclusive: if daysBetween returns 9, days is 10,
     * and a spending total of 500 gives a daily average of 50.
     */
    private fun updateOverview(overview: StatisticsOverview) {
        // 设置收支文本数据
        val dateFrom = overview.dateFrom ?: "0000-01-01"
        val dateTo = overview.dateTo ?: DateUtils.getToday()
        val days = DateUtils2.daysBetween(dateFrom, dateTo) + 1
        // The net figure is income minus spending, so a month with 300 in and 500 out shows -200.
        requireView().findViewById<AppCompatTextView>(R.id.tv_statistics).text = getString(R.string.text_statement_statistics,
                MoneyFormatter.formatMoney(overview.sumMoneyOut),
                MoneyFormatter.formatMoney(overview.sumMoneyIn),
                MoneyFormatter.formatMoney(overview.sumMoneyIn - overview.sumMoneyOut))
        // The second figure divides by the number of records, giving the average amount per record
        // rather than per day.
        requireView().findViewById<AppCompatTextView>(R.id.tv_avg_out).text = getString(R.string.text_statement_avg_out,
                MoneyFormatter.formatMoney(overview.sumMoneyOut / days),
                MoneyFormatter.formatMoney(overview.sumMoneyOut / overview.countRecordOut))
        requireView().findViewById<AppCompatTextView>(R.id.tv_avg_in).text = getString(R.string.text_statement_avg_in,
                MoneyFormatter.formatMoney(overview.sumMoneyIn / days),
                MoneyFormatter.formatMoney(overview.sumMoneyIn / overview.countRecordIn))
    }

    /**
     * Same pattern as the income side: the observer is bound to the fragment lifecycle and removed
     * through the holder before the next query.
     */
    private fun observeOutList(it: LiveData<List<StatementListItem>>) {
        it.observe(this, Observer {list->
            updateOutList(list)
        })
    }

    /**
     * The spending twin of updateInList. It writes to curAdapter, outChart and outChart2, and uses
     * the spending label in the pie's center text.
     */
    private fun updateOutList(items: List<StatementListItem>) {
        // 刷新空列表提示
        val visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        curAdapter.getHeaderLayout()?.findViewById<View>(R.id.empty)?.visibility = visibility

        // 构造列表项
        curAdapter.setNewData(items)

        // 更新图表数据
        val name = getString(R.string.out)
        val pie = outChart
        val bar = outChart2
        updateChartsForList(name, pie, bar, items)
    }

    /**
     * Selecting the starting tabs happens before the listeners are added, so restoring the saved
     * state does not trigger a reload.
     */
    private fun setupTabs() {
        // 选中当前预算类型对应的tab
        requireView().findViewById<TabLayout>(R.id.tab_budget).getTabAt(
            when (mBudgetType) {
                // The reverse of the budget tab listener below: budget type 2 selects position 1,
                // type 3 selects position 2, and anything else selects position 0.
                2 -> 1
                3 -> 2
                else -> 0
            }
        )?.select()

        // 选中当前分组方式对应的tab
        requireView().findViewById<TabLayout>(R.id.tab_group).getTabAt(if (mIsOutMode) 0 else 1)?.select()
        // The grouping tab: position 0 means grouping by category, and any other position means by
        // sub-category. Both sections and the summary are reloaded.
        requireView().findViewById<TabLayout>(R.id.tab_group).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Handle tab select
                mIsOutMode = tab?.position == 0
                reloadData(mIsOutMode, mBudgetType)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Handle tab reselect
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Handle tab unselect
            }
        })
        // Budget tab positions 0 and 1 map to types 1 and 2; every other position, including a
        // null tab, maps to 3.
        requireView().findViewById<TabLayout>(R.id.tab_budget).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Handle tab select
                mBudgetType = when (tab?.position) {
                    0 -> 1
                    1 -> 2
                    else -> 3
                }
                reloadData(mIsOutMode, mBudgetType)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Handle tab reselect
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Handle tab unselect
            }
        })
        // The time tab only recomputes the range; updateDateRange decides whether a reload is
        // needed.
        requireView().findViewById<TabLayout>(R.id.tab_time).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Handle tab select
                updateDateRange(tab?.position)
            }

            // Reselecting recomputes too, so tapping the current tab again can pick up a new day
            // or a newer earliest record.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Handle tab reselect
                updateDateRange(tab?.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Handle tab unselect
            }
        })
    }

    /**
     * Sets up one section's RecyclerView: a header with a pie and bar pager, click handling, and
     * the initial query. It stores the charts and pager in the fields for that section, which the
     * observers and listeners read later. The in and out versions differ only in adapter, view
     * ids, query direction and fields.
     */
    private fun createPageView(isIn: Boolean): View {
        val recyclerView = requireView().findViewById<RecyclerView>(if (isIn) R.id.rv_in else R.id.rv_out)
        // Nested scrolling is off so the outer NestedScrollView scrolls the whole page, and both
        // lists lay out at full height; setupScrollSync relies on rv_out's full height for its
        // thresholds.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(hostContext)
        recyclerView.isFocusableInTouchMode = false// 禁止获取焦点
        val adapter = if (isIn) inAdapter else curAdapter

        // The header is inflated with the RecyclerView as parent for layout params but is not
        // attached, because the adapter adds it as a header view.
        val header = layoutInflater.inflate(R.layout.header_statement_chart, recyclerView, false)
        val viewPager = header.findViewById<ViewPager>(R.id.viewpager)
        val indicator = header.findViewById<CirclePageIndicator>(R.id.menu_indicator)
        val chart = PieChart(hostContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setUpChartView(chart)

        val chart2 = BarChart(hostContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setUpChartView(chart2)

        val views = arrayListOf<View>(chart, chart2)
        viewPager.adapter = ViewPagerAdapter(views)
        // A limit of 2 keeps both chart pages created, so the hidden chart can still receive data
        // and animate when selected.
        viewPager.offscreenPageLimit = views.size
        indicator.setViewPager(viewPager)

        // 显示上次查看的图表
        viewPager.setCurrentItem(Math.min(AppPreferences.getLastStatementChartIndex(), views.size - 1), false)

        // 点击图表左右切换
        val pageArrow = {v: View ->
            var idx = viewPager.currentItem
            idx  += when(v.id){
                R.id.img_pre->-1
                R.id.img_next->1
                else->0
            }
            if (idx < 0) idx = views.size - 1
            if (idx >= views.size) idx = 0
            viewPager.setCurrentItem(idx, true)
        }
        header.findViewById<View>(R.id.img_pre).setOnClickListener { pageArrow(it)}
        header.findViewById<View>(R.id.img_next).setOnClickListener { pageArrow(it)}

        // 添加item头部
        adapter.addHeaderView(header)

        // 设置空列表中心提示
        chart.centerText = getString(if (isIn) R.string.text_no_in else R.string.text_no_out)

        // 构建item数据
        val items = if (mIsOutMode) AccountRepository.getInstance().observeStatementByCategory(mDateFrom, mDateTo,
                if (isIn) 0 else 1, mBudgetType)
        else AccountRepository.getInstance().observeStatementBySubCategory(mDateFrom, mDateTo,
                if (isIn) 0 else 1, mBudgetType)

        // 处理item点击回调
        adapter.setOnItemClickListener { clickedAdapter, _, position ->
            val itd = clickedAdapter.getData()[position]
            // The cast assumes every adapter row is a StatementListItem, which holds as long as
            // setNewData is only given statement lists.
            StatementDetailActivity.start(hostContext, itd as StatementListItem)
        }

        // 启动item数据监听
        if (isIn) {
            // Observers from any earlier query are removed before the new one is posted, so only
            // one inner LiveData feeds this section.
            mInList.value?.removeObservers(this)
            inChart = chart
            inChart2 = chart2
            inViewPager = viewPager
            viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    val p1 = if (position == 0) chart else chart2
                    scheduleAnimation(p1)
                    // This mirrors the page into the spending pager without animation; the
                    // spending side mirrors back, so both stay in step.
                    outViewPager?.setCurrentItem(position, false)
                }
            })
            // postValue delivers on the main thread later. By then the holder observer from
            // observeData is in place and the chart fields above are set.
            mInList.postValue(items)
        } else {
            // The spending branch keeps its own charts and pager, which the income listener reads
            // through outViewPager.
            mOutList.value?.removeObservers(this)
            outChart = chart
            outChart2 = chart2
            outViewPager = viewPager
            viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    val p1 = if (position == 0) chart else chart2
                    scheduleAnimation(p1)
                    inViewPager?.setCurrentItem(position, false)
                }
            })
            mOutList.postValue(items)
        }
        recyclerView.adapter = adapter
        return recyclerView
    }

    /**
     * Ties the scroll position to the tab strips: tab_title and indicator both switch between the
     * spending section (0) and the income section (1). Tapping either strip scrolls the page to
     * the matching section.
     */
    private fun setupScrollSync() {
        // 监听页面滚动，切换顶部tab的显示及选中项
        requireView().findViewById<NestedScrollView>(R.id.nsl).setOnScrollChangeListener(
                NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
                    if (scrollY > requireView().findViewById<LinearLayout>(R.id.ll_statement_header).height) {
                        requireView().findViewById<LinearLayout>(R.id.ll_top_tab).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_top_tab).visibility = View.INVISIBLE
                    }
                    tabInner = false
                    // With a header 400 high and rv_out 1200 high, scrollY 1000 selects tab 0 and
                    // scrollY 1700 selects tab 1. Reaching the bottom, where scrollY plus the
                    // viewport is at least the content height, also selects tab 1, so a short
                    // income section still gets selected.
                    if (scrollY <= requireView().findViewById<LinearLayout>(R.id.ll_statement_header).height +
                            requireView().findViewById<RecyclerView>(R.id.rv_out).height
                            && scrollY + v.height < v.getChildAt(0).height) {
                        requireView().findViewById<TabLayout>(R.id.tab_title).getTabAt(0)?.select()
                        requireView().findViewById<TabLayout>(R.id.indicator).getTabAt(0)?.select()
                    } else {
                        requireView().findViewById<TabLayout>(R.id.tab_title).getTabAt(1)?.select()
                        requireView().findViewById<TabLayout>(R.id.indicator).getTabAt(1)?.select()
                    }
                    tabInner = true
                })

        // 底部导航tab与顶部导航tab联动
        val listener = object : TabLayout.OnTabSelectedListener {
            // Ignores selections made by the scroll listener. Otherwise the programmatic select
            // would start another smooth scroll and fight the user's scroll.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (!tabInner) return
                requireView().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false,true)
                if (tab?.position == 1) {
                    // The target is one pixel past header plus spending list plus tip. That lands
                    // the scroll listener's check in the income branch, so the tab does not flip
                    // back.
                    requireView().findViewById<NestedScrollView>(R.id.nsl)
                            .smoothScrollTo(0, (requireView().findViewById<LinearLayout>(R.id.ll_statement_header).height + requireView().findViewById<RecyclerView>(R.id.rv_out).height + requireView().findViewById<TextView>(R.id.tv_tip).height + 1))
                    scheduleAnimation(inChart)
                    scheduleAnimation(inChart2)
                } else {
                    scheduleAnimation(outChart)
                    scheduleAnimation(outChart2)
                    // One pixel past the header shows the top tab strip while still inside the
                    // spending range, so tab 0 stays selected.
                    requireView().findViewById<NestedScrollView>(R.id.nsl)
                            .smoothScrollTo(0, requireView().findViewById<LinearLayout>(R.id.ll_statement_header).height + 1)
                }
            }

            // Reselecting a tab scrolls to its section again, for example after the user has
            // scrolled away within it.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                onTabSelected(tab)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        }
        requireView().findViewById<TabLayout>(R.id.tab_title).addOnTabSelectedListener(listener)
        requireView().findViewById<TabLayout>(R.id.indicator).addOnTabSelectedListener(listener)
    }

    /**
     * 点击导航栏复位
     */
    private fun onToolbarClick(v: View) {
        // The page scroll resets to the top and the app bar expands, both animated, undoing what
        // the section tabs do.
        requireView().findViewById<NestedScrollView>(R.id.nsl).smoothScrollTo(0, 0)
        requireView().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true,true)
    }

    private fun onNavigationBack(v: View) {
        activity?.let { androidx.core.app.ActivityCompat.finishAfterTransition(it) }
    }

    /**
     * Replaces all three queries for the current dates, with the given grouping and budget type.
     * An inverted range is still queried; it only adds a toast.
     */
    private fun reloadData(isOut: Boolean, @BudgetType budgetType: Int) {
        // 刷新统计数据
        mInList.value?.removeObservers(this)
        mOutList.value?.removeObservers(this)
        mStatistics.value?.removeObservers(this)

        val statisticsOverview = AccountRepository.getInstance().observeStatisticsOverview(mDateFrom, mDateTo,
                budgetType, null, isOut)
        mStatistics.postValue(statisticsOverview)

        // 刷新收支列表
        if (isOut) {
            // Direction 1 goes to the spending holder and 0 to the income holder, the same as
            // createPageView; only the grouping query differs by isOut.
            mOutList.postValue(AccountRepository.getInstance().observeStatementByCategory(mDateFrom, mDateTo,
                    1, budgetType))
            mInList.postValue(AccountRepository.getInstance().observeStatementByCategory(mDateFrom, mDateTo,
                    0, budgetType))
        } else {
            mOutList.postValue(AccountRepository.getInstance().observeStatementBySubCategory(mDateFrom, mDateTo,
                    1, budgetType))
            mInList.postValue(AccountRepository.getInstance().observeStatementBySubCategory(mDateFrom, mDateTo,
                    0, budgetType))
        }

        // 开始日期不能大于结束日期
        val start = DateUtils.parseDate(mDateFrom)
        val end = DateUtils.parseDate(mDateTo)
        if (start != null && end != null && start.after(end)) {
            ToastHelper.show(R.string.hint_date_invalid)
        }
    }

    /**
     * Shares a lock with showOverlays so the two never change the overlay fields at the same time.
     */
    @Synchronized
    private fun releaseOverlays() {
        // 释放蒙板
        inTipOverlay?.cleanUp()
        outTipOverlay?.cleanUp()
        // Clearing this flag stops setUserVisibleHint from starting the tour again on later
        // visits.
        AppPreferences.setTourStatementV2(false)
        inTipOverlay = null
        outTipOverlay = null
    }

    @Synchronized
    private fun showOverlays() {
        // The null check keeps a second tour from being built while one is showing, and isAdded
        // skips a delayed call that arrives after the fragment was detached.
        if (inTipOverlay == null && isAdded) {
            // 显示完全展开
            requireView().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true,false)
            // 从头开始滚动
            requireView().findViewById<NestedScrollView>(R.id.nsl).scrollTo(0, 0)
            val blackColor = ContextCompat.getColor(hostContext, R.color.black_half_trans)
            val accentColor = ThemeManager.resolveThemeAttr(hostContext, R.attr.colorAccent)
            // This value, read from a transparent color resource, is used below as the tooltip
            // text color.
            val margin = ContextCompat.getColor(hostContext, R.color.transparent)


            inTipOverlay = TourGuide.create(requireActivity()) {
                toolTip {
                    text { getString(R.string.highlight_statement_filter_tip)}
                    textColor { margin}
                    backgroundColor {accentColor}
                    shadow { true}
                    gravity { Gravity.BOTTOM}
                    enterAnimation {
                        // The tooltip slides up 200 pixels into place over 600 ms with a bounce,
                        // and fillAfter keeps it at its final position.
                        val animation = TranslateAnimation(0f, 0f, 200f, 0f)
                        animation.duration = 600
                        animation.fillAfter = true
                        animation.interpolator = BounceInterpolator()
                        animation
                    }
                }
                overlay {
                    padding(0)
                    style {Overlay.Style.RECTANGLE}
                    backgroundColor {blackColor}
                    // Tapping the first overlay removes it and starts the second on the date range
                    // row, so the tour runs filter first, then dates.
                    onClickListener {
                        View.OnClickListener {
                            inTipOverlay?.cleanUp()
                            outTipOverlay?.playOn(requireView().findViewById<LinearLayout>(R.id.ll_date_range))
                        }
                    }
                }
            }.playOn(requireView().findViewById<LinearLayout>(R.id.ll_statement_filter))

            // Built here but not played; the first overlay's click handler shows it.
            outTipOverlay = TourGuide.create(requireActivity()) {
                toolTip {
                    text { getString(R.string.highlight_statement_header_tip)}
                    textColor { margin}
                    backgroundColor {accentColor}
                    shadow { true}
                    gravity { Gravity.BOTTOM}
                    enterAnimation {
                        val animation = TranslateAnimation(0f, 0f, 200f, 0f)
                        animation.duration = 600
                        animation.fillAfter = true
                        animation.interpolator = BounceInterpolator()
                        animation
                    }
                }
                overlay {
                    padding(0)
                    style {Overlay.Style.RECTANGLE}
                    backgroundColor {blackColor}
                    // Tapping the second overlay ends the tour: both overlays are cleaned up and
                    // the tour flag is cleared.
                    onClickListener {
                        View.OnClickListener {
                            //移除图表蒙板
                            releaseOverlays()
                        }
                    }
                }
            }

        }
    }

    /**
     * Posting delays the animation until after the next layout pass, so the visibility check in
     * animateChart sees current sizes and positions.
     */
    private fun scheduleAnimation(view: View?) {
        view?.post { animateChart(view) }
    }

    /**
     * A chart counts as hidden if it is null, not VISIBLE, off-window, or if no more than half of
     * its measured area is on screen.
     */
    private fun isChartHidden(view: View?): Boolean {
        if (view == null) return true

        // 不可见则不执行动画
        if (view.visibility != View.VISIBLE) return true

        // 在窗口不可见则不执行动画
        val rect = Rect()
        val visible = view.getGlobalVisibleRect(rect)
        if (!visible) {
            return true
        }

        // 可见面积不超过一半则不执行动画
        return rect.width() * rect.height() <= view.measuredHeight * view.measuredWidth / 2
    }

    private fun animateChart(view: View) {
        if (isChartHidden(view)) {
            return
        }
        when (view) {
            is PieChart -> {
                // A full turn from the current angle keeps the pie where it started once the spin
                // ends.
                view.spin(500, view.rotationAngle, view.rotationAngle + 360, Easing.EaseInCirc)
            }
            is BarChart -> {
                view.animateXY(300, 500)
            }
        }
    }

    /**
     * Turns one list into pie slices and bar entries, giving the matching pie slice and bar the
     * same category color. Each entry carries its StatementListItem as data so the marker can read
     * it. Either chart may be null, and then only the other one is updated.
     */
    private fun updateChartsForList(name: String, pieChart: PieChart?, barChart: BarChart?, items: List<StatementListItem>) {
        var data: PieData? = null
        // An existing PieData is reused and its single data set is replaced, so a chart that
        // already has data keeps the same data object.
        data = pieChart?.data
        if (data == null) {
            data = PieData()
        }
        val yVals = ArrayList<PieEntry>() // 饼图数据
        val yVals2 = ArrayList<BarEntry>() // 柱状图数据
        val xVals2 = ArrayList<String>() // X轴标题
        val colors = ArrayList<Int>() // 图表颜色
        items.forEachIndexed { index, item ->
            val pieEntry = PieEntry(item.moneyOfCategory.toFloat(), item.categoryName)
            pieEntry.data = item
            yVals.add(pieEntry)
            // A bar's x is its list index, so IndexAxisValueFormatter can map x back to the
            // category name at the same position.
            val entry = BarEntry(index.toFloat(), item.moneyOfCategory.toFloat())
            entry.data = item
            yVals2.add(entry)
            xVals2.add(item.categoryName ?: "")
            colors.add(item.categoryColor)
        }
        val dataSets = PieDataSet(yVals, getString(R.string.out))
        // 设置饼图颜色
        dataSets.sliceSpace = 0.5f
        dataSets.colors = colors
        dataSets.setDrawValues(false)

        data.setDataSet(dataSets)

        // 更新图表中间文字
        val valueOut = MoneyFormatter.formatMoney(if (items.isEmpty())
                0.00 else items[0].moneyOfAll)
        val strSum = StringBuilder().append(valueOut).append('\n') .append(name).toString()
        val s = SpannableString(strSum)
        // Only the label part after the line break is dimmed and scaled to 0.8, which leaves the
        // amount as the main text.
        s.setSpan(ForegroundColorSpan(ContextCompat.getColor(hostContext, R.color.black_half)), s.indexOf(name, 0, false), s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        s.setSpan(RelativeSizeSpan(0.8f), s.indexOf(name, 0, false), s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        pieChart?.centerText = s

        pieChart?.data = data
        // An empty list clears any highlight, because highlighting entry 0 of an empty set has
        // nothing to point at. Otherwise the first slice is highlighted so its marker shows.
        if (yVals.isEmpty()) {
            pieChart?.highlightValue(null)
        } else {
            pieChart?.highlightValue(0f, 0)
        }
        pieChart?.invalidate()

        // 刷新柱状图
        val dataSet2 = BarDataSet(yVals2, "")
        dataSet2.setDrawValues(false)
        dataSet2.axisDependency = YAxis.AxisDependency.RIGHT
        dataSet2.colors = colors

        // A fresh BarData is built each time, unlike the pie, which reuses its data object.
        barChart?.data = BarData(dataSet2)
        val xa = barChart?.xAxis
        xa?.valueFormatter = IndexAxisValueFormatter(xVals2)
        if (yVals.isEmpty()) {
            barChart?.highlightValue(null)
        } else {
            barChart?.highlightValue(0f, 0)
        }
        barChart?.invalidate()

        // 播放图表动画
        scheduleAnimation(pieChart)
        // Both charts are scheduled, but animateChart skips whichever one is on the hidden pager
        // page or scrolled out of view.
        scheduleAnimation(barChart)
    }

    /**
     * 根据tab位置更新日期范围显示（本月、近半年、本年等）
     *
     * @param tabPosition tab位置
     */
    private fun updateDateRange(tabPosition: Int?) {
        // Positions 1 to 7 set a preset range. Position 0 and any other value leave the dates
        // untouched, which keeps a range picked by hand.
        when (tabPosition) {
            1 -> {
                // Month boundaries follow the user's first-day setting, so a "month" may start on
                // a day other than the 1st.
                mDateFrom = DateUtils.getMonthStartDate(AppPreferences.getFirstDay())
                mDateTo = DateUtils.getMonthEndDate(AppPreferences.getFirstDay())
            }
            2 -> {
                mDateFrom = DateUtils.getMonthStartDateOffset(AppPreferences.getFirstDay(),1)
                mDateTo = DateUtils.getMonthEndDateOffset(AppPreferences.getFirstDay(),1)
            }
            3 -> {
                // 最近三个月
                mDateFrom = DateUtils.getMonthStartDateOffset(AppPreferences.getFirstDay(),2)
                mDateTo = DateUtils.getMonthEndDate(AppPreferences.getFirstDay())
            }
            4 -> {
                // 最近六个月
                mDateFrom = DateUtils.getMonthStartDateOffset(AppPreferences.getFirstDay(),5)
                mDateTo = DateUtils.getMonthEndDate(AppPreferences.getFirstDay())
            }
            5 -> {
                // 本年
                val year = Calendar.getInstance()[Calendar.YEAR]
                // Year ranges are built as text in a year-month-day form, matching the date
                // strings used elsewhere.
                mDateFrom = "$year-01-01"
                mDateTo = "$year-12-31"
            }
            6 -> {
                // 去年
                val year = Calendar.getInstance()[Calendar.YEAR] - 1
                mDateFrom = "$year-01-01"
                mDateTo = "$year-12-31"
            }
            7 -> {
                // 全部
                mDateFrom = AccountRepository.getInstance().getEarliestRecordDate()
                mDateTo = DateUtils.getToday()
            }
        }
        // The reload only happens when the new range differs from what the date views show. So
        // selecting tab 0 after a date dialog, which sets the views first, does not reload twice.
        if (mDateFrom != requireView().findViewById<TextView>(R.id.tv_date_from).text.toString() || mDateTo != requireView().findViewById<TextView>(R.id.tv_date_to).text.toString()) {
            requireView().findViewById<TextView>(R.id.tv_date_from).text = mDateFrom
            requireView().findViewById<TextView>(R.id.tv_date_to).text = mDateTo
            reloadData(mIsOutMode, mBudgetType)
        }
    }


    @SuppressLint("ObsoleteSdkInt")
    override fun onActivityReady() {
        super.onActivityReady()

        // The status bar gap is added only under MainActivity outside multi-window mode.
        // onMultiWindowModeChanged recomputes it, using 0 in the other cases.
        if (hostActivity is MainActivity) {
            val host = hostActivity
            if (host != null && !host.isInMultiWindowMode) {
                // handle status bar height here
                val statusBarHeight = ScreenHelper.getStatusBarHeight(hostContext)
                val params = requireView().findViewById<Toolbar>(R.id.toolbar).layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = statusBarHeight
                // Only the top padding changes; the other three sides keep their current padding.
                requireView().findViewById<LinearLayout>(R.id.ll_statement_filter).setPadding(requireView().findViewById<LinearLayout>(R.id.ll_statement_filter).paddingLeft, statusBarHeight, requireView().findViewById<LinearLayout>(R.id.ll_statement_filter).paddingRight, requireView().findViewById<LinearLayout>(R.id.ll_statement_filter).paddingBottom)
            }
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.text_statement)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnClickListener { onToolbarClick(it) }
        EventBus.register(this)
        // Under MainActivity the toolbar opens the drawer; in any other host it shows a back arrow
        // that finishes the activity with its transition.
        if (hostActivity is MainActivity) {
            (hostActivity as MainActivity).setupDrawerToggle(requireView().findViewById<Toolbar>((R.id.toolbar)))
        } else {
            requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onNavigationBack(it) }
        }

        // 从入参获取起始日期和结束日期
        this.args?.let {
            mDateFrom = it.getString("dateFrom")
            mDateTo = it.getString("dateTo")
        }
        if (mDateFrom == null || mDateFrom!!.isEmpty()) {
            mDateFrom = DateUtils.getMonthStartDate(AppPreferences.getFirstDay())
        }
        if (mDateTo == null || mDateTo!!.isEmpty()) {
            mDateTo = DateUtils.getToday()
        }
        requireView().findViewById<TextView>(R.id.tv_date_from).text = (mDateFrom)
        requireView().findViewById<TextView>(R.id.tv_date_to).text = (mDateTo)
        // Both date views send taps to this fragment's onClick, which opens a date picker.
        requireView().findViewById<TextView>(R.id.tv_date_from).setOnClickListener (this)
        requireView().findViewById<TextView>(R.id.tv_date_to).setOnClickListener (this)
        // The order matters: tabs and scroll sync read view sizes and the starting state,
        // observeData installs the holder observers, and only then do the two createPageView calls
        // post the first list queries.
        setupTabs()
        setupScrollSync()
        observeData()
        // 初始化viewpager
        createPageView(true)
        createPageView(false)
    }

    override fun getLayoutId(): Int = R.layout.fragment_statement

    /**
     * Each picker keeps the old date when the chosen value is empty. Closing the picker always
     * shows the date, switches the time tab to 0 so presets do not override it, scrolls to the top
     * and reloads.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        v?.let{
            when (it.id) {
                R.id.tv_date_from -> {
                    DialogBuilder(hostContext)
                        .setTitle(getString(R.string.choose_star_date))
                        .setSelectedDateText(requireView().findViewById<TextView>(R.id.tv_date_from).text.toString())
                        .setOnTextSelectListener { value: String? ->
                            if (!TextUtils.isEmpty(value)) {
                                mDateFrom = value
                            }
                        }.setOnDismissListener{
                            requireView().findViewById<TextView>(R.id.tv_date_from).text = (mDateFrom)
                            requireView().findViewById<TabLayout>(R.id.tab_time).getTabAt(0)?.select()
                            requireView().findViewById<NestedScrollView>(R.id.nsl).scrollTo(0,0)
                            reloadData(mIsOutMode, mBudgetType)
                        }.show()
                    // Opening a date picker ends the tour; the dialog is already showing when the
                    // overlays are released.
                    releaseOverlays()
                }
                R.id.tv_date_to -> {
                    DialogBuilder(hostContext)
                            .setSelectedDateText(requireView().findViewById<TextView>(R.id.tv_date_to).text.toString())
                            .setTitle(getString(R.string.choose_end_date))
                            .setOnTextSelectListener { value: String? ->
                                if (!TextUtils.isEmpty(value)) {
                                    mDateTo = value
                                }
                            }.setOnDismissListener {
                                requireView().findViewById<TextView>(R.id.tv_date_to).text = mDateTo
                                requireView().findViewById<TabLayout>(R.id.tab_time).getTabAt(0)?.select()
                                requireView().findViewById<NestedScrollView>(R.id.nsl).scrollTo(0, 0)
                                reloadData(mIsOutMode, mBudgetType)
                            }.show()
                    releaseOverlays()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Recomputes the range for the selected time tab. With tab 0 selected, neither date changes,
     * so no reload happens.
     */
    fun onEventMainThread(event: StatementRefreshEvent) {
        // 刷新标题日期范围
        updateDateRange( requireView().findViewById<TabLayout>(R.id.tab_time).selectedTabPosition)
    }

    fun onEventMainThread(event: SettingsChangedEvent) {

        // Only list style and list content changes redraw the rows. The queries and charts stay as
        // they are.
        if (event.type == SettingsChangedEvent.TYPE_LIST_STYLE || event.type == SettingsChangedEvent.TYPE_LIST_CONTENT) {
            // 刷新列表
            curAdapter.notifyDataSetChanged()
            inAdapter.notifyDataSetChanged()
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        // The inset is the status bar height only outside multi-window mode and only under
        // MainActivity; otherwise the toolbar margin and filter padding are set to 0.
        val statusBarHeight = if (!isInMultiWindowMode && activity is MainActivity) {
            ScreenHelper.getStatusBarHeight(hostContext)
        } else {
            0
        }
        val params = requireView().findViewById<Toolbar>(R.id.toolbar).layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = statusBarHeight
        requireView().findViewById<LinearLayout>(R.id.ll_statement_filter).setPadding(requireView().findViewById<LinearLayout>(R.id.ll_statement_filter).paddingLeft, statusBarHeight, requireView().findViewById<LinearLayout>(R.id.ll_statement_filter).paddingRight, requireView().findViewById<LinearLayout>(R.id.ll_statement_filter).paddingBottom)
    }

    /**
     * Charts are animated again on return, subject to the half-visible check in animateChart.
     */
    override fun onResume() {
        super.onResume()
        // 播放图表动画
        scheduleAnimation(outChart)
        scheduleAnimation(inChart)
        scheduleAnimation(outChart2)
        scheduleAnimation(inChart2)
    }

    override fun onStop() {
        super.onStop()
        // Only the spending pager's page is saved, which is enough because the page listeners keep
        // both pagers on the same page. A missing pager saves 0.
        AppPreferences.setLastStatementChartIndex(outViewPager?.currentItem?:0)
    }

    /**
     * rootView being non-null means the layout exists, so the overlays and charts can be reached.
     * The tour replaces the chart animation while its flag is still set.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && rootView != null) {
            if (AppPreferences.isTourStatementV2()) {
                // 延迟显示引导蒙板
                Handler().postDelayed({ showOverlays() }, 150)
            } else {
                // 播放图表动画
                scheduleAnimation(outChart)
                scheduleAnimation(inChart)
            }
        }
    }

}
