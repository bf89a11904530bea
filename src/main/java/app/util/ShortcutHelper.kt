/*
 * Publishes and refreshes the app's launcher shortcuts through the platform ShortcutManager, which
 * exists only from API 25. Each helper fetches the manager in its init block, and every operation
 * checks isSupported first, returning false or null below API 25. initShortcuts builds three
 * shortcuts whose intents open FlashActivity with an action string. It sets them when none are
 * published yet and updates them otherwise.
 */
package app.util

import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Build
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat
import app.core.Logger
import com.velneria.accountbook.R
import com.velneria.accountbook.ui.activity.FlashActivity

// 设置动态快捷方式
class ShortcutHelper(private val context: Context) {

    /**
     * Stays null below API 25, since init only fetches the service when supported.
     */
    private var shortcutManager: ShortcutManager? = null

    companion object {
        fun isSupported(): Boolean = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1

        fun create(context: Context) = ShortcutHelper(context)

        /**
         * Builds a fresh helper on each call, with nothing cached.
         */
        fun getInstance(context: Context) = create(context)

        // 初始化快捷方式
        fun initShortcuts(context: Context): Boolean {
            val helper = create(context)
            val flash = FlashActivity.Companion

            // These ids are what updates match on. An update only changes shortcuts already
            // published with the same id, so a renamed id would not appear until the dynamic set
            // is empty again.
            val shortcutAddOne = ShortcutInfoCompat.Builder(context, "dynamic_add_one")
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_add_one))
                .setLongLabel(context.getString(R.string.shortcut_add_one))
                .setShortLabel(context.getString(R.string.shortcut_add_one))
                .setDisabledMessage(context.getString(R.string.dynamic_shortcut_disabled_message))
                .setIntent(flash.createIntentWithAction(context, "com.velneria.accountbook.action.ADD_ONE"))
                .build()
            val shortcutHistory = ShortcutInfoCompat.Builder(context, "dynamic_history")
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_history))
                .setLongLabel(context.getString(R.string.shortcut_history))
                .setShortLabel(context.getString(R.string.shortcut_history))
                .setDisabledMessage(context.getString(R.string.dynamic_shortcut_disabled_message))
                .setIntent(flash.createIntentWithAction(context, "com.velneria.accountbook.action.HISTORY"))
                .build()
            val shortcutStatistics = ShortcutInfoCompat.Builder(context, "dynamic_statistics")
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_statistics))
                .setLongLabel(context.getString(R.string.shortcut_statistics))
                .setShortLabel(context.getString(R.string.shortcut_statistics))
                .setDisabledMessage(context.getString(R.string.dynamic_shortcut_disabled_message))
                .setIntent(flash.createIntentWithAction(context, "com.velneria.accountbook.action.STATISTICS"))
                .build()
            val listShortcuts = arrayListOf(shortcutAddOne, shortcutHistory, shortcutStatistics)
            val result: Boolean
            val updated:Boolean
            // Null (an unsupported device) or empty means nothing is published yet, so the whole
            // list is set. Below API 25, pushShortcuts then just returns false.
            if (helper.dynamicShortcuts().isNullOrEmpty()) {
                result = helper.pushShortcuts(listShortcuts)
                updated = false
            } else {
                // The update path leaves result false, so the return value is true only when
                // shortcuts were set for the first time.
                result = false
                updated = helper.refreshShortcuts(listShortcuts)
            }
            Logger.log(
                Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT + ",shortcut init:" + result + " , update:" + updated
            )
            return result
        }
    }

    init {
        if (ShortcutHelper.isSupported()) {
            shortcutManager = context.getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager
        }
    }

    fun dynamicShortcuts() = if (isSupported()) shortcutManager?.dynamicShortcuts else null

    fun reportShortcutUsed(shortcutId: String) {
        if (ShortcutHelper.isSupported()) {
            shortcutManager?.reportShortcutUsed(shortcutId)
        }
    }

    /**
     * Replaces the whole dynamic set with this list, and the platform throws for lists over its
     * per-app maximum.
     */
    fun setDynamicShortcuts(shortcutInfoList: List<ShortcutInfo>): Boolean {
        return if (isSupported()) shortcutManager?.setDynamicShortcuts(shortcutInfoList)
            ?: false else false
    }

    /**
     * toShortcutInfo needs API 25, which the guard ensures before converting.
     */
    fun pushShortcuts(shortcutInfoList: List<ShortcutInfoCompat>): Boolean {
        return if (isSupported()) {
            val dynamicShortcuts = arrayListOf<ShortcutInfo>()
            shortcutInfoList.forEach { dynamicShortcuts.add(it.toShortcutInfo()) }
            setDynamicShortcuts(dynamicShortcuts)
        } else false
    }

    /**
     * The platform returns false here when the call is rate-limited.
     */
    fun updateShortcuts(shortcutInfoList: List<ShortcutInfo>): Boolean {
        return if (isSupported()) shortcutManager?.updateShortcuts(shortcutInfoList)
            ?: false else false
    }

    /**
     * Uses the same conversion as pushShortcuts, but the update leaves out ids that are not yet
     * published.
     */
    fun refreshShortcuts(shortcutInfoList: List<ShortcutInfoCompat>): Boolean {
        return if (isSupported()) {
            val updateDynamicShortcuts = arrayListOf<ShortcutInfo>()
            shortcutInfoList.forEach { updateDynamicShortcuts.add(it.toShortcutInfo()) }
            updateShortcuts(updateDynamicShortcuts)
        } else false
    }
}
