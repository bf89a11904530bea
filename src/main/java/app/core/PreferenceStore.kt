/*
 * Typed get and put calls over one private SharedPreferences file opened once in the constructor;
 * the class is open so subclasses can add their own keyed accessors. Each put opens its own editor
 * and applies it, so a later get in the same process sees the value even before it reaches disk.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences

/**
 * One named SharedPreferences file; writes are applied asynchronously.
 */
open class PreferenceStore(context: Context, name: String) {

    private val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /**
     * def comes back when the key is absent; a value stored under the key with another type makes
     * the platform getter throw ClassCastException.
     */
    fun getString(key: String, def: String?): String? = prefs.getString(key, def)

    /**
     * A null value removes the key, as the SharedPreferences editor treats it.
     */
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getLong(key: String, def: Long): Long = prefs.getLong(key, def)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getFloat(key: String, def: Float): Float = prefs.getFloat(key, def)

    fun putFloat(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()

    fun remove(key: String) = prefs.edit().remove(key).apply()
}
