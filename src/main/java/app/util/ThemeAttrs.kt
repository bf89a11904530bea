/*
 * Kotlin extension form of ThemeManager.resolveThemeAttr, with the receiver as the context.
 */
package app.util

import android.content.Context

fun Context.resolveThemeAttr(attrId: Int): Int = ThemeManager.resolveThemeAttr(this, attrId)
