/*
 * Stores backup preferences under fixed keys in the store named "backup", with getter and setter
 * pairs for the account and each auto-backup option. Getters supply the defaults when a key was
 * never written, and @JvmStatic lets Java call each accessor on the object directly.
 */
package app.storage

import app.core.AppContextHolder
import app.core.PreferenceStore

/**
 * WebDAV account and automatic backup settings.
 */
object BackupSettings : PreferenceStore(AppContextHolder.getContext(), "backup") {

    /**
     * These strings are the stored preference names; renaming one leaves the old value behind, and
     * the getter falls back to its default.
     */
    private const val JGY_ACCOUNT = "KEY_JGY_ACCOUNT"
    private const val JGY_PASSWORD = "KEY_JGY_PASSWORD"
    private const val AUTO_BACKUP = "KEY_AUTO_BACKUP"
    private const val ONLY_WIFI = "KEY_ONLY_BACKUP_ON_WIFI"
    private const val NOTIFY_AFTER = "KEY_NOTIFY_AFTER_BACKUP"
    private const val TRY_AGAIN = "KEY_TRY_AGAIN_AFTER_BACKUP_FAIL"
    private const val AUTO_BACKUP_TYPE = "KEY_AUTO_BACKUP_TYPE"
    private const val BACKUP_SPACE = "KEY_BACKUP_SPACE"
    private const val BACKUP_TRIGGER = "KEY_BACKUP_TRIGGER"
    private const val LAST_AUTO_BACKUP_TIME = "KEY_LAST_AUTO_BACKUP_TIME"
    private const val TOTAL_CHANGE = "KEY_TOTAL_CHANGE"

    /**
     * [0] is the account, [1] the password; empty strings when unset.
     */
    @JvmStatic
    fun getJgyCredentials(): Array<String> =
        arrayOf(getString(JGY_ACCOUNT, "") ?: "", getString(JGY_PASSWORD, "") ?: "")

    /**
     * Null values clear the account.
     */
    @JvmStatic
    fun setJgyCredentials(account: String?, password: String?) {
        // Both values are written, so the pair is replaced as a whole.
        putString(JGY_ACCOUNT, account)
        putString(JGY_PASSWORD, password)
    }

    /**
     * Auto backup is off until the user turns it on.
     */
    @JvmStatic
    fun isAutoBackup(): Boolean = getBoolean(AUTO_BACKUP, false)

    @JvmStatic
    fun setAutoBackup(value: Boolean) = putBoolean(AUTO_BACKUP, value)

    /**
     * Defaults to true, as do the notify and retry options below.
     */
    @JvmStatic
    fun isOnlyBackupOnWifi(): Boolean = getBoolean(ONLY_WIFI, true)

    @JvmStatic
    fun setOnlyBackupOnWifi(value: Boolean) = putBoolean(ONLY_WIFI, value)

    @JvmStatic
    fun isNotifyAfterBackup(): Boolean = getBoolean(NOTIFY_AFTER, true)

    @JvmStatic
    fun setNotifyAfterBackup(value: Boolean) = putBoolean(NOTIFY_AFTER, value)

    @JvmStatic
    fun isTryAgainAfterBackupFail(): Boolean = getBoolean(TRY_AGAIN, true)

    @JvmStatic
    fun setTryAgainAfterBackupFail(value: Boolean) = putBoolean(TRY_AGAIN, value)

    /**
     * 0 backs up after a number of changes, 1 after an interval.
     */
    @JvmStatic
    fun getAutoBackupType(): Int = getInt(AUTO_BACKUP_TYPE, 0)

    @JvmStatic
    fun setAutoBackupType(value: Int) = putInt(AUTO_BACKUP_TYPE, value)

    /**
     * Hours between interval backups.
     */
    @JvmStatic
    fun getBackupSpace(): Float = getFloat(BACKUP_SPACE, 168f)

    /**
     * getBackupSpace defaults to 168 hours, which is 7 × 24, a week.
     */
    @JvmStatic
    fun setBackupSpace(value: Float) = putFloat(BACKUP_SPACE, value)

    /**
     * Changes that start a backup.
     */
    @JvmStatic
    fun getBackupTrigger(): Int = getInt(BACKUP_TRIGGER, 100)

    /**
     * getBackupTrigger defaults to 100 changes.
     */
    @JvmStatic
    fun setBackupTrigger(value: Int) = putInt(BACKUP_TRIGGER, value)

    /**
     * -1 means no automatic backup time has been saved yet.
     */
    @JvmStatic
    fun getLastAutoBackupTime(): Long = getLong(LAST_AUTO_BACKUP_TIME, -1L)

    @JvmStatic
    fun setLastAutoBackupTime(value: Long) = putLong(LAST_AUTO_BACKUP_TIME, value)

    /**
     * Changes since the last backup; -1 after a reset.
     */
    @JvmStatic
    fun getTotalChange(): Int = getInt(TOTAL_CHANGE, 0)

    /**
     * An unset total reads as 0, unlike the -1 that getLastAutoBackupTime returns when unset.
     */
    @JvmStatic
    fun setTotalChange(value: Int) = putInt(TOTAL_CHANGE, value)
}
