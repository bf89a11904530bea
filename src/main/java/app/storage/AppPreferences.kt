/*
 * Keeps the app's settings and one-time flags in the PreferenceStore named "config". Each accessor
 * pairs one string key with a typed read and a default that is used when nothing is stored. Most
 * members are plain get/put pairs. A few derive or create values: the transfer account pair is
 * packed into one comma string, the first day is clamped, and the machine id and UUID are
 * generated on first read and then kept. Some dialog flags use keys built from the current year or
 * an announcement id. Every tour setter that clears its flag also clears SHOW_HIGH_LIGHT_NEXT, and
 * resetTourHints writes all of these flags together.
 */
package app.storage

import android.net.Uri
import android.text.TextUtils
import app.core.AppContextHolder
import app.core.PreferenceStore
import app.util.AlphabetCodec
import com.velneria.accountbook.R
import com.velneria.accountbook.model.Announcement
import java.security.SecureRandom
import java.util.Calendar

object AppPreferences : PreferenceStore(AppContextHolder.getContext(), "config") {

    /**
     * These strings are the names stored on disk. Renaming one makes the existing value
     * unreachable, and its getter then falls back to the default. Several keys do not use the KEY_
     * prefix.
     */
    private const val NEED_INIT_PAY_ACCOUNT = "KEY_NEED_INIT_PAY_ACCOUNT"
    private const val NEED_INIT_CATEGORY = "KEY_NEED_INIT_CATEGORY"
    private const val IMPORT_OPTION = "KEY_IMPORT_OPTION"
    private const val KEEP_BALANCE_NOTE_WITHOUT_ACCOUNT = "KEY_KEEP_BALANCE_NOTE_WITHOUT_ACCOUNT"
    private const val SYNC_ON_LAUNCHER = "KEY_SYNC_ON_LAUNCHER"
    private const val LOGIN_EMAIL = "KEY_LOGIN_EMAIL"
    private const val DISPLAY_SEARCH = "KEY_DISPLAY_SEARCH"
    private const val DISPLAY_CATEGORY = "KEY_DISPLAY_CATEGORY"
    private const val DISPLAY_PAY_ACCOUNT = "KEY_DISPLAY_PAY_ACCOUNT"
    private const val DISPLAY_BACKUP = "KEY_DISPLAY_BACKUP"
    private const val DISPLAY_DONATE = "KEY_DISPLAY_DONATE"
    private const val LOCAL_NICK = "KEY_LOCAL_NICK"
    private const val LOCAL_AVATAR = "KEY_LOCAL_AVATAR"
    private const val LOCAL_MOTTO = "KEY_LOCAL_MOTTO"
    private const val FIRST_RUN = "isFirstRun"
    private const val DIRECTORY_URI = "KEY_DIRECTORY_URI"
    private const val LAST_ERROR_PASSWORD_TIME = "LastErrorLauncherPasswordTime"
    private const val LAST_ERROR_PASSWORD_COUNT = "LastErrorLauncherPasswordTimes"
    private const val PASSWORD = "LauncherPassword"
    private const val MACHINE_ID = "KEY_MACHINE_ID"
    private const val COMPAT_REMARK_DIALOG = "KEY_COMPAT_REMARK_DIALOG"
    private const val UUID = "KEY_UUID"
    private const val TOUR_ADD_RECORD = "KEY_TOUR_ADD_RECORD"
    private const val TOUR_STATEMENT_V2 = "KEY_TOUR_STATEMENT_V2"
    private const val TOUR_HOME = "KEY_TOUR_HOME"
    private const val TOUR_CATEGORY_MANAGER = "KEY_TOUR_CATEGORY_MANAGER"
    private const val TOUR_USER_CENTRE = "KEY_TOUR_USER_CENTRE"
    private const val TOUR_BUDGET_HISTORY = "KEY_TOUR_BUDGET_HISTORY"
    private const val TOUR_PAY_MANAGER = "KEY_TOUR_PAY_MANAGER"
    private const val EXCLUDE_ON_LIST = "KEY_EXCLUDE_ON_LIST"
    private const val STRIKE_BALANCE_ON_LIST = "KEY_STRIKE_BALANCE_ON_LIST"
    private const val SHOW_PAY_ACCOUNT_ON_LIST = "KEY_SHOW_PAY_ACCOUNT_ON_LIST"
    private const val SHOW_TRANSFER_ON_HOME = "KEY_SHOW_TRANSFER_ON_HOME"
    private const val SHOW_WEEK_ON_LIST = "KEY_SHOW_WEEK_ON_LIST"
    private const val SHOW_STATEMENT_GROW = "KEY_SHOW_STATEMENT_GROW"
    private const val COLORFUL = "isColorful"
    private const val LAST_HISTORY_INDEX = "KEY_LAST_HISTORY_INDEX"
    private const val LAST_STATEMENT_CHART_INDEX = "KEY_LAST_STATEMENT_CHART_INDEX"
    private const val LAST_PAY_ACCOUNT_ID = "KEY_LAST_PAY_ACCOUNT_ID"
    private const val LAST_CATEGORY_ID = "KEY_LAST_CATEGORY_ID"
    private const val LAST_TRANSFER_ACCOUNT_ID = "KEY_LAST_TRANSFER_ACCOUNT_ID"
    private const val IGNORE_VERSION = "KEY_IGNORE_VERSION"
    private const val GROUPING_USED = "KEY_GROUPING_USED"
    private const val STATEMENT_GROW_PERCENT = "KEY_STATEMENT_GROW_PERCENT"
    private const val FIRST_DAY = "KEY_FIRST_DAY"
    private const val USE_WEEK_VIEW = "useWeekView"
    private const val PICKER_DATE_DIALOG_V2 = "KEY_PICKER_DATE_DIALOG_V2"
    private const val SHOW_HIGH_LIGHT_NEXT = "showHighLightNext"
    private const val HOME_HEADER_BG = "KEY_HOME_HEADER_BG"

    @JvmStatic
    fun setIgnoreVersion(version: Int) {
        putInt(IGNORE_VERSION, version)
    }

    @JvmStatic
    fun getIgnoreVersion(): Int {
        // With nothing stored, the result is -2.
        return getInt(IGNORE_VERSION, 0 - 2)
    }

    @JvmStatic
    fun getLastHistoryIndex(): Int {
        return getInt(LAST_HISTORY_INDEX, 0)
    }

    @JvmStatic
    fun setLastHistoryIndex(value: Int) {
        putInt(LAST_HISTORY_INDEX, value)
    }

    @JvmStatic
    fun getLastStatementChartIndex(): Int {
        return getInt(LAST_STATEMENT_CHART_INDEX, 0)
    }

    @JvmStatic
    fun setLastStatementChartIndex(value: Int) {
        putInt(LAST_STATEMENT_CHART_INDEX, value)
    }

    @JvmStatic
    fun getLastPayAccountId(): Long {
        // Returns -2 when no id is stored, which is also what a caller sees after
        // setLastPayAccountId(null) removes the key.
        return getLong(LAST_PAY_ACCOUNT_ID, -2L)
    }

    @JvmStatic
    fun setLastPayAccountId(value: Long?) {
        // Null deletes the entry rather than storing a sentinel, so the getter's default of -2
        // takes over.
        if (value == null) {
            remove(LAST_PAY_ACCOUNT_ID)
        } else {
            putLong(LAST_PAY_ACCOUNT_ID, value)
        }
    }

    @JvmStatic
    fun getLastCategoryId(): Long {
        // As with the pay account, this returns -2 when the key is absent or after null was set.
        return getLong(LAST_CATEGORY_ID, -2L)
    }

    @JvmStatic
    fun setLastCategoryId(value: Long?) {
        if (value == null) {
            remove(LAST_CATEGORY_ID)
        } else {
            putLong(LAST_CATEGORY_ID, value)
        }
    }

    /**
     * Reads the pair written by setLastTransferAccountId as "from,to" and returns [from, to]. Only
     * the first two parts are used. A part that is not a number becomes -1, and a missing second
     * part stays 0 from the array's initial value. For example, "5,9" gives [5, 9], "5,x" gives
     * [5, -1], and "5" gives [5, 0]. With no entry, the default "-1,-1" gives [-1, -1].
     */
    @JvmStatic
    fun getLastTransferAccountId(): LongArray {
        val value = getString(LAST_TRANSFER_ACCOUNT_ID, "-1,-1")!!
        val ids = value.split(",")
        val result = LongArray(size = 2)
        for (i in ids.indices) {
            // Ignores parts beyond the second, so "1,2,3" yields [1, 2].
            if (i < result.size) {
                try {
                    result[i] = java.lang.Long.parseLong(ids[i])
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    result[i] = -1
                }
            }
        }
        return result
    }

    @JvmStatic
    fun setLastTransferAccountId(fromId: Long?, toId: Long?) {
        // A null id is written as -1, matching the getter's default, so (null, 7) is stored as
        // "-1,7".
        val fromIdTemp = fromId ?: -1
        val toIdTemp = toId ?: -1
        val value = fromIdTemp.toString() + "," + toIdTemp.toString()
        putString(LAST_TRANSFER_ACCOUNT_ID, value)
    }

    @JvmStatic
    fun getFirstDay(): Int {
        return getInt(FIRST_DAY, 1)
    }

    /**
     * Clamps the stored value into 1..31: 0 or -3 becomes 1, 40 becomes 31, and 15 is kept.
     * Together with the default of 1, getFirstDay returns values from 1 to 31 for anything written
     * here.
     */
    @JvmStatic
    fun setFirstDay(value: Int) {
        var value = value
        if (value <= 0) {
            value = 1
        } else if (value > 31) {
            value = 31
        }
        putInt(FIRST_DAY, value)
    }

    @JvmStatic
    fun isNeedInitPayAccount(): Boolean {
        return getBoolean(NEED_INIT_PAY_ACCOUNT, true)
    }

    @JvmStatic
    fun setNeedInitPayAccount(value: Boolean) {
        putBoolean(NEED_INIT_PAY_ACCOUNT, value)
    }

    @JvmStatic
    fun isNeedInitCategory(): Boolean {
        return getBoolean(NEED_INIT_CATEGORY, true)
    }

    @JvmStatic
    fun setNeedInitCategory(value: Boolean) {
        putBoolean(NEED_INIT_CATEGORY, value)
    }

    @JvmStatic
    fun isImportOptionEnabled(): Boolean {
        return getBoolean(IMPORT_OPTION, false)
    }

    /**
     * Whether a record saved without a pay account still gets its balance change note.
     */
    @JvmStatic
    fun isKeepBalanceNoteWithoutAccount(): Boolean {
        return getBoolean(KEEP_BALANCE_NOTE_WITHOUT_ACCOUNT, false)
    }

    @JvmStatic
    fun isSyncOnLauncher(): Boolean {
        return getBoolean(SYNC_ON_LAUNCHER, false)
    }

    @JvmStatic
    fun setSyncOnLauncher(value: Boolean) {
        putBoolean(SYNC_ON_LAUNCHER, value)
    }

    /**
     * The e-mail last used to sign in, offered again on the login screens; empty when none.
     */
    @JvmStatic
    fun getLoginEmail(): String {
        return getString(LOGIN_EMAIL, "")!!
    }

    /**
     * The stored form differs from the value callers use. The getter passes the stored string
     * through AlphabetCodec.encodeToIndices. The setter passes the given string through
     * AlphabetCodec.decodeFromAlphabet before storing it. For this reason, PASSWORD should not be
     * read or written directly. An empty or missing stored value reads as null, and setting null
     * or an empty string removes the key.
     */
    @JvmStatic
    var launcherPassword: String?
        get() {
            val password = getString(PASSWORD, null)
            return if (!TextUtils.isEmpty(password)) AlphabetCodec.encodeToIndices(password!!) else null
        }
        set(password) = if (TextUtils.isEmpty(password)) {
            remove(PASSWORD)
        } else {
            putString(PASSWORD, AlphabetCodec.decodeFromAlphabet(password!!))
        }

    /**
     * Tests the raw stored string directly, without going through AlphabetCodec.
     */
    @JvmStatic
    fun hasLauncherPassword(): Boolean {
        return !TextUtils.isEmpty(getString(PASSWORD, null))
    }

    /**
     * The wrong-entry count and the wrong-entry timestamp are kept under two separate keys, each
     * defaulting to 0. Callers update them independently.
     */
    @JvmStatic
    fun getLastErrorLauncherPasswordTimes(): Int {
        return getInt(LAST_ERROR_PASSWORD_COUNT, 0)
    }

    @JvmStatic
    fun setLastErrorLauncherPasswordTimes(value: Int) {
        putInt(LAST_ERROR_PASSWORD_COUNT, value)
    }

    @JvmStatic
    fun getLastErrorLauncherPasswordTime(): Long {
        return getLong(LAST_ERROR_PASSWORD_TIME, 0)
    }

    @JvmStatic
    fun setLastErrorLauncherPasswordTime(value: Long) {
        putLong(LAST_ERROR_PASSWORD_TIME, value)
    }

    @JvmStatic
    fun isDisplaySearch(): Boolean {
        return getBoolean(DISPLAY_SEARCH, true)
    }

    @JvmStatic
    fun setDisplaySearch(value: Boolean) {
        putBoolean(DISPLAY_SEARCH, value)
    }

    @JvmStatic
    fun isDisplayDonate(): Boolean {
        return getBoolean(DISPLAY_DONATE, true)
    }

    @JvmStatic
    fun setDisplayDonate(value: Boolean) {
        putBoolean(DISPLAY_DONATE, value)
    }

    @JvmStatic
    fun isDisplayCategory(): Boolean {
        return getBoolean(DISPLAY_CATEGORY, true)
    }

    @JvmStatic
    fun setDisplayCategory(value: Boolean) {
        putBoolean(DISPLAY_CATEGORY, value)
    }

    @JvmStatic
    fun isDisplayBackup(): Boolean {
        return getBoolean(DISPLAY_BACKUP, true)
    }

    @JvmStatic
    fun setDisplayBackup(value: Boolean) {
        putBoolean(DISPLAY_BACKUP, value)
    }

    @JvmStatic
    fun isDisplayPayAccount(): Boolean {
        return getBoolean(DISPLAY_PAY_ACCOUNT, true)
    }

    @JvmStatic
    fun setDisplayPayAccount(value: Boolean) {
        putBoolean(DISPLAY_PAY_ACCOUNT, value)
    }

    /**
     * With no nick stored, returns the text of R.string.local_user, resolved through the context
     * held by AppContextHolder at the time of the call.
     */
    @JvmStatic
    fun getLocalNick(): String {
        return getString(LOCAL_NICK, AppContextHolder.getContext().getString(R.string.local_user))!!
    }

    @JvmStatic
    fun setLocalNick(value: String?) {
        putString(LOCAL_NICK, value)
    }

    @JvmStatic
    fun getLocalAvatar(): String? {
        return getString(LOCAL_AVATAR, null)
    }

    @JvmStatic
    fun setLocalAvatar(value: String?) {
        putString(LOCAL_AVATAR, value)
    }

    /**
     * Falls back to R.string.local_motto in the same way getLocalNick falls back to its resource.
     */
    @JvmStatic
    fun getLocalMotto(): String {
        return getString(LOCAL_MOTTO, AppContextHolder.getContext().getString(R.string.local_motto))!!
    }

    @JvmStatic
    fun setLocalMotto(value: String?) {
        putString(LOCAL_MOTTO, value)
    }

    @JvmStatic
    fun isFirstRun(): Boolean {
        return getBoolean(FIRST_RUN, true)
    }

    @JvmStatic
    fun setFirstRun(value: Boolean) {
        putBoolean(FIRST_RUN, value)
    }

    /**
     * On first read, the default -1 means no id has been chosen yet. A random id in 0..31 is then
     * picked and stored, so later calls and getUuidNumber see the same value.
     */
    @JvmStatic
    fun getMachineId(): Int {
        var id = getInt(MACHINE_ID, -1)
        if (id < 0) {
            val r = SecureRandom()
            id = r.nextInt(32)
            putInt(MACHINE_ID, id)
        }
        return id
    }

    /**
     * Creates and stores a random UUID on first read, when the entry is missing or empty.
     * Afterwards, the same string is returned.
     */
    @JvmStatic
    fun getUuid(): String {
        var uuid = getString(UUID, "")
        if (TextUtils.isEmpty(uuid)) {
            uuid = java.util.UUID.randomUUID().toString()
            putString(UUID, uuid)
        }
        return uuid!!
    }

    /**
     * Strips the dashes from getUuid to get 32 hex digits. It takes the single digit at index
     * getMachineId(), which is in range because that id is 0..31, and parses it as hex, giving
     * 0..15. For example, with machine id 3 and hex "1f9c…", the digit is 'c' and the result is
     * 12. Once the id is stored, both getMachineId calls return the same value.
     */
    @JvmStatic
    fun getUuidNumber(): Long {
        val id = getUuid().replace("-", "").substring(getMachineId(), getMachineId() + 1)
        return java.lang.Long.parseLong(id, 16)
    }

    /**
     * The key embeds the current calendar year. Each new year therefore reads a fresh key, and the
     * flag starts again at its default of true. Keys from earlier years remain in storage.
     */
    private fun getYearReportShownKey(): String {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        return "KEY_SHOW_YEAR_REPORT_DIALOG_$year"
    }

    @JvmStatic
    fun setYearReportDialogShown(value: Boolean) {
        putBoolean(getYearReportShownKey(), value)
    }

    @JvmStatic
    fun isYearReportDialogShown(): Boolean {
        return getBoolean(getYearReportShownKey(), true)
    }

    /**
     * Uses the same per-year key scheme as the year report, under a different prefix.
     */
    private fun getNewYearShownKey(): String {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        return "KEY_SHOW_NEW_YEAR_DIALOG_$year"
    }

    @JvmStatic
    fun isNewYearDialogShown(): Boolean {
        return getBoolean(getNewYearShownKey(), true)
    }

    @JvmStatic
    fun setNewYearDialogShown(value: Boolean) {
        putBoolean(getNewYearShownKey(), value)
    }

    /**
     * A property form of the same per-year key scheme, rebuilt on every access.
     */
    private val newYearEveShownKey: String
        get() {
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            return "KEY_SHOW_NEW_YEAR_EVE_DIALOG_$year"
        }

    @JvmStatic
    fun isNewYearEveDialogShown(): Boolean {
        return getBoolean(newYearEveShownKey, true)
    }

    @JvmStatic
    fun setNewYearEveDialogShown(value: Boolean) {
        putBoolean(newYearEveShownKey, value)
    }

    @JvmStatic
    fun isCompatRemarkDialog(): Boolean {
        return getBoolean(COMPAT_REMARK_DIALOG, true)
    }

    @JvmStatic
    fun setCompatRemarkDialog(value: Boolean) {
        putBoolean(COMPAT_REMARK_DIALOG, value)
    }

    @JvmStatic
    fun isTourCategoryManager(): Boolean {
        return getBoolean(TOUR_CATEGORY_MANAGER, true)
    }

    /**
     * Turning any tour off also sets SHOW_HIGH_LIGHT_NEXT to false, while turning one on leaves it
     * untouched. Within this object, only resetTourHints can set SHOW_HIGH_LIGHT_NEXT back to
     * true.
     */
    @JvmStatic
    fun setTourCategoryManager(value: Boolean) {
        putBoolean(TOUR_CATEGORY_MANAGER, value)
        if (!value) {
            putBoolean(SHOW_HIGH_LIGHT_NEXT, false)
        }
    }

    @JvmStatic
    fun isTourPayManager(): Boolean {
        return getBoolean(TOUR_PAY_MANAGER, true)
    }

    @JvmStatic
    fun setTourPayManager(value: Boolean) {
        putBoolean(TOUR_PAY_MANAGER, value)
        if (!value) {
            putBoolean(SHOW_HIGH_LIGHT_NEXT, false)
        }
    }

    @JvmStatic
    fun isTourStatementV2(): Boolean {
        return getBoolean(TOUR_STATEMENT_V2, true)
    }

    @JvmStatic
    fun setTourStatementV2(value: Boolean) {
        putBoolean(TOUR_STATEMENT_V2, value)
        if (!value) {
            putBoolean(SHOW_HIGH_LIGHT_NEXT, false)
        }
    }

    @JvmStatic
    fun isTourHome(): Boolean {
        return getBoolean(TOUR_HOME, true)
    }

    @JvmStatic
    fun setTourHome(value: Boolean) {
        putBoolean(TOUR_HOME, value)
        if (!value) {
            putBoolean(SHOW_HIGH_LIGHT_NEXT, false)
        }
    }

    @JvmStatic
    fun isTourAddRecord(): Boolean {
        return getBoolean(TOUR_ADD_RECORD, true)
    }

    @JvmStatic
    fun setTourAddRecord(value: Boolean) {
        putBoolean(TOUR_ADD_RECORD, value)
        if (!value) {
            putBoolean(SHOW_HIGH_LIGHT_NEXT, false)
        }
    }

    @JvmStatic
    fun isTourUserCentre(): Boolean {
        return getBoolean(TOUR_USER_CENTRE, true)
    }

    @JvmStatic
    fun setTourUserCentre(value: Boolean) {
        putBoolean(TOUR_USER_CENTRE, value)
        if (!value) {
            putBoolean(SHOW_HIGH_LIGHT_NEXT, false)
        }
    }

    @JvmStatic
    fun isTourBudgetHistory(): Boolean {
        return getBoolean(TOUR_BUDGET_HISTORY, true)
    }

    @JvmStatic
    fun setTourBudgetHistory(value: Boolean) {
        putBoolean(TOUR_BUDGET_HISTORY, value)
        if (!value) {
            putBoolean(SHOW_HIGH_LIGHT_NEXT, false)
        }
    }

    @JvmStatic
    fun isGroupingUsed(): Boolean {
        return getBoolean(GROUPING_USED, false)
    }

    @JvmStatic
    fun setGroupingUsed(value: Boolean) {
        putBoolean(GROUPING_USED, value)
    }

    @JvmStatic
    fun isColorful(): Boolean {
        return getBoolean(COLORFUL, false)
    }

    @JvmStatic
    fun setColorful(value: Boolean) {
        putBoolean(COLORFUL, value)
    }

    /**
     * Uses an inline key string instead of a constant, so the getter and setter must keep the same
     * literal.
     */
    @JvmStatic
    fun getNightMode(): Int {
        return getInt("KEY_NIGHT_MODE", 0)
    }

    @JvmStatic
    fun setNightMode(value: Int) {
        putInt("KEY_NIGHT_MODE", value)
    }

    @JvmStatic
    fun isExcludeOnList(): Boolean {
        return getBoolean(EXCLUDE_ON_LIST, true)
    }

    @JvmStatic
    fun setExcludeOnList(value: Boolean) {
        putBoolean(EXCLUDE_ON_LIST, value)
    }

    @JvmStatic
    fun isStrikeBalanceOnList(): Boolean {
        return getBoolean(STRIKE_BALANCE_ON_LIST, false)
    }

    @JvmStatic
    fun setStrikeBalanceOnList(value: Boolean) {
        putBoolean(STRIKE_BALANCE_ON_LIST, value)
    }

    @JvmStatic
    fun isShowPayAccountOnList(): Boolean {
        return getBoolean(SHOW_PAY_ACCOUNT_ON_LIST, true)
    }

    @JvmStatic
    fun setShowPayAccountOnList(value: Boolean) {
        putBoolean(SHOW_PAY_ACCOUNT_ON_LIST, value)
    }

    @JvmStatic
    fun isShowTransferOnHome(): Boolean {
        return getBoolean(SHOW_TRANSFER_ON_HOME, false)
    }

    @JvmStatic
    fun setShowTransferOnHome(value: Boolean) {
        putBoolean(SHOW_TRANSFER_ON_HOME, value)
    }

    @JvmStatic
    fun isShowWeekOnList(): Boolean {
        return getBoolean(SHOW_WEEK_ON_LIST, false)
    }

    @JvmStatic
    fun setShowWeekOnList(value: Boolean) {
        putBoolean(SHOW_WEEK_ON_LIST, value)
    }

    @JvmStatic
    fun isStatementGrowPercent(): Boolean {
        return getBoolean(STATEMENT_GROW_PERCENT, true)
    }

    @JvmStatic
    fun setStatementGrowPercent(value: Boolean) {
        putBoolean(STATEMENT_GROW_PERCENT, value)
    }

    @JvmStatic
    fun isShowStatementGrow(): Boolean {
        return getBoolean(SHOW_STATEMENT_GROW, true)
    }

    @JvmStatic
    fun setShowStatementGrow(value: Boolean) {
        putBoolean(SHOW_STATEMENT_GROW, value)
    }

    @JvmStatic
    fun isUseWeekView(): Boolean {
        return getBoolean(USE_WEEK_VIEW, true)
    }

    @JvmStatic
    fun setUseWeekView(value: Boolean) {
        putBoolean(USE_WEEK_VIEW, value)
    }

    @JvmStatic
    fun isPickerDateDialogV2(): Boolean {
        return getBoolean(PICKER_DATE_DIALOG_V2, true)
    }

    @JvmStatic
    fun setPickerDateDialogV2(value: Boolean) {
        putBoolean(PICKER_DATE_DIALOG_V2, value)
    }

    /**
     * Writes the same value to SHOW_HIGH_LIGHT_NEXT, to "showAddCategoryTip" and to all seven tour
     * keys. After passing true, every isTour getter and isShowHighLightNext return true.
     */
    @JvmStatic
    fun resetTourHints(value: Boolean) {
        putBoolean(SHOW_HIGH_LIGHT_NEXT, value)
        putBoolean("showAddCategoryTip", value)
        putBoolean(TOUR_CATEGORY_MANAGER, value)
        putBoolean(TOUR_STATEMENT_V2, value)
        putBoolean(TOUR_HOME, value)
        putBoolean(TOUR_ADD_RECORD, value)
        putBoolean(TOUR_USER_CENTRE, value)
        putBoolean(TOUR_BUDGET_HISTORY, value)
        putBoolean(TOUR_PAY_MANAGER, value)
    }

    @JvmStatic
    fun isShowHighLightNext(): Boolean {
        return getBoolean(SHOW_HIGH_LIGHT_NEXT, false)
    }

    fun isAnnouncementRead(announcement: Announcement): Boolean {
        val key = "KEY_ANNOUNCEMENT" + announcement.id
        return getBoolean(key, true)
    }

    fun setAnnouncementRead(`val`: Boolean, announcement: Announcement) {
        val key = "KEY_ANNOUNCEMENT" + announcement.id
        putBoolean(key, `val`)
    }

    @JvmStatic
    fun getDirectoryUri(): Uri? {
        val value = getString(DIRECTORY_URI, null)
        // A missing or empty string yields null instead of a parsed empty Uri.
        return if (value != null && value.isNotEmpty()) Uri.parse(value) else null
    }

    @JvmStatic
    fun setDirectoryUri(uri: Uri?) {
        // Null removes the entry, which getDirectoryUri then reports as null.
        if (uri == null) {
            remove(DIRECTORY_URI)
        } else {
            putString(DIRECTORY_URI, uri.toString())
        }
    }

    @JvmStatic
    fun getHomeHeaderBg(): String? {
        return getString(HOME_HEADER_BG, null)
    }

    @JvmStatic
    fun setHomeHeaderBg(value: String?) {
        putString(HOME_HEADER_BG, value)
    }

    /**
     * Two separate version counters kept under literal keys, both 0 when unset.
     */
    @JvmStatic
    fun getVersionWelcomeCode(): Int {
        return getInt("version_Welcome_code", 0)
    }

    @JvmStatic
    fun setVersionWelcomeCode(code: Int) {
        putInt("version_Welcome_code", code)
    }

    @JvmStatic
    fun getVersionCode(): Int {
        return getInt("version_code", 0)
    }

    @JvmStatic
    fun setVersionCode(code: Int) {
        putInt("version_code", code)
    }
}
