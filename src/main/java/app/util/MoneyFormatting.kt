/*
 * Lets Kotlin code call value.formatMoney() instead of MoneyFormatter.formatMoney(value).
 */
package app.util

fun Double.formatMoney(): String = MoneyFormatter.formatMoney(this)
