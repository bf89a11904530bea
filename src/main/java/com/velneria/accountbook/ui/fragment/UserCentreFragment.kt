/*
 * Shows the user centre screen: nickname and avatar, live counts of records, categories and pay
 * accounts, the budget balance text, the first-day setting and entries to other screens.
 * onActivityReady places the toolbar, registers with EventBus, starts the count observers, fills
 * the other fields once and routes every click to onClick. The onEventMainThread handlers refresh
 * those fields when events are posted elsewhere. A reset runs only after three dialogs in a row
 * and deletes inside a repository transaction. A one-time tour tooltip over the counts row is
 * guarded by this fragment's monitor and is ended for good once released.
 */
package com.velneria.accountbook.ui.fragment

import android.annotation.SuppressLint
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.velneria.accountbook.MainActivity
import com.velneria.accountbook.R
import com.velneria.accountbook.base.BaseFragment
import com.velneria.accountbook.ui.activity.AutoBackupHistoryActivity
import com.velneria.accountbook.ui.activity.BudgetHistoryActivity
import com.velneria.accountbook.ui.activity.CategoryManagerActivity
import com.velneria.accountbook.ui.activity.PayAccountManagerActivity
import com.velneria.accountbook.ui.activity.SearchActivity
import com.velneria.accountbook.ui.activity.UserInfoActivity
import com.velneria.accountbook.ui.dialog.ExportAndImportSheet
import app.util.ImageLoader
import tourguide.tourguide.TourGuide
import tourguide.tourguide.Overlay
import com.velneria.accountbook.event.EventBus
import com.velneria.accountbook.event.BalanceChangedEvent
import com.velneria.accountbook.event.BalanceRefreshEvent
import com.velneria.accountbook.event.DataResetEvent
import com.velneria.accountbook.event.FirstDayChangedEvent
import com.velneria.accountbook.event.UserInfoChangedEvent
import java.util.Calendar
import app.dialog.LimitInputDialog
import app.dialog.YearReportDialog
import app.util.ThemeManager
import app.storage.AppPreferences
import app.repository.AccountRepository
import app.core.AppContextHolder
import app.util.ScreenHelper
import app.core.ToastHelper

class UserCentreFragment : BaseFragment() {
    /**
     * Active tour tooltip, or null when none is showing. showTooltip only builds one while this is
     * null, and releaseTooltip clears it; both lock on this fragment.
     */
    private var tooltip: TourGuide? = null

    override fun getLayoutId(): Int = R.layout.layout_user_centre_fragment

    @SuppressLint("ObsoleteSdkInt")
    override fun onActivityReady() {
        super.onActivityReady()

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        val activity = hostActivity
        // In multi-window mode the margin is left alone here. onMultiWindowModeChanged later sets
        // it to 0 in that mode and to the status bar height otherwise.
        if (activity != null && !activity.isInMultiWindowMode) {
            (toolbar.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ScreenHelper.getStatusBarHeight(hostContext)
            // Assigning the mutated params back makes the toolbar lay out again with the new top
            // margin.
            toolbar.layoutParams = toolbar.layoutParams
        }

        // Registration lets the three onEventMainThread handlers below receive their events.
        EventBus.register(this)

        toolbar.setTitle(R.string.drawer_user_center)
        (hostActivity as MainActivity).setupDrawerToggle(toolbar)

        // Counts come from LiveData owned by this fragment, so they keep updating on their own
        // while the fragment lives.
        observeSummaryCounts()

        refreshUserInfo()

        val tvBudget = requireView().findViewById<TextView>(R.id.tv_budget_balance_num)
        tvBudget.text = AccountRepository.provider.instance.getBudgetBalanceText()
        val tvFirstDay = requireView().findViewById<TextView>(R.id.tv_first_day)
        tvFirstDay.text = getString(R.string.first_day_summary, AppPreferences.getFirstDay().toString())

        // Each count and its label share one branch in onClick, so tapping either opens the same
        // screen.
        requireView().findViewById<View>(R.id.tv_user_nick).setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_user_icon).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_delete_all).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_record_sum).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_category_sum).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_pay_account_sum).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_text_record_num).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_text_category_num).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_text_pay_account_num).setOnClickListener(this)
        requireView().findViewById<View>(R.id.ll_set_budget).setOnClickListener(this)
        requireView().findViewById<View>(R.id.ll_set_first_day).setOnClickListener(this)

        requireView().findViewById<View>(R.id.ll_export).setOnClickListener(this)
        requireView().findViewById<View>(R.id.ll_search).setOnClickListener(this)
        requireView().findViewById<View>(R.id.ll_backup_history).setOnClickListener(this)
        requireView().findViewById<View>(R.id.ll_year_report).setOnClickListener(this)
    }

    /**
     * super.onClick runs first. A null view or an unknown id matches no branch and does nothing.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.tv_user_nick, R.id.iv_user_icon -> UserInfoActivity.start(hostContext)
            // OK leads to showDeleteConfirm(true) and the neutral button to
            // showDeleteConfirm(false). Each path needs two more confirmations before
            // resetAccountData runs.
            R.id.btn_delete_all -> AlertDialog.Builder(hostContext)
                .setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.msg_reset_clear_all_data))
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    showDeleteConfirm(true)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(R.string.msg_reset_delete_only_record) { _, _ ->
                    showDeleteConfirm(false)
                }
                .show()

            // Opening any count's details also ends the tour and clears its preference, so the
            // tooltip will not be scheduled again.
            R.id.tv_record_sum, R.id.tv_text_record_num -> {
                SearchActivity.start(
                    hostContext,
                    getString(R.string.tab_title_daily_record)
                )
                releaseTooltip()
            }

            R.id.tv_category_sum, R.id.tv_text_category_num -> {
                CategoryManagerActivity.start(hostContext)
                releaseTooltip()
            }

            R.id.tv_pay_account_sum, R.id.tv_text_pay_account_num -> {
                PayAccountManagerActivity.start(hostContext)
                releaseTooltip()
            }

            R.id.ll_set_budget -> {
                BudgetHistoryActivity.start(hostContext)
            }

            R.id.ll_set_first_day -> {
                val dialog = LimitInputDialog(hostContext)
                dialog.show()
            }

            R.id.ll_export -> {
                // The sheet is looked up by its class-name tag and reused. The isAdded check keeps
                // a quick second tap from showing it twice.
                val fragment = fragmentManager?.findFragmentByTag(ExportAndImportSheet::class.java.simpleName)
                val sheet = fragment as ExportAndImportSheet? ?: ExportAndImportSheet()
                if (!sheet.isAdded) {
                    sheet.show(fragmentManager!!, ExportAndImportSheet::class.java.simpleName)
                }
            }

            R.id.ll_search -> {
                SearchActivity.start(hostContext, null)
            }

            R.id.ll_year_report -> {
                YearReportDialog.showOnce(hostContext)
            }

            R.id.ll_backup_history -> {
                AutoBackupHistoryActivity.start(hostContext)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Uses view?, so when the view is gone the update is skipped rather than failing.
     */
    fun onEventMainThread(event: BalanceRefreshEvent) {
        val tvBudget = view?.findViewById<TextView>(R.id.tv_budget_balance_num)
        tvBudget?.text = AccountRepository.provider.instance.getBudgetBalanceText()
    }

    /**
     * A first-day change rewrites the first-day summary and also reads the budget balance text
     * again.
     */
    fun onEventMainThread(event: FirstDayChangedEvent) {
        val tvFirstDay = view?.findViewById<TextView>(R.id.tv_first_day)
        val firstDay = AppPreferences.getFirstDay()
        tvFirstDay?.text = getString(R.string.first_day_summary, "$firstDay")
        val tvBudget = view?.findViewById<TextView>(R.id.tv_budget_balance_num)
        tvBudget?.text = AccountRepository.provider.instance.getBudgetBalanceText()
    }

    fun onEventMainThread(event: UserInfoChangedEvent) {
        refreshUserInfo()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        // Example: leaving multi-window mode gives top = status bar height, and entering it gives
        // 0.
        val top = if (isInMultiWindowMode) 0 else ScreenHelper.getStatusBarHeight(hostContext)
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        (toolbar.layoutParams as ViewGroup.MarginLayoutParams).topMargin = top
        toolbar.layoutParams = toolbar.layoutParams
    }

    override fun onResume() {
        super.onResume()
        // 年报功能已开启或当前处于前三个月时显示年报入口
        val yearReport = requireView().findViewById<LinearLayout>(R.id.ll_year_report)
        // Calendar.MONTH counts from 0. In April the value is 3, so the entry stays hidden unless
        // the year report is enabled.
        val curMonth = Calendar.getInstance().get(Calendar.MONTH)
        if (AppContextHolder.isYearReportEnabled() || curMonth <= 2) {
            yearReport.visibility = View.VISIBLE
        } else {
            yearReport.visibility = View.GONE
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The tooltip is scheduled only while the tour preference is still set and the fragment is
        // added.
        if (isVisibleToUser && AppPreferences.isTourUserCentre()) {
            if (isAdded) {
                // Handler() posts to the current thread's looper after 150 ms. showTooltip checks
                // isAdded again because the fragment may detach during the delay.
                Handler().postDelayed({ showTooltipDelayed() }, 150)
            }
        }
    }

    private fun observeSummaryCounts() {
        val repository = AccountRepository.provider.instance
        repository.observeRecordCount().observe(this) { updateRecordSum(it) }
        repository.observeCategoryCount().observe(this) { updateCategorySum(it) }
        repository.observePayAccountCount().observe(this) { updatePayAccountSum(it) }
    }

    /**
     * The field is looked up on each update through view?, so a value arriving after the view is
     * destroyed changes nothing.
     */
    private fun updateRecordSum(count: Long?) {
        val tvRecordSum = view?.findViewById<TextView>(R.id.tv_record_sum)
        tvRecordSum?.text = "$count"
    }

    private fun updateCategorySum(count: Int?) {
        val tvCategorySum = view?.findViewById<TextView>(R.id.tv_category_sum)
        tvCategorySum?.text = "$count"
    }

    private fun updatePayAccountSum(count: Int?) {
        val tvPayAccountSum = view?.findViewById<TextView>(R.id.tv_pay_account_sum)
        tvPayAccountSum?.text = "$count"
    }

    /**
     * Cleans up the overlay and drops the reference so a new tooltip could be built. It also turns
     * off the tour preference, which stops setUserVisibleHint from scheduling it again.
     */
    @Synchronized
    private fun releaseTooltip() {
        tooltip?.cleanUp()
        tooltip = null
        AppPreferences.setTourUserCentre(false)
    }

    private fun showTooltipDelayed() {
        showTooltip()
    }

    /**
     * Second of three dialogs, with the same message as the first. isResetAll passes through
     * unchanged, and cancel at any step ends the chain with no deletion.
     */
    private fun showDeleteConfirm(isResetAll: Boolean) {
        AlertDialog.Builder(hostContext)
            .setTitle(getString(R.string.prompt))
            .setMessage(getString(R.string.msg_reset_clear_all_data))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                showSecondDeleteConfirm(isResetAll)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Last dialog, with the final-warning message. Only its OK reaches resetAccountData.
     */
    private fun showSecondDeleteConfirm(isResetAll: Boolean) {
        AlertDialog.Builder(hostContext)
            .setTitle(getString(R.string.prompt))
            .setMessage(getString(R.string.msg_reset_clear_all_data_last))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                confirmDeleteAll(isResetAll)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun confirmDeleteAll(isResetAll: Boolean) {
        resetAccountData(isResetAll)
    }

    /**
     * All steps run inside one repository transaction. A full reset deletes all records and clears
     * the balance change notes. Record-only first calls applyBalanceFilter(false) and then deletes
     * all records. Both paths show the same toast and post BalanceRefreshEvent and DataResetEvent,
     * and BalanceChangedEvent is posted after either path.
     */
    private fun resetAccountData(isResetAll: Boolean) {
        AccountRepository.provider.instance.runTransaction {
            if (isResetAll) {
                AccountRepository.provider.instance.deleteAllRecords()
                AccountRepository.provider.instance.clearBalanceChangeNotes()
                ToastHelper.show(R.string.msg_delete_all_ok)
                EventBus.post(BalanceRefreshEvent())
                EventBus.post(DataResetEvent())
            } else {
                AccountRepository.provider.instance.applyBalanceFilter(false)
                AccountRepository.provider.instance.deleteAllRecords()
                ToastHelper.show(R.string.msg_delete_all_ok)
                EventBus.post(BalanceRefreshEvent())
                EventBus.post(DataResetEvent())
            }
            EventBus.post(BalanceChangedEvent())
        }
    }

    private fun showTooltip() {
        // The null check and the assignment share this fragment's lock, so repeated delayed posts
        // build at most one tooltip.
        synchronized(this@UserCentreFragment) {
            if (tooltip == null && isAdded) {
                // The overlay uses text_secondary, the tooltip background uses the theme accent,
                // and the tooltip text uses text_primary_dark.
                val color = ContextCompat.getColor(hostContext, R.color.text_secondary)
                val colorAccent =
                    ThemeManager.resolveThemeAttr(hostContext, R.attr.colorAccent)
                val strokeColor = ContextCompat.getColor(hostContext, R.color.text_primary_dark)
                tooltip = TourGuide.create(requireActivity()) {
                    toolTip {
                        description { getString(R.string.click_each_to_see_the_details) }
                        textColor { strokeColor }
                        backgroundColor { colorAccent }
                        shadow { true }
                        gravity { android.view.Gravity.BOTTOM }
                        enterAnimation {
                            // Starts 200 px below its place and slides up to it over 600 ms with a
                            // bounce. fillAfter keeps the final position.
                            TranslateAnimation(0f, 0f, 200f, 0f).apply {
                                duration = 600L
                                fillAfter = true
                                interpolator = BounceInterpolator()
                            }
                        }
                        overlay {
                            style { Overlay.Style.ROUNDED_RECTANGLE }
                            backgroundColor { color }
                            // Tapping the overlay goes through hideTooltip to releaseTooltip, so
                            // dismissing it also ends the tour.
                            onClickListener {
                                View.OnClickListener { hideTooltip() }
                            }
                        }
                    }
                }.playOn(requireView().findViewById<LinearLayout>(R.id.ll_num))
            }
        }
    }

    /**
     * Reads the nickname and avatar from preferences. default_avatar shows while loading and when
     * loading fails. Runs at setup and on each UserInfoChangedEvent.
     */
    private fun refreshUserInfo() {
        val tvNick = requireView().findViewById<TextView>(R.id.tv_user_nick)
        tvNick.text = AppPreferences.getLocalNick()
        val ivIcon = requireView().findViewById<ImageView>(R.id.iv_user_icon)
        ImageLoader.with(this@UserCentreFragment).load(AppPreferences.getLocalAvatar())
            .apply(ImageLoader.defaultOptions())
            .placeholder(R.drawable.default_avatar)
            .error(R.drawable.default_avatar)
            .into(ivIcon)
    }

    /**
     * Overlay-click path. It does the same as releaseTooltip, including clearing the tour
     * preference.
     */
    private fun hideTooltip() {
        releaseTooltip()
    }
}
