/*
 * Hosts the app's main screen: a ViewPager with a home page and a user-centre page, plus a
 * navigation drawer that switches pages or opens other screens. Once data is ready it registers
 * for event-bus events, builds the two pages, selects the page asked for by the launch intent, and
 * fetches the update info and the announcement. Preferences drive the drawer header, which drawer
 * items are visible, the lock screen, and the automatic-backup counter. The status-bar colour
 * follows the selected page, except in multi-window mode, where it stays fixed. The back key goes
 * through the drawer, the page history and the home page, and only then a press-twice-to-exit
 * check.
 */
package com.velneria.accountbook

import com.velneria.accountbook.ui.adapter.TabPagerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import api.UpdateApi
import app.ui.BaseActivity
import app.network.client.ApiError
import com.google.android.material.navigation.NavigationView
import com.velneria.accountbook.ui.activity.CategoryManagerActivity
import com.velneria.accountbook.ui.activity.HistoryActivity
import com.velneria.accountbook.ui.activity.PayAccountManagerActivity
import com.velneria.accountbook.ui.activity.SearchActivity
import com.velneria.accountbook.ui.activity.SecurityLockActivity
import com.velneria.accountbook.ui.activity.StatementActivity
import com.velneria.accountbook.ui.activity.UserInfoActivity
import com.velneria.accountbook.ui.activity.setting.BackupAccountConfigActivity
import com.velneria.accountbook.ui.activity.setting.SettingActivity
import com.velneria.accountbook.ui.activity.webview.WebViewActivity
import com.velneria.accountbook.ui.fragment.HomeFragment
import com.velneria.accountbook.ui.fragment.UserCentreFragment
import com.velneria.accountbook.ui.services.AutoBackupService
import app.core.ActivityStack
import app.core.AppContextHolder
import app.core.ToastHelper
import app.config.AppConfig
import app.dialog.DonateDialog
import app.dialog.NewYearDialog
import app.dialog.YearReportDialog
import com.velneria.accountbook.event.EventBus
import com.velneria.accountbook.event.SettingsChangedEvent
import com.velneria.accountbook.event.RecordChangedEvent
import com.velneria.accountbook.event.UserInfoChangedEvent
import app.util.ImageLoader
import kotlinx.android.synthetic.main.activity_main.*
import app.network.ErrorMessage
import app.network.ServiceFactory
import app.storage.AppPreferences
import app.storage.BackupHelper
import app.storage.BackupSettings
import app.storage.NotificationSettingsOpener
import app.util.ChineseDateUtils
import app.util.ShortcutHelper
import app.util.bindToLifecycle
import app.util.exitApp
import app.util.resolveThemeAttr
import app.util.subscribeIoObserveMain
import java.util.Calendar
import retrofit2.Response
import okhttp3.ResponseBody

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Drawer header views, looked up in onInitViews; while any is null, updateHeader and the
     * header click setup skip it through safe calls.
     */
    private var navHeaderView: View? = null
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    private var emailView: TextView? = null

    private val fragments = ArrayList<Fragment>()
    /**
     * Stack of page indices. onBackPressed pops the last one, and any drawer selection empties it.
     */
    private val history = ArrayList<Int>()

    /**
     * Set when a drawer item opens another screen, so onStop can close the drawer and the user
     * comes back to a closed drawer.
     */
    private var closeDrawerOnStop = false
    /**
     * Last value given to setStatusBarVisible, reused each time page 0 is selected again.
     */
    private var statusBarVisible = false
    /**
     * Time in milliseconds of the back press that showed the quit toast; the next press is
     * compared against it.
     */
    private var lastBackPressTime: Long = 0

    override fun getLayoutId(): Int = R.layout.activity_main

    private fun checkForUpdate() {
        UpdateApi.fetchAppUpdate(ServiceFactory.createApi())
            .subscribeIoObserveMain()
            .bindToLifecycle(this)
            .subscribe({
                // The update entry is picked by the app's distribution channel.
                val update = it.getVersion(AppContextHolder.channel())
                // A dialog is considered only if this update is not the ignored version (or is
                // forced), and the installed version is not newer. Example: installed 40, update
                // 41 and ignored 41 shows nothing unless force is set.
                if ((update.versionCode != AppPreferences.getIgnoreVersion() || update.force)
                    && AppContextHolder.currentVersionCode() <= update.versionCode) {
                    val builder = AlertDialog.Builder(getActivityContext())
                            .setTitle(update.versionName ?: getString(R.string.tip))
                            .setMessage(update.updateLog?.replace("\\n", "\n"))
                            .setCancelable(false)
                    // Two cases show a dialog. The installed version equals the update and this
                    // version has not been recorded yet: a one-time notice. The installed version
                    // is older: an update prompt. Any other case returns with nothing shown.
                    when {
                        AppContextHolder.currentVersionCode() == update.versionCode
                                && AppContextHolder.currentVersionCode() != AppPreferences.getVersionCode() -> {
                            // Storing the current version code makes the equal-version notice
                            // appear only once per installed version.
                            AppPreferences.setVersionCode(AppContextHolder.currentVersionCode())
                            builder.setPositiveButton(android.R.string.ok, null)
                                    .setNegativeButton(if (AppContextHolder.channel() != "Google") R.string.str_donate else R.string.action_contact) { _, _ ->
                                        if (AppContextHolder.channel() != "Google") {
                                            DonateDialog.launcher.show(getActivityContext())
                                        } else {
                                            WebViewActivity.start(getActivityContext(), AppConfig.HOME_URL)
                                        }
                                    }
                        }
                        AppContextHolder.currentVersionCode() < update.versionCode -> {
                            builder.setPositiveButton(R.string.action_update) { _, _ ->
                                if (!NotificationSettingsOpener.handleUriString(getActivityContext(), update.apkUrl)) {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(update.apkUrl))
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    if (packageManager.resolveActivity(intent, 0) != null) {
                                        startActivity(Intent.createChooser(intent, getString(R.string.action_update)))
                                    } else {
                                        WebViewActivity.openUrl(getActivityContext(), update.apkUrl)
                                    }
                                    // A button click dismisses the dialog, so a forced update
                                    // shows it again, leaving the user only the update and exit
                                    // choices.
                                    if (update.force) builder.show()
                                }
                            }
                            if (update.force) {
                                builder.setNeutralButton(R.string.action_exit) { _, _ -> ActivityStack.exitApp() }
                            } else {
                                builder.apply {
                                    setNeutralButton(android.R.string.cancel, null)
                                    // This negative button stores the version code as ignored, so
                                    // the check above skips this version later unless it is
                                    // forced.
                                    setNegativeButton(R.string.donate) { _, _ -> AppPreferences.setIgnoreVersion(update.versionCode) }
                                }
                            }
                        }
                        else -> return@subscribe
                    }
                    builder.show()
                }
            }, {
                it.printStackTrace()
            })
    }

    @SuppressLint("InlinedApi")
    override fun onDataReady() {
        super.onDataReady()

        // Edge-to-edge status-bar handling is set up only outside multi-window mode;
        // onMultiWindowModeChanged repeats or undoes this same setup when the mode changes.
        if (!isInMultiWindowMode()) {
            applyStatusBarColor(Color.TRANSPARENT)
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // Existing listeners are cleared first, so calling this again never stacks duplicate
            // page listeners.
            viewPager.clearOnPageChangeListeners()
            viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    if (position == 0) {
                        // Page 0 keeps a transparent bar drawn according to the stored
                        // statusBarVisible flag; every other page gets the theme's primary colour.
                        applySystemBarColors(Color.TRANSPARENT, statusBarVisible)
                    } else {
                        applyStatusBarColor(getActivityContext().resolveThemeAttr(R.attr.colorPrimary))
                    }
                }
            })
        }

        // Registering makes the onEventMainThread methods below receive record, user-info and
        // settings events.
        EventBus.register(this)
        nav_view.setNavigationItemSelectedListener(this)
        navHeaderView?.setOnClickListener(this@MainActivity)
        with(fragments) {
            // The list is cleared before adding, so a repeated call keeps exactly two pages: index
            // 0 is home, index 1 is the user centre.
            clear()
            add(HomeFragment())
            add(UserCentreFragment())
        }
        viewPager.apply {
            adapter = TabPagerAdapter(supportFragmentManager, fragments)
            // With the limit equal to the page count (2), both pages stay alive instead of being
            // destroyed when off screen.
            offscreenPageLimit = fragments.size
        }
        updateHeader()
        // The launch intent's "current" extra picks the start page; it falls back to 0 when the
        // extra or the extras bundle is missing.
        val currentItem = intentExtras?.getInt("current", 0) ?: 0
        try {
            selectPage(currentItem)
        } catch (e: Exception) {
            // If selectPage throws, the pager is still moved to the requested page, but the drawer
            // checkmark is not updated.
            viewPager.currentItem = currentItem
            e.printStackTrace()
        }
        checkForUpdate()

        // 检查公告
        UpdateApi.fetchAnnouncement(ServiceFactory.createApi())
                .subscribeIoObserveMain()
                .bindToLifecycle(this)
                .subscribe({ it.showDialogIfCan(getActivityContext()) }, { })

        // After every layout of the drawer, the new-year item's action-view container is widened
        // to full width, and a view with id newItem next to it is hidden.
        findViewById<NavigationView>(R.id.nav_view)?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val menu = findViewById<NavigationView>(R.id.nav_view).menu
            val newYear = menu.findItem(R.id.action_new_year).actionView.parent as? View
            newYear?.let {
                val params = it.layoutParams as ViewGroup.LayoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.layoutParams = params
            }
            (newYear?.parent as? View)?.findViewById<View?>(R.id.newItem)?.visibility = View.GONE
        }
    }

    override fun onInitViews() {
        super.onInitViews()

        // Only header index 0 is used; the name, motto and avatar views are looked up inside it.
        navHeaderView = nav_view?.getHeaderView(0)
        nameView = navHeaderView?.findViewById(R.id.name)
        emailView = navHeaderView?.findViewById(R.id.email)
        avatarView = navHeaderView?.findViewById(R.id.avatar)
    }

    override fun onRestart() {
        super.onRestart()
        // When the tour-home preference is set, returning to this activity resets it to the home
        // page, with the drawer closed and the statement item checked.
        if (AppPreferences.isTourHome()) {
            viewPager.setCurrentItem(0, false)
            drawer_layout.closeDrawers()
            nav_view.menu.findItem(R.id.action_category_statement).isChecked = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Which shown-flag is read depends on whether it is year end: the eve flag then, otherwise
        // the new-year flag. The dialog appears only if that flag is true and it is the spring
        // holiday.
        if ((if (ChineseDateUtils.isYearEnd()) AppPreferences.isNewYearEveDialogShown() else AppPreferences.isNewYearDialogShown()) && ChineseDateUtils.isSpringHoliday()) {
            NewYearDialog.launcher.show(getActivityContext())
        }
        // Refreshed on every resume, so visibility changes made on other screens take effect on
        // return.
        updateMenuVisibility()
    }

    override fun onStop() {
        super.onStop()
        if (closeDrawerOnStop) {
            // Closing the drawer while this activity is hidden means it is already shut when the
            // user navigates back.
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) drawer_layout.closeDrawer(GravityCompat.START)
            closeDrawerOnStop = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When a launcher password exists, the lock screen is started on top at every creation;
        // onNewIntent does the same when the activity is reused.
        if (AppPreferences.hasLauncherPassword()) SecurityLockActivity.start(getActivityContext())
        ShortcutHelper.initShortcuts(getActivityContext())
        val calendar = Calendar.getInstance()
        // In January, and only if the year-report preference is set, the report dialog is offered
        // through showOnce.
        if (calendar.get(Calendar.MONTH) == Calendar.JANUARY && AppPreferences.isYearReportDialogShown()) {
            // 年度报表
            YearReportDialog.showOnce(getActivityContext())
        }
    }

    fun onEventMainThread(event: RecordChangedEvent) {
        // Counts changes since the last backup and starts an automatic backup once the threshold is reached
        if (BackupSettings.isAutoBackup() && BackupSettings.getAutoBackupType() == 0) {
            // The counter only goes up here and is never reset in this method. Example: with a
            // trigger of 5, the change that brings the total from 4 to 5 starts the backup, and so
            // does every later change until something else resets the total.
            val count = BackupSettings.getTotalChange() + 1
            BackupSettings.setTotalChange(count)
            if (count >= BackupSettings.getBackupTrigger()) {
                AutoBackupService.startAutoBackup(getActivityContext())
            }
        }
    }

    fun onEventMainThread(event: UserInfoChangedEvent) {
        updateHeader()
    }

    fun onEventMainThread(event: SettingsChangedEvent) {
        updateMenuVisibility()
    }

    override fun onBackPressed() {
        // Back presses are handled in order: close an open drawer, go back to the last page in
        // history, return to home from another page, and only then exit.
        when {
            drawer_layout.isDrawerOpen(GravityCompat.START) -> drawer_layout.closeDrawer(GravityCompat.START)
            history.size > 0 -> {
                // The last index is read and selected before it is removed, so the stack shrinks
                // by one page per press.
                val last = history[history.size - 1]
                selectPage(last)
                history.removeAt(history.size - 1)
            }
            viewPager.currentItem != 0 -> {
                history.clear()
                selectPage(0)
                // Menu item 0 is checked directly to match home; selectPage(0) already checks the
                // statement item by id.
                nav_view.menu.getItem(0).isChecked = true
            }
            else -> {
                val currentTime = System.currentTimeMillis()
                // Exit needs two presses less than 2200 ms apart. Example: presses at 10000 and
                // 11500 (gap 1500) exit; a second press at 12500 (gap 2500) shows the toast again
                // and restarts the window.
                if (currentTime - lastBackPressTime < 2200) ActivityStack.exitApp()
                else {
                    ToastHelper.show(R.string.toast_quit)
                    lastBackPressTime = currentTime
                }
            }
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        if (isInMultiWindowMode) {
            // In multi-window mode the bar takes the solid primary colour, layout-stable is
            // removed, and the page listener is dropped, so page changes no longer recolour the
            // bar.
            applyStatusBarColor(getActivityContext().resolveThemeAttr(R.attr.colorPrimary))
            window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility
                    and View.SYSTEM_UI_FLAG_LAYOUT_STABLE.inv())
            viewPager.clearOnPageChangeListeners()
        } else {
            // Leaving multi-window mode restores the same transparent bar, layout flag and page
            // listener that onDataReady installs.
            applyStatusBarColor(Color.TRANSPARENT)
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            viewPager.clearOnPageChangeListeners()
            viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    if (position == 0) {
                        applySystemBarColors(Color.TRANSPARENT, statusBarVisible)
                    } else {
                        applyStatusBarColor(getActivityContext().resolveThemeAttr(R.attr.colorPrimary))
                    }
                }
            })
        }
    }

    override fun onClick(v: View?) {
        // Clicks reach here because onDataReady sets this activity as the header's click listener;
        // tapping the header root opens the user info screen.
        super.onClick(v)
        when (v?.id) {
            R.id.nav_header_root -> UserInfoActivity.start(getActivityContext())
        }
    }

    private fun updateMenuVisibility() {
        // On the "Google" channel the donate item is always hidden; on other channels it follows
        // the preference. The remaining items each follow their own preference, and the new-year
        // item follows the holiday check.
        val googlePlay = AppContextHolder.channel() == "Google"
        nav_view?.menu?.findItem(R.id.action_donate)?.isVisible =
                if (googlePlay) false else AppPreferences.isDisplayDonate()
        nav_view?.menu?.findItem(R.id.action_new_year)?.isVisible =
                ChineseDateUtils.isSpringHoliday()
        nav_view?.menu?.findItem(R.id.action_category_manager)?.isVisible =
                AppPreferences.isDisplayCategory()
        nav_view?.menu?.findItem(R.id.action_payment_manager)?.isVisible =
                AppPreferences.isDisplayPayAccount()
        nav_view?.menu?.findItem(R.id.action_backup)?.isVisible =
                AppPreferences.isDisplayBackup()
        nav_view?.menu?.findItem(R.id.action_search)?.isVisible =
                AppPreferences.isDisplaySearch()
    }

    private fun updateHeader() {
        nameView?.text = AppPreferences.getLocalNick()
        emailView?.text = AppPreferences.getLocalMotto()
        avatarView?.let {
            // The avatar is loaded with a circular crop; ic_avatar is shown both when loading
            // fails and when the stored avatar value is null.
            ImageLoader.with(this)
                    .load(AppPreferences.getLocalAvatar())
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .error(R.drawable.ic_avatar)
                    .fallback(R.drawable.ic_avatar)
                    .into(it)
        }
    }

    override fun onNewIntent(intent: Intent) {
        // A reused activity (for example one brought forward by start) runs the lock check again,
        // before the base class handles the intent.
        if (AppPreferences.hasLauncherPassword()) SecurityLockActivity.start(getActivityContext())
        super.onNewIntent(intent)
    }

    private fun selectPage(currentItem: Int) {
        // Requests above fragments.size are logged and ignored, leaving the pager and checkmarks
        // unchanged.
        if (currentItem > fragments.size) {
            Log.e("mainAct", "error currentItem is $currentItem"
                    + "fragments.size is" + fragments.size + "")
            return
        }
        // The page is switched without animation, and the matching drawer item is checked for
        // indices 0 and 1.
        viewPager.setCurrentItem(currentItem, false)
        when (currentItem) {
            0 -> nav_view.menu?.findItem(R.id.action_category_statement)?.isChecked = true
            1 -> nav_view.menu?.findItem(R.id.action_personal_center)?.isChecked = true
        }
        if (drawer_layout.isDrawerOpen(GravityCompat.START))
            drawer_layout.closeDrawer(GravityCompat.START)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Any drawer selection starts a new navigation path, so the back-press page history is
        // dropped.
        history.clear()
        when (item.itemId) {
            R.id.action_category_statement -> {
                // Page switches return right away; selectPage closes the drawer itself, so
                // closeDrawerOnStop is not set.
                selectPage(0)
                return true
            }
            R.id.action_personal_center -> {
                selectPage(1)
                return true
            }
            R.id.action_settings -> SettingActivity.companion.start(getActivityContext())
            R.id.action_history -> HistoryActivity.start(getActivityContext())
            R.id.action_backup -> {
                // Backup exports and uploads through BackupHelper. Only a 401 failure is acted on,
                // by opening the backup account settings; success and exceptions are ignored here.
                BackupHelper.exportAndUpload(getActivityContext(), true, object : BackupHelper.BackupCallback {
                    override fun onSuccess(response: Response<ResponseBody>) {}
                    override fun onFail(error: ApiError?) {
                        if (error?.code == 401) {
                            // Unauthorized
                            BackupAccountConfigActivity.launcher.launch(getActivityContext())
                        }
                    }

                    override fun onException(message: ErrorMessage, throwable: Throwable) {}
                })
                // The backup item, the donate dialog and the new-year dialog return before
                // closeDrawerOnStop is set, because they do not leave this activity.
                return true
            }
            R.id.action_statement -> StatementActivity.start(getActivityContext())
            R.id.action_category_manager -> CategoryManagerActivity.start(getActivityContext())
            R.id.action_donate -> {
                DonateDialog.launcher.show(getActivityContext())
                return true
            }
            R.id.action_payment_manager -> PayAccountManagerActivity.start(getActivityContext())
            R.id.action_new_year -> {
                NewYearDialog.launcher.show(getActivityContext())
                return true
            }
            R.id.action_search -> SearchActivity.start(getActivityContext())
            R.id.action_tutorial -> WebViewActivity.openDefault(getActivityContext())
            else -> return true
        }
        // A new screen was opened; the drawer is closed once this activity is stopped
        closeDrawerOnStop = true
        // Only the items that start another activity reach this point.
        return true
    }

    fun setStatusBarVisible(visible: Boolean) {
        // The flag is always stored for later page-0 selections, but it is applied right away only
        // when page 0 is showing.
        statusBarVisible = visible
        if (viewPager.currentItem == 0) {
            applySystemBarColors(Color.TRANSPARENT, statusBarVisible)
        }
    }

    fun setupDrawerToggle(toolbar: Toolbar?): ActionBarDrawerToggle? {
        // Returns null without wiring anything when there is no toolbar or no drawer layout.
        if (toolbar == null) {
            return null
        }
        if (drawer_layout == null) {
            return null
        }
        val drawerToggle = ActionBarDrawerToggle(this, drawer_layout, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(drawerToggle)
        // syncState matches the toggle icon to the drawer's current open or closed state.
        drawerToggle.syncState()
        return drawerToggle
    }

    companion object {
        fun start(context: Context) {
            // Opens this activity with clear-task, clear-top, reorder-to-front and
            // brought-to-front flags, so an existing instance receives the intent through
            // onNewIntent.
            context.startActivity(Intent(context, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT))
        }
    }
}
