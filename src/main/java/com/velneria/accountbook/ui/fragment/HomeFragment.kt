/*
 * Drives the home screen: a collapsing header shows income, expense and either the remaining
 * budget or the total balance for the current accounting period, above a list of transactions that
 * StatementAdapter fills 40 items per page. onActivityReady wires views and listeners and loads
 * the first page synchronously. Later pages come through loadRecords, which fetches on the io
 * scheduler and applies results on the main thread. The page counter and the useRemoteData flag
 * are shared state: the flag chooses between records-plus-transfers and month-grouped record
 * details, and the counter sizes the reload done when watched database tables change. A
 * user-picked, optionally cropped header image recolors the toolbar, status bar and texts through
 * the mutable colors array. A three-step tour and text or image sharing of today's records hang
 * off menu, click and long-click actions.
 */
package com.velneria.accountbook.ui.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tourguide.tourguide.Overlay
import tourguide.tourguide.TourGuide
import app.adapter.RecordAdapter
import app.adapter.StatementAdapter
import com.velneria.accountbook.MainActivity
import com.velneria.accountbook.R
import com.velneria.accountbook.base.BaseFragment
import com.velneria.accountbook.model.DatabaseEntity.Record
import com.velneria.accountbook.model.MonthRecordDetail
import com.velneria.accountbook.model.TransferBean
import com.velneria.accountbook.ui.activity.StatementActivity
import com.velneria.accountbook.ui.activity.add.AddRecordAndTransferAccountActivity
import com.velneria.behavior.LHBHideBottomViewOnScrollBehavior
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.dialog.BudgetDialog
import com.velneria.accountbook.event.EventBus
import com.velneria.accountbook.event.BalanceRefreshEvent
import com.velneria.accountbook.event.SettingsChangedEvent
import com.bumptech.glide.Glide
import app.storage.FileProviderUtil
import app.storage.AppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_home.*
import app.callbacks.ActivityCallbacks
import app.repository.AccountRepository
import app.util.ScreenHelper
import app.core.Logger
import app.core.ToastHelper
import app.util.DateUtils
import app.util.FileCopier
import app.util.ImageLoader
import util.ShareUtil
import app.util.ThemeManager
import app.util.ViewSnapshot
import app.util.formatMoney
import java.io.File

/**
 * 首页
 */
class HomeFragment : BaseFragment(), View.OnLongClickListener, ActivityCallbacks {

    /**
     * Number of pages loaded so far. Requests ask for page + 1, and table-change reloads refetch
     * page * 40 rows. Async loads only bump it on success, so a failed page is asked for again
     * with the same number.
     */
    private var page = 0

    /**
     * Read once at construction and changed only by the SettingsChangedEvent handler. When true,
     * the list holds records and transfers; when false, it holds MonthRecordDetail items.
     */
    private var useRemoteData = AppPreferences.isShowTransferOnHome()

    /**
     * Filled in setupView; onActivityReady and refreshBalances dereference these with !!, so
     * setupView must have run first.
     */
    private var balanceStatusLabel: TextView? = null
    private var balanceText: TextView? = null
    private var incomeText: TextView? = null
    private var expenseText: TextView? = null
    private var incomeLabel: TextView? = null
    private var expenseLabel: TextView? = null

    /**
     * Set to true when the palette of the header image gives a non-white status color; passed to
     * MainActivity.setStatusBarVisible.
     */
    private var lightHeader = false
    /**
     * Drawer toggle returned by MainActivity for this toolbar; applyTextColors tints its arrow
     * drawable with colors[0].
     */
    private var actionBar: androidx.appcompat.app.ActionBarDrawerToggle? = null
    /**
     * Remembered by startCrop so that a crop result carrying no data uri can still be saved from
     * this value.
     */
    private var cropOutputUri: Uri? = null

    /**
     * Index roles: 0 is the opaque title and drawer arrow color, 1 the label color, 2 income and
     * non-negative balance, 3 expense and negative balance, 4 the collapsing toolbar scrim. Starts
     * from theme values on first read, which needs mContext, and is overwritten in place by
     * applyHeaderBackground.
     */
    private val colors: Array<Int> by lazy {
        val primaryInverseColor = ThemeManager.resolveThemeAttr(mContext, android.R.attr.textColorPrimaryInverse)
        arrayOf(
                androidx.core.graphics.ColorUtils.setAlphaComponent(primaryInverseColor, 255),
                primaryInverseColor,
                ThemeManager.resolveThemeAttr(mContext, R.attr.income),
                ThemeManager.resolveThemeAttr(mContext, R.attr.expense),
                ThemeManager.resolveThemeAttr(mContext, R.attr.colorPrimary))
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    /**
     * Non-null only after showTips has built the tour; headerTip == null is the "tour not built"
     * test in onResume and showTips.
     */
    private var headerTip: TourGuide? = null
    private var statementTip: TourGuide? = null
    private var fabTip: TourGuide? = null
    /**
     * One adapter serves both data modes, so its items may be Record, TransferBean or
     * MonthRecordDetail, as lastDate expects.
     */
    private val adapter = StatementAdapter()

    /**
     * Caches the header text views so later code can reach them without lookups; this must precede
     * onActivityReady.
     */
    override fun setupView(view: View) {
        super.setupView(view)
        balanceStatusLabel = view.findViewById(R.id.balance_status_label)
        balanceText = view.findViewById(R.id.balance_text)
        incomeText = view.findViewById(R.id.income_text)
        expenseText = view.findViewById(R.id.expense_text)
        incomeLabel = view.findViewById(R.id.income_label)
        expenseLabel = view.findViewById(R.id.expense_label)
    }

    /**
     * Events and table observation are registered first. The toolbar is configured before the
     * drawer toggle is attached to it, and the header colors are set before refreshBalances reads
     * colors[2] and colors[3].
     */
    override fun onActivityReady() {
        super.onActivityReady()
        EventBus.register(this)

        observeDataChanges()

        setupToolbar()
        // Requires the host to be MainActivity; the cast throws otherwise.
        actionBar = (hostActivity as MainActivity).setupDrawerToggle(toolbar)

        applyHeaderBackground()
        refreshBalances()

        list.animation = null
        list.adapter = adapter
        list.setHasFixedSize(true)
        list.layoutManager = LinearLayoutManager(mContext)
        // Shows load_footer while the adapter holds no items.
        adapter.setEmptyView(R.layout.load_footer, list)
        // Scrolling to the end triggers reloadRecords, which appends the next page.
        adapter.setOnLoadMoreListener({ this.reloadRecords() }, list)

        // Taps on the fab and the header texts go to onClick; long presses on the header, toolbar
        // and fab go to onLongClick.
        fab.setOnClickListener(this)
        balanceStatusLabel!!.setOnClickListener(this)
        balanceText!!.setOnClickListener(this)
        incomeText!!.setOnClickListener(this)
        expenseText!!.setOnClickListener(this)

        expenseLabel!!.setOnClickListener(this)
        incomeLabel!!.setOnClickListener(this)

        header.setOnLongClickListener(this)
        toolbar.setOnLongClickListener(this)
        fab.setOnLongClickListener(this)

        // Fills the list synchronously on the calling thread, leaving page at 1, so content
        // appears before any async paging starts.
        loadNextPage()
    }

    /**
     * 加载首页交易流水，如果[append]为false，那么会先从第一页重新加载，替换已有数据
     *
     * @param append 是否把新加载的结果追加到已有数据之后
     */
    private fun loadRecords(append: Boolean) {
        // Resetting to 0 makes the request ask for page 1. When appending with page = 2, page 3 is
        // requested, and page becomes 3 only after it arrives.
        if (!append) page = 0
        if (useRemoteData) {
            // lastDate is read from whatever the adapter holds when the call is made. The
            // subscription is tied to ON_DESTROY through AutoDispose, so results arriving after
            // destruction are dropped.
            AccountRepository.instance.loadRecordsAndTransfers(page + 1, 40, lastDate)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .`as`(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe({ data ->
                        page++
                        if (append)
                            // Append mode keeps the existing rows and adds the new page after
                            // them.
                            adapter.addData(data)
                        else {
                            // Replace mode swaps all rows and returns the view to the top.
                            adapter.setNewData(data)
                            scrollToTop()
                        }
                        // An empty page ends paging, so the adapter stops asking for more;
                        // otherwise it may ask again.
                        if (data.isEmpty()) {
                            adapter.loadMoreEnd()
                        } else {
                            adapter.loadMoreComplete()
                        }
                    }, { error ->
                        error.printStackTrace()
                        // Marks the load-more as failed; page is unchanged, so a retry asks for
                        // the same page.
                        adapter.loadMoreFail()
                    })
        } else {
            // Same flow as the transfer branch but without a date cursor.
            AccountRepository.instance.loadMonthRecordDetails(page + 1, 40)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .`as`(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe({ data ->
                        page++
                        if (append)
                            adapter.addData(data)
                        else {
                            adapter.setNewData(data)
                            scrollToTop()
                        }
                        if (data.isEmpty()) {
                            adapter.loadMoreEnd()
                        } else {
                            adapter.loadMoreComplete()
                        }
                    }, { error ->
                        error.printStackTrace()
                        adapter.loadMoreFail()
                    })
        }
    }

    /**
     * 同步加载下一页流水
     */
    private fun loadNextPage() {
        (if (useRemoteData)
            AccountRepository.instance.getRecordsAndTransfers(++page, 40)
        else
            AccountRepository.instance.getMonthRecordDetails(++page, 40)
                ).let {
                    // ++page runs before the call, so starting from 0 the request is for page 1
                    // and page is left at 1. The result replaces the adapter data instead of
                    // appending.
                    adapter.setNewData(it)
                    adapter.loadMoreComplete()
                }
    }

    /**
     * 加载更多流水
     */
    private fun reloadRecords() {
        // Used as the load-more callback, so it always appends.
        loadRecords(true)
    }

    /**
     * Watches five tables through a lifecycle-bound observer. Each change refreshes the balances,
     * and unless only BUDGET_HISTORY changed, the list is refetched as one request of page * 40
     * rows from page 1. For example, with page = 3 it fetches 120 rows, matching what paging had
     * loaded.
     */
    private fun observeDataChanges() {
        //监听数据库中的变化
        AccountRepository.instance.observeTables("RECORD", "PAY_ACCOUNT",
                "BALANCE_CHANGE_NOTE", "CATEGORY", "BUDGET_HISTORY")
                .observe(this, { changedTables ->
                    Logger.log("addObserver", changedTables.toString())
                    //如果只有预算消息变化了，那么就不需要重新拉取交易流水了
                    val budgetTableChangedOnly = changedTables == setOf("BUDGET_HISTORY")

                    // Runs for every change, including budget-only ones, because the remaining
                    // budget depends on the budget.
                    refreshBalances()//余额进行了更新
                    // Exact set equality: {"BUDGET_HISTORY", "RECORD"} still reloads the list.
                    if (budgetTableChangedOnly)
                        return@observe
                    if (useRemoteData) {
                        // The result replaces the rows while page keeps its value, so the next
                        // load-more continues at page + 1. Errors are only printed and leave the
                        // list as it was.
                        AccountRepository.instance.reloadRecordsAndTransfers(1, page * 40)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .`as`(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe({ result ->
                                    adapter.setNewData(result)
                                    // Re-enables load-more after the replacement.
                                    adapter.loadMoreComplete()
                                }, { error ->
                                    error.printStackTrace()
                                })
                    } else {
                        // Month-detail counterpart of the reload above, with the same page * 40
                        // sizing.
                        AccountRepository.instance.loadMonthRecordDetails(1, page * 40)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .`as`(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe({ list ->
                                    adapter.setNewData(list)
                                    // Re-enables load-more after the replacement.
                                    adapter.loadMoreComplete()
                                }, { error ->
                                    error.printStackTrace()
                                })
                    }
                })
    }

    /**
     * Date string of the last loaded item, used as the cursor for the transfer query, or "" when
     * the list is empty. A month header item yields its header text; any other MonthRecordDetail
     * casts its t to Record and uses createDate. A transfer formats changeAt millis as yyyy-MM-dd.
     * Unknown types give "".
     */
    private val lastDate: String
        get() {
            return if (adapter.data.isEmpty()) ""
            else adapter.data.last().let { last ->
                when (last) {
                    is MonthRecordDetail -> if (last.isHeader) last.header
                    else (last.t as Record).createDate

                    is Record -> last.createDate

                    is TransferBean -> DateUtils.formatMillis(last.balanceChangeNote.changeAt.toLong(), "yyyy-MM-dd")

                    else -> ""
                }
            }
        }


    /**
     * 根据首页背景设置头部背景，并更新Toolbar、状态栏和文字的颜色
     */
    private fun applyHeaderBackground() {
        // A stored image path loads the image and derives colors from it; no path restores the
        // drawable background and theme colors.
        AppPreferences.getHomeHeaderBg().let { imagePath ->
            if (!imagePath.isNullOrEmpty()) {
                // The bitmap skips Glide's memory cache and caches source data on disk, so every
                // call decodes the image again.
                val request = Glide.with(this)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                        .load(AppPreferences.getHomeHeaderBg())
                // The callbacks may arrive after the synthetic header view is gone, so each one
                // checks header for null before touching it.
                request.into(header.let { headerView ->
                    object : com.bumptech.glide.request.target.CustomViewTarget<View, Bitmap>(headerView) {

                        override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                            //1.图片加载完成，修改头布局背景图片
                            if (header == null) return
                            // The background is set first; palette analysis then runs
                            // asynchronously and recolors the texts when it finishes.
                            ViewCompat.setBackground(header, BitmapDrawable(mContext.resources, resource))
                            //2.分析图片主题，修改 Toolbar ，状态栏、导航图标的颜色
                            androidx.palette.graphics.Palette.from(resource).generate { palette ->
                                if (palette != null) {
                                    // Fallback order is dominant, muted, vibrant, then the first
                                    // entry of all swatches. If none exists, colors and
                                    // lightHeader stay as they were.
                                    var swatch: androidx.palette.graphics.Palette.Swatch? = palette.dominantSwatch
                                    if (swatch == null) {
                                        swatch = palette.mutedSwatch
                                        if (swatch == null) swatch = palette.vibrantSwatch
                                    }
                                    if (swatch == null) {
                                        for (swa in palette.swatches) {
                                            swatch = swa
                                            break
                                        }
                                    }
                                    swatch?.run {
                                        // Body text color at alpha 0xde (222 of 255) is used for
                                        // the labels; the same color made fully opaque is used for
                                        // the title and status bar.
                                        val titleIconTextColor = androidx.core.graphics.ColorUtils.setAlphaComponent(bodyTextColor, 0xde)
                                        val statusBarColor = androidx.core.graphics.ColorUtils.setAlphaComponent(titleIconTextColor, 0xff)
                                        colors[1] = titleIconTextColor
                                        // The swatch's own rgb becomes the scrim color of the
                                        // collapsed toolbar.
                                        colors[4] = rgb
                                        colors[0] = statusBarColor
                                        // -0x1 is the ARGB int with every bit set, that is opaque
                                        // white. White body text means light-colored text is
                                        // shown: white income and orange_400 expense, with
                                        // lightHeader false. Any other color gives black income,
                                        // orange_800 expense and lightHeader true.
                                        if (statusBarColor == -0x1) {
                                            lightHeader = false
                                            colors[2] = ContextCompat.getColor(mContext, R.color.white)
                                            colors[3] = ContextCompat.getColor(mContext, R.color.orange_400)
                                        } else {
                                            lightHeader = true
                                            colors[2] = ContextCompat.getColor(mContext, R.color.black)
                                            colors[3] = ContextCompat.getColor(mContext, R.color.orange_800)
                                        }
                                        if (hostActivity is MainActivity)
                                            (hostActivity as MainActivity).setStatusBarVisible(lightHeader)
                                        // Reapplies all colors once the palette is known; it runs
                                        // inside the palette callback.
                                        applyTextColors()
                                    }
                                }
                            }
                        }

                        // On failure the default header drawable follows the colorful preference;
                        // colors are left unchanged.
                        override fun onLoadFailed(drawable: Drawable?) {
                            val v = header ?: return
                            v.setBackgroundResource(if (AppPreferences.isColorful())
                                R.drawable.select_home_header_colorful_bg else R.drawable.select_home_header_bg)
                        }

                        // Same fallback when Glide clears the loaded bitmap.
                        override fun onResourceCleared(placeholder: Drawable?) {
                            val v = header ?: return
                            v.setBackgroundResource(if (AppPreferences.isColorful())
                                R.drawable.select_home_header_colorful_bg else R.drawable.select_home_header_bg)
                        }
                    }
                })
            } else {
                //设置Toolbar和背景图片纯色
                if (AppPreferences.isColorful()) {
                    // Without an image, the drawable background and the same theme values used to
                    // initialise colors are restored.
                    header.setBackgroundResource(R.drawable.select_home_header_colorful_bg)
                } else {
                    header.setBackgroundResource(R.drawable.select_home_header_bg)
                }
                ThemeManager.resolveThemeAttr(mContext, android.R.attr.textColorPrimaryInverse).also {
                    colors[0] = androidx.core.graphics.ColorUtils.setAlphaComponent(it, 0xff)
                    colors[1] = it
                }
                colors[2] = ThemeManager.resolveThemeAttr(mContext, R.attr.income)
                colors[3] = ThemeManager.resolveThemeAttr(mContext, R.attr.expense)
                colors[4] = ThemeManager.resolveThemeAttr(mContext, R.attr.colorPrimary)
                applyTextColors()
                // Set after applyTextColors, which does not read it; only the status bar call uses
                // it.
                lightHeader = false
                if (hostActivity is MainActivity) {
                    (hostActivity as MainActivity).setStatusBarVisible(lightHeader)
                }
            }
        }
    }

    /**
     * 设置Home上的所有的文字颜色
     */
    private fun applyTextColors() {
        // Every view is reached with a safe call, so this can run from late Glide or palette
        // callbacks.
        toolbar?.setTitleTextColor(colors[0])
        actionBar?.drawerArrowDrawable?.color = colors[0]
        ctl?.setContentScrimColor(colors[4])//Toolbar filed color
        ctl?.setStatusBarScrimColor(colors[4])//Status filed color
        balanceStatusLabel?.setTextColor(colors[1])
        // The color is chosen from the displayed text, not the number: any "-" in it, as in
        // "-12.50", selects colors[3]. This matches the balance < 0 test in refreshBalances.
        balanceText?.let {
            var containsMinus = false
            it.text?.let { balStr ->
                //余额中含有"-"负号时使用支出的颜色
                if (balStr.contains("-")) containsMinus = true
            }
            it.setTextColor(if (containsMinus) colors[3] else colors[2])
        }
        incomeText?.setTextColor(colors[2])
        expenseText?.setTextColor(colors[3])
        expenseLabel?.setTextColor(colors[1])
        incomeLabel?.setTextColor(colors[1])
    }

    override fun onResume() {
        super.onResume()
        // The tour starts only when the fragment is visible and attached, the tour preference is
        // on, and no tour has been built yet. The list is scrolled up first so the header targets
        // are on screen, and showing is delayed 150 ms on the main looper.
        if (userVisibleHint && AppPreferences.isTourHome() && isAdded && null == headerTip) {
            scrollToTop()
            Handler().postDelayed({ this.showTipsDelayed() }, 150)
        }
    }

    /**
     * Reveals the fab through its scroll behavior, expands the app bar with animation and jumps
     * the list to the first row. A null behavior is skipped; a behavior of another type makes the
     * cast throw.
     */
    override fun scrollToTop() {
        (fab.layoutParams as CoordinatorLayout.LayoutParams).behavior.let {
            (it as LHBHideBottomViewOnScrollBehavior?)?.show()
        }
        app_bar.setExpanded(true, true)
        list.scrollToPosition(0)
    }

    private fun setupToolbar() {
        // Outside multi-window mode, the toolbar top margin and the header top padding are both
        // set to the status bar height. onMultiWindowModeChanged sets them to 0 for multi-window
        // mode.
        if (!hostActivity.isInMultiWindowMode) {
            val statusHeight = ScreenHelper.getStatusBarHeight(mContext)
            (toolbar.layoutParams as ViewGroup.MarginLayoutParams)
                    .also { toolbarParams ->
                        toolbarParams.topMargin = statusHeight
                    }
            header.let { header ->
                header.setPadding(header.paddingLeft,
                        statusHeight, header.paddingRight, header.paddingBottom)
            }
        }
        toolbar.let { toolbar ->
            toolbar.setTitle(R.string.home)
            // Tapping the toolbar scrolls to the top; menu items go to onToolbarMenuItemClick.
            toolbar.setOnClickListener { onToolbarClick(it) }
            toolbar.inflateMenu(R.menu.menu_home)
            toolbar.setOnMenuItemClickListener { onToolbarMenuItemClick(it) }
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.fab -> {
                // Opens the add screen, scaling up from the fab's center, then ends the tour
                // because the home screen is left.
                AddRecordAndTransferAccountActivity.start(mContext, null, null,
                        ActivityOptionsCompat.makeScaleUpAnimation(view!!, view.width / 2, view.height / 2, 0, 0))
                //跳转新的页面之后清除首页引导
                dismissTips()
            }

            // Tapping the balance or its label opens the budget dialog.
            R.id.balance_text, R.id.balance_status_label -> {
                val dialog = BudgetDialog(mContext)
                dialog.show()
            }

            // Opens the statement for the current period, from its start day to today, and ends
            // the tour first.
            R.id.income_text, R.id.expense_text, R.id.expense_label, R.id.income_label -> {
                dismissTips()
                showAllPeriod()
            }
        }
    }

    private fun showAllPeriod() {
        // The period start comes from the first-day preference, the same as the income and expense
        // sums in refreshBalances.
        StatementActivity.start(mContext, DateUtils.getMonthStartDate(AppPreferences.getFirstDay()), DateUtils.getToday())
    }

    /**
     * The fab long press opens the add screen with 1 as its third argument instead of null. Header
     * and toolbar long presses offer a background choice. Returning true marks every long press as
     * consumed.
     */
    override fun onLongClick(view: View?): Boolean {
        val viewId = view?.id
        when (viewId) {
            R.id.fab -> {
                AddRecordAndTransferAccountActivity.start(mContext, null, 1,
                        ActivityOptionsCompat.makeScaleUpAnimation(view!!, view.width / 2, view.height / 2, 0, 0))
            }

            // 更换或重置首页背景
            R.id.header, R.id.toolbar -> {
                AlertDialog.Builder(mContext)
                        .setItems(arrayOf<CharSequence>(getString(R.string.select_image), getString(R.string.gradient_change))) { d, which -> this.onHeaderChoice(d, which) }
                        .show()
            }
        }
        return true
    }

    /**
     * 打开系统相册选择图片，或者恢复默认背景
     */
    private fun onHeaderChoice(d: DialogInterface, which: Int) {
        // Choice 0 picks an image through a chooser with request code 111, which onActivityResult
        // matches. Choice 1 clears the stored path, so applyHeaderBackground takes the no-image
        // branch.
        if (which == 0) {
            var intentToPickPic: Intent? = Intent(Intent.ACTION_PICK)
            intentToPickPic!!.type = "image/*"
            intentToPickPic = Intent.createChooser(intentToPickPic, getString(R.string.select_image))
            startActivityForResult(intentToPickPic, 111)
        } else if (which == 1) {
            AppPreferences.setHomeHeaderBg(null)
            applyHeaderBackground()
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        // Multi-window mode drops the status bar offset to 0; otherwise it is restored, mirroring
        // setupToolbar.
        val statusHeight = if (isInMultiWindowMode) 0 else ScreenHelper.getStatusBarHeight(mContext)
        (toolbar.layoutParams as ViewGroup.MarginLayoutParams)
                .also { toolbarParams ->
                    toolbarParams.topMargin = statusHeight
                }
        header.let { header ->
            header.setPadding(header.paddingLeft,
                    statusHeight, header.paddingRight, header.paddingBottom)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only successful results are handled. For 111 the intent must be non-null, or the !!
        // throws.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                intent!!.data?.let { croppedUri ->

                    val input = mContext.contentResolver.openInputStream(croppedUri)
                    // The copy is named by the uri text from its last "/". For example, a uri
                    // ending in "/media/42" yields "/42", which File resolves to cacheDir/42.
                    val newFile = File(mContext.cacheDir,
                            croppedUri.toString().substring(croppedUri.toString().lastIndexOf("/")))
                    FileCopier.copyToFile(input, newFile)
                    val newUri = FileProviderUtil.getUriForFile(mContext, newFile)
                    // The uncropped copy is saved and shown immediately, so it stays as the
                    // background if the user declines to crop.
                    saveHeaderImage(newUri.toString())

                    AlertDialog.Builder(mContext).setTitle(R.string.crop_header_guide)
                            .setMessage(R.string.crop_hint)
                            .setPositiveButton(R.string.crop_now) { _, _ ->
                                this.startCrop(newUri!!)
                            }
                            .setNegativeButton(R.string.crop_next_time, null).show()
                }
            } else if (requestCode == 112) {
                // A crop result's data uri is preferred; without one, the uri remembered by
                // startCrop is saved.
                intent?.data.let {
                    if (it != null) saveHeaderImage(it.toString())
                    else cropOutputUri?.let { uri ->
                        saveHeaderImage(uri.toString())
                    }
                }
            }
        }
    }

    /**
     * By default the crop writes back over its input. Because saveHeaderImage skips deletion when
     * the uri is unchanged, the cropped file replaces the copied one without being deleted.
     */
    private fun startCrop(newUri: Uri, outputUri: Uri = newUri) {
        cropOutputUri = outputUri
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(newUri, "image/*")
        intent.putExtra("crop", true)
        // The aspect ratio follows the header's current size, for example 1080 by 600, so the crop
        // matches the header shape.
        intent.putExtra("aspectX", header.width)
        intent.putExtra("aspectY", header.height)
        // With return-data false, the image comes back through the EXTRA_OUTPUT uri instead of the
        // intent.
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        intent.putExtra("noFaceDetection", false) // no face detection

        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Write and read access to the output uri are granted to the resolved package before
        // launch; if no activity handles the crop action, a toast is shown instead.
        val resInfo = mContext.packageManager.resolveActivity(intent, 0)
        if (resInfo != null) {
            mContext.grantUriPermission(resInfo.activityInfo.packageName, outputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(intent, 112)
        } else {
            ToastHelper.show(R.string.crop_no_found)
        }
    }

    private fun onToolbarClick(view: View) {
        // The clicked view is ignored; any toolbar tap scrolls to the top.
        scrollToTop()
    }

    private fun onToolbarMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_calendar -> {
                run {
                    // This item asks whether to share text or an image; the other two items share
                    // directly.
                    AlertDialog.Builder(mContext)
                            .setItems(arrayOf<CharSequence>(getString(R.string.share_as_text), getString(R.string.share_as_image))) { d, which ->
                                this.onShareChoice(d, which)
                            }
                            .show()
                }
            }

            R.id.action_text -> {
                shareText()
            }

            R.id.action_image -> {
                shareImage()
            }
        }
        // Always reports the item as unhandled.
        return false
    }

    /**
     * 选择分享文字，或者分享图片
     */
    private fun onShareChoice(d: DialogInterface, which: Int) {
        // Other indexes do nothing.
        if (which == 0) shareText()
        else if (which == 1) shareImage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showTipsDelayed() {
        // Delegates so the delayed post in onResume runs the synchronized showTips.
        showTips()
    }

    /**
     * 设置变化后刷新首页流水、背景和余额
     */
    fun onEventMainThread(event: SettingsChangedEvent) {
        // If the transfer preference flipped, the data mode switches and the list reloads from
        // page 1, replacing its rows. Otherwise the existing rows are only rebound. The header and
        // balances are refreshed in both cases. The handler receives events after registration in
        // onActivityReady.
        if (useRemoteData != AppPreferences.isShowTransferOnHome()) {
            useRemoteData = AppPreferences.isShowTransferOnHome()
            loadRecords(false)
        } else {
            adapter.notifyDataSetChanged()
        }
        applyHeaderBackground()
        refreshBalances()
    }

    /**
     * 更新余额
     *
     */
    private fun refreshBalances() {
        //统计周期的起止日期
        val startDate = DateUtils.getMonthStartDate(AppPreferences.getFirstDay())
        // Both dates derive from the first-day preference, giving the current accounting period.
        val endDate = DateUtils.getMonthEndDate(AppPreferences.getFirstDay())
        //查询这段时间内的收入和支出
        val income = AccountRepository.instance.sumMoney(startDate, endDate, 0, 2)
        // The third argument is 0 for income and 1 for expense, as in the daily sums used for
        // sharing.
        val expense = AccountRepository.instance.sumMoney(startDate, endDate, 1, 2)

        /**
         * 收入
         */
        incomeText?.text = income.formatMoney()

        /**
         * 支出
         */
        expenseText?.text = expense.formatMoney()

        // A positive budget switches the header to remaining budget. For example, a budget of 3000
        // with 3200 spent shows -200 in the expense color. A zero or negative budget shows the
        // total balance.
        val budget = AccountRepository.instance.getBudget()
        val balance = if (budget > 0) {
            balanceStatusLabel!!.setText(R.string.remaining_budget)
            budget - expense
        } else {
            balanceStatusLabel!!.setText(R.string.real_balance)
            AccountRepository.instance.getTotalBalance()
        }

        //结余为负时使用支出的颜色
        val balanceColor = if (balance < 0)
            // colors may still hold theme defaults if palette analysis has not finished;
            // applyTextColors recolors by text later.
            colors[3]
        else
            colors[2]

        // These calls assume setupView has run, because of the !! dereferences.
        balanceText!!.setTextColor(balanceColor)
        balanceText!!.text = balance.formatMoney()

    }

    fun onEventMainThread(event: BalanceRefreshEvent) {
        // Reloads the header figures on request from elsewhere, without touching the list.
        refreshBalances()
    }

    /**
     * 结束首页的所有引导提示
     */
    @Synchronized
    private fun dismissTips() {
        // Stops any guide still showing. Turning the preference off prevents onResume from
        // starting the tour again, even though the fields are cleared.
        headerTip?.cleanUp()
        statementTip?.cleanUp()
        fabTip?.cleanUp()
        AppPreferences.setTourHome(false)
        headerTip = null
        statementTip = null
        fabTip = null
    }

    /**
     * 显示首页引导
     */
    @Synchronized
    private fun showTips() {
        // Builds all three guides up front but plays only the first. Each overlay tap hands on:
        // header to statement summary, statement to fab, and fab ends the tour through
        // dismissTips. Synchronized with dismissTips on this fragment.
        if (headerTip == null && isAdded) {
            val targetViewBackground = ContextCompat.getColor(mContext, R.color.onboarding_target_view_background)
            // The accent color read into targetPadding becomes the tooltip background.
            val targetPadding = ThemeManager.resolveThemeAttr(mContext, R.attr.colorAccent)
            // The onboarding content color read into contentLayoutHorizontalPadding becomes the
            // tooltip text color.
            val contentLayoutHorizontalPadding = ContextCompat.getColor(mContext, R.color.onboarding_content_background)

            headerTip = TourGuide.create(requireActivity()) {
                toolTip {
                    description { getString(R.string.highlight_home_budget_tip) }
                    textColor { contentLayoutHorizontalPadding }
                    backgroundColor { targetPadding }
                    shadow { true }
                    gravity { 80 }
                    enterAnimation {
                        // Slides the tooltip up from 200 pixels below with a bounce over 600 ms;
                        // fillAfter keeps it at its end position.
                        val animation: Animation = TranslateAnimation(0f, 0f, 200f, 0f)
                        animation.duration = 600L
                        animation.fillAfter = true
                        animation.interpolator = BounceInterpolator()
                        animation
                    }
                }
                overlay {
                    // Moves the highlight hole up by 10 dp converted to pixels.
                    setHoleOffsets(0, -ScreenHelper.dpToPx(mContext, 10f))
                    setRoundedCornerRadius(12)
                    style { Overlay.Style.ROUNDED_RECTANGLE }
                    backgroundColor { targetViewBackground }
                    onClickListener {
                        View.OnClickListener {
                            headerTip?.cleanUp()
                            // Clearing the header guide plays the statement guide on the summary
                            // block.
                            statementTip?.playOn(ll_simple_statement!!)
                        }
                    }
                }
            }
            statementTip = TourGuide.create(requireActivity()) {
                toolTip {
                    description { getString(R.string.highlight_home_statement_tip) }
                    textColor { contentLayoutHorizontalPadding }
                    backgroundColor { targetPadding }
                    shadow { true }
                    gravity { 80 }
                    enterAnimation {
                        val animation: Animation = TranslateAnimation(0f, 0f, 200f, 0f)
                        animation.duration = 600L
                        animation.fillAfter = true
                        animation.interpolator = BounceInterpolator()
                        animation
                    }
                }
                overlay {
                    setHoleOffsets(0, -ScreenHelper.dpToPx(mContext, 10f))
                    style { Overlay.Style.ROUNDED_RECTANGLE }
                    backgroundColor { targetViewBackground }
                    onClickListener {
                        View.OnClickListener {
                            statementTip?.cleanUp()
                            // Clearing the statement guide plays the final guide on the fab.
                            fabTip?.playOn(fab)
                        }
                    }
                }
            }
            fabTip = TourGuide.create(requireActivity()) {
                toolTip {
                    description { getString(R.string.highlight_home_fab_tip) }
                    textColor { contentLayoutHorizontalPadding }
                    backgroundColor { targetPadding }
                    shadow { true }
                    gravity { 8388659 }
                    enterAnimation {
                        val animation: Animation = TranslateAnimation(0f, 0f, 200f, 0f)
                        animation.duration = 600L
                        animation.fillAfter = true
                        animation.interpolator = BounceInterpolator()
                        animation
                    }
                }
                // The fab overlay has no hole offsets or rounded style, unlike the other two
                // guides.
                overlay {
                    backgroundColor { targetViewBackground }
                    onClickListener {
                        View.OnClickListener {
                            fabTip?.cleanUp()
                            // The last tap ends the whole tour and turns the tour preference off.
                            dismissTips()
                        }
                    }
                }
            }
            // Starts the chain on the balance text.
            headerTip?.playOn(balanceText!!)
        }
    }

    /**
     * 保存首页背景图片的uri，并删除旧的背景图片
     */
    private fun saveHeaderImage(headerImgUri: String) {
        // A different stored uri is removed both through the content resolver and as a plain file
        // path, and each step is allowed to fail without stopping the save. The same uri is left
        // alone, which keeps a cropped image that overwrote its own source.
        AppPreferences.getHomeHeaderBg().let { oldUriString ->
            if (!oldUriString.isNullOrEmpty() && oldUriString != headerImgUri) {
                //删除之前的首页背景图片
                try {
                    mContext.contentResolver.delete(Uri.parse(oldUriString), null, null)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                Logger.print("删除旧的首页背景：" + File(oldUriString).delete())
            }
        }
        // Storing the new path before reapplying makes applyHeaderBackground load the new image.
        AppPreferences.setHomeHeaderBg(headerImgUri)
        applyHeaderBackground()
    }

    /**
     * 以图片形式分享今天的账单
     */
    private fun shareImage() {
        val today = DateUtils.getToday()

        // Inflated against the root view for layout parameters but never attached; the snapshot
        // renders it detached.
        val inflate = layoutInflater
                .inflate(R.layout.popup_summary_share, rootView as ViewGroup, false)
        ImageLoader.load(AppPreferences.getLocalAvatar(), inflate.findViewById<ImageView>(R.id.user_icon), R.drawable.ic_default_icon)
        inflate.findViewById<TextView>(R.id.motto).let {
            it.text = AppPreferences.getLocalMotto()
        }
        inflate.findViewById<View>(R.id.header).let { monthSummaryView ->
            monthSummaryView.setBackgroundColor(ThemeManager.resolveThemeAttr(mContext, R.attr.cardBackground))
            inflate.findViewById<TextView>(R.id.month_title).let { monthHeaderTV ->
                monthHeaderTV.text = today
            }
            // Both totals cover only today, with 1 as the last argument.
            val expense = AccountRepository.instance.sumMoney(today, today, 1, 1)
            val income = AccountRepository.instance.sumMoney(today, today, 0, 1)
            inflate.findViewById<TextView>(R.id.income).text = income.formatMoney()
            // The expense total is written into the view with id food.
            inflate.findViewById<TextView>(R.id.food).text = expense.formatMoney()
        }
        // This local adapter shadows the fragment's list adapter and serves only the snapshot.
        val adapter = RecordAdapter()
        inflate.findViewById<RecyclerView>(R.id.weekly_records).let { recycler ->
            recycler.isNestedScrollingEnabled = false//禁用嵌套滑动
            recycler.layoutManager = LinearLayoutManager(mContext)
            recycler.adapter = adapter
            // If there are no records today, the footer layout is shown in the image instead.
            adapter.setEmptyView(R.layout.popup_summary_share_footer, recycler)
            val todayRecords = AccountRepository.instance.listRecordsByDate(today)
            adapter.setNewData(todayRecords)
        }
        // The whole view is drawn to an ARGB_8888 bitmap and handed to the share helper.
        ShareUtil.shareImage(mContext, ViewSnapshot(inflate).toBitmap(Bitmap.Config.ARGB_8888))
    }

    private fun shareText() {
        val today = DateUtils.getToday()
        // The header line reads nickname | date | expense label and amount | income label and
        // amount; a blank line follows.
        val sb = StringBuilder(AppPreferences.getLocalNick())
        sb.append(" | ")
        sb.append(today)
        val repository = AccountRepository.instance
        val expense = repository.sumMoney(today, today, 1, 1)
        val income = repository.sumMoney(today, today, 0, 1)
        sb.append(" | ")
        sb.append(getString(R.string.expense))
        sb.append(expense.formatMoney())
        sb.append(" | ")
        sb.append(getString(R.string.income))
        sb.append(income.formatMoney())
        sb.append("\n")
        repository.listRecordsByDate(today).run {
            for (record in this) {
                var sum = record.money.toDouble()
                // outOrIn == 1 negates the amount, so a 25 expense becomes -25.0 before
                // formatting; a null or any other value keeps it positive.
                if (record.outOrIn != null && record.outOrIn == 1)
                    sum = 0 - sum
                // Each record adds one line: a dash, the category name and the signed amount.
                sb.append("\n")
                        .append(" —")
                        .append(record.categorySimple?.categoryName)
                        .append(" | ").append(sum.formatMoney())
                // A non-empty remark is appended with its newlines turned into spaces so each
                // record stays on one line; null or empty remarks are left out.
                record.remark?.apply {
                    if (isNotEmpty()) {
                        sb.append(" | ").append(replace("\n", " "))
                    }
                }
            }
        }
        // Closes with the auto-sent note in parentheses and a fixed footer line.
        sb.append("\n\n(").append(getString(R.string.auto_sent)).append(")\n")
                .append("https://www.ledger-app.example/")
        ShareUtil.shareText(mContext, sb.toString())
    }

    companion object
}
