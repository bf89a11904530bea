/*
 * Shows the user's pay accounts in a draggable list under a collapsing app bar, with a header
 * showing their total balance. The repository's LiveData feeds onPayAccountsChanged, which
 * refreshes the adapter, the balance text and the title. When a drag ends, serial numbers are
 * rewritten in list order and saved, and a BalanceChangedEvent is posted. That event and
 * BalanceRefreshEvent make the activity drop its LiveData subscription and subscribe again. A
 * guide overlay on the first row appears while a preference flag is set; item clicks, drag starts
 * and overlay taps clear it.
 */
package com.velneria.accountbook.ui.activity

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import tourguide.tourguide.Overlay
import tourguide.tourguide.TourGuide
import app.adapter.PayAccountSelectAdapter
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velneria.accountbook.R
import com.velneria.accountbook.model.DatabaseEntity.PayAccount
import com.velneria.accountbook.ui.activity.add.AddPayAccountActivity
import com.velneria.accountbook.ui.activity.add.AddRecordAndTransferAccountActivity
import com.velneria.accountbook.ui.activity.detail.PayAccountDetailActivity
import com.velneria.behavior.LHBHideBottomViewOnScrollBehavior
import com.velneria.accountbook.event.BalanceChangedEvent
import com.velneria.accountbook.event.EventBus
import com.velneria.accountbook.event.BalanceRefreshEvent
import app.core.Logger
import app.core.ToastHelper
import app.repository.AccountRepository
import app.storage.AppPreferences
import app.ui.BaseActivity
import app.util.MoneyFormatter
import app.util.ThemeManager

/**
 * 支付账户管理
 */
class PayAccountManagerActivity : BaseActivity() {

    /**
     * Its data order is the order written back as serial numbers when a drag ends.
     */
    private val adapter = PayAccountSelectAdapter()
    /**
     * Changes only at full expansion or full collapse, so the title switches only at the two ends
     * of the scroll.
     */
    private var appBarExpanded = true
    /**
     * The formatted total, cached so that updateTitle can append it to the title while the app bar
     * is collapsed.
     */
    private var balanceText = ""
    /**
     * Kept so that the event handlers can remove the old subscription before they subscribe again.
     */
    private var payAccountLiveData: LiveData<List<PayAccount>>? = null
    /**
     * One observer instance, reused for every new subscription.
     */
    private lateinit var payAccountObserver: Observer<List<PayAccount>>
    /**
     * Non-null while the guide is showing; showTour checks it so that overlays are not stacked.
     */
    private var tourOverlay: TourGuide? = null

    override fun getLayoutId() = R.layout.activity_pay_account_manager

    override fun getMenuResId() = R.menu.activity_pay_account

    override fun onDataReady() {
        super.onDataReady()
        setToolbarTitleRes(R.string.pay_account_manager)
        EventBus.register(this)
        findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).setTitleEnabled(false)

        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val expanded = when {
                    // Offset 0 is fully expanded and an offset of at least totalScrollRange is
                    // fully collapsed. With a range of 300, -150 returns early and -300 collapses
                    // the bar, which appends the balance to the title.
                    verticalOffset == 0 -> true
                    Math.abs(verticalOffset) >= appBarLayout.totalScrollRange -> false
                    else -> return@OnOffsetChangedListener
                }
                // The listener fires on every offset change, so repeat states are ignored here.
                if (expanded == appBarExpanded) return@OnOffsetChangedListener
                appBarExpanded = expanded
                updateTitle(expanded)
            }
        )

        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(appContext)
        findViewById<RecyclerView>(R.id.list).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            dismissTour()
            // Position indexes the adapter's current data, and the id is widened to Long for the
            // detail launcher.
            PayAccountDetailActivity.launcher.start(appContext, (adapter.getData()[position] as PayAccount).id.toLong())
        }
        findViewById<FloatingActionButton>(R.id.fab_add).setOnClickListener(this)
        // The scale-up grows from the button's centre, and returning true stops the normal click
        // from also firing.
        findViewById<FloatingActionButton>(R.id.fab_add).setOnLongClickListener { v ->
            val options = ActivityOptionsCompat.makeScaleUpAnimation(v, v.width / 2, v.height / 2, 0, 0)
            AddRecordAndTransferAccountActivity.start(appContext, null, null, options)
            return@setOnLongClickListener true
        }

        // The callback is bound to the adapter, and enableDragItem below gives the adapter the
        // same helper so that drag works.
        val callback = ItemDragAndSwipeCallback(adapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(findViewById(R.id.list))
        val itemDragListener = object : OnItemDragListener {
            private var dragStartPosition = 0
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                Logger.log("onItemDragEnd:" + pos)
                // Colour 0 is fully transparent, which clears any highlight on the dragged row.
                viewHolder.itemView.setBackgroundColor(0)
                val accounts = adapter.getData()
                // Every account is renumbered from 1 in the current order, not just the moved one.
                // Moving the third of three rows to the top gives it 1 and the others 2 and 3.
                var index = 0
                for (account in accounts) {
                    (account as PayAccount).serialNumber = ++index
                }
                AccountRepository.provider.getInstance().insertPayAccounts(accounts)
                // This activity receives this event too, so it subscribes again and redraws from
                // the saved data.
                EventBus.post(BalanceChangedEvent())
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) = Unit
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                dismissTour()
                Logger.log("onItemDragStart:" + pos)
                ToastHelper.show(R.string.drag_to_sort_tip)
                dragStartPosition = pos
            }
        }
        adapter.enableDragItem(touchHelper)
        adapter.setOnItemDragListener(itemDragListener)

        payAccountObserver = Observer { accounts -> onPayAccountsChanged(accounts) }
        payAccountLiveData = AccountRepository.provider.getInstance().observePayAccounts()
        payAccountLiveData?.observe(this, payAccountObserver)

        // The delay gives the list time to lay out a first child. If none exists by then, showTour
        // does nothing.
        if (AppPreferences.isTourPayManager()) {
            Handler().postDelayed({ showTour() }, 150L)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // The FAB is wired to this activity as its click listener, so its id is matched here.
        if (v?.id == R.id.fab_add) {
            AddPayAccountActivity.launcher.start(appContext, null)
        }
    }

    override fun onToolbarReady() {
        super.onToolbarReady()
        // Shows the FAB if it has this behaviour, scrolls to the top and expands the bar, which
        // resets the title through the offset listener.
        val behavior = (findViewById<FloatingActionButton>(R.id.fab_add).layoutParams as CoordinatorLayout.LayoutParams).behavior as LHBHideBottomViewOnScrollBehavior?
        behavior?.show()
        findViewById<RecyclerView>(R.id.list).smoothScrollToPosition(0)
        findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true, true)
    }

    fun onEventMainThread(event: BalanceChangedEvent) {
        // removeObservers with this owner removes every observer this activity put on the old
        // LiveData, so no duplicate callbacks remain.
        payAccountLiveData?.removeObservers(this)
        payAccountLiveData = AccountRepository.provider.getInstance().observePayAccounts()
        payAccountLiveData?.observe(this, payAccountObserver)
    }

    fun onEventMainThread(event: BalanceRefreshEvent) {
        // Handled the same way as BalanceChangedEvent.
        payAccountLiveData?.removeObservers(this)
        payAccountLiveData = AccountRepository.provider.getInstance().observePayAccounts()
        payAccountLiveData?.observe(this, payAccountObserver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_search_specify_category) {
            if (toolbar != null) {
                // With a toolbar, the screen reveals from the toolbar's right edge and passes 1 as
                // the third argument. Without one, the screen opens with no animation and null
                // instead.
                AddRecordAndTransferAccountActivity.start(
                    appContext,
                    null,
                    1,
                    ActivityOptionsCompat.makeClipRevealAnimation(
                        toolbar!!,
                        toolbar!!.width,
                        0,
                        0,
                        0
                    )
                )
            } else {
                AddRecordAndTransferAccountActivity.start(appContext, null, null, null)
            }
        }
        // The super result is returned even for the handled item.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Synchronised on the activity together with dismissTour, so showing and clearing do not
     * interleave.
     */
    @Synchronized
    private fun showTour() {
        // getChildAt returns the first laid-out row, or null when the list has no rows yet.
        val targetView = findViewById<RecyclerView>(R.id.list).getChildAt(0)
        if (tourOverlay == null && targetView != null) {
            val overlayColor = ContextCompat.getColor(appContext, R.color.text_secondary)
            val accentColor = ThemeManager.resolveThemeAttr(appContext, R.attr.colorAccent)
            val textColor = ContextCompat.getColor(appContext, R.color.text_primary_dark)

            tourOverlay = TourGuide.create(this) {
                val builder = this
                builder.toolTip {
                    description { getString(R.string.tour_pay_manager_tip) }
                    textColor { textColor }
                    backgroundColor { accentColor }
                    shadow { true }
                    gravity { 80 }
                    enterAnimation {
                        // The tooltip slides up from 200 pixels below over 600 ms with a bounce,
                        // and it stays at its final position.
                        TranslateAnimation(0f, 0f, 200f, 0f).apply {
                            duration = 600
                            fillAfter = true
                            interpolator = BounceInterpolator()
                        }
                    }
                    // 遮罩层在提示框配置内设置
                    builder.overlay {
                        holePadding { 0 }
                        style { Overlay.Style.RECTANGLE }
                        backgroundColor { overlayColor }
                        // Tapping the dimmed area closes the guide the same way an item click
                        // does.
                        onClickListener {
                            View.OnClickListener {
                                dismissTour()
                            }
                        }
                    }
                }
            }.playOn(targetView)
        }
    }

    @Synchronized
    private fun dismissTour() {
        // Clearing the field allows showTour to run again later. Clearing the preference stops the
        // guide from showing automatically next time.
        tourOverlay?.cleanUp()
        tourOverlay = null
        AppPreferences.setTourPayManager(false)
    }

    private fun updateTitle(expanded: Boolean) {
        if (expanded) {
            setToolbarTitleRes(R.string.pay_account_manager)
        } else {
            // While collapsed, the title is the screen name followed by the balance in
            // parentheses, for example name(X) when balanceText is X.
            setToolbarTitle(getString(R.string.pay_account_manager) + "(" + balanceText + ")")
        }
    }

    private fun onPayAccountsChanged(pa: List<PayAccount>) {
        adapter.setNewData(pa)
        // The total comes from the adapter after setNewData, so it reflects the list just set.
        balanceText = MoneyFormatter.formatMoney(adapter.getInclusiveBalance())
        findViewById<TextView>(R.id.tv_all_balance).setText(balanceText)
        // The current state is passed so that a collapsed title picks up the new balance at once.
        updateTitle(appBarExpanded)
    }

    companion object {
        /**
         * Starts the activity with a plain explicit intent and no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PayAccountManagerActivity::class.java))
        }
    }
}
