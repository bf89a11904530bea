/*
 * Parses date strings by their length and uses them for whole-day differences and day or month
 * arithmetic, returning results as formatted strings. Every string input goes through parseDate,
 * which falls back to the epoch on failure. The current-date helpers use java.time on API 26 and
 * up, and a Calendar from DateUtils below that.
 */
package app.util

import android.os.Build
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

object DateUtils2 {

    // 按日期字符串长度选择解析格式
    private val patternsByLength = mapOf(
        4 to arrayListOf(
            "yyyy",
        ),
        7 to arrayListOf(
            "yyyy-MM",
        ),
        10 to arrayListOf(
            "yyyy-MM-dd",
        ),
    )

    @JvmStatic
    fun parseDate(time:String):Date{
        val sdf = DateFormat.getInstance() as SimpleDateFormat
        // "2021-05-10" has length 10 and uses yyyy-MM-dd; any length other than 4, 7 or 10 skips
        // straight to the fallback.
        patternsByLength[time.length]?.let{ patterns ->
            patterns.forEach { pattern ->
                sdf.applyPattern(pattern)
                try {
                    val date = sdf.parse(time)
                    return date
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Reached for an unknown length or when every pattern fails, giving 1970-01-01T00:00Z.
        return Date(0)
    }

    /**
     * example:2021-05-10
     * dateFrom - dateTo
     * return days
     */
    @JvmStatic
    fun daysBetween(dateFrom: String, dateTo: String): Long {
        // Adding the zone offset moves a local midnight onto a UTC day boundary, so the division
        // below counts whole calendar days.
        val milliSecondsFrom = parseDate(dateFrom).let { it.time + TimeZone.getDefault().getOffset(it.time) }
        val milliSecondsTo = parseDate(dateTo).let { it.time + TimeZone.getDefault().getOffset(it.time) }
        // Argument order does not matter: 2021-05-10 and 2021-05-13 differ by 259,200,000 ms, and
        // 259,200,000 / 86,400,000 = 3.
        return Math.abs(milliSecondsFrom - milliSecondsTo) / (24 * 60 * 60 * 1000)
    }

    @JvmStatic
    fun addDays(time:String,days:Int,pattern: String): String{
        val today = DateUtils.getCalendar()
        val tomorrow = parseDate(time)
        today.time=tomorrow
        // The day count carries into month and year, so 2021-12-30 plus 3 days is 2022-01-02.
        today.add(Calendar.DAY_OF_YEAR, days)
        return DateUtils.formatDate(today.time, pattern)
    }

    @JvmStatic
    fun formatNow(pattern: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate.now().format(DateTimeFormatter.ofPattern(pattern))
        } else {
            val calendar = DateUtils.getNowCalendar()
            DateUtils.formatDate(calendar.time, pattern)
        }
    }

    @JvmStatic
    fun currentDayOfMonth(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate.now().dayOfMonth
        } else {
            val calendar = DateUtils.getNowCalendar()
            calendar[Calendar.DAY_OF_MONTH]
        }
    }

    @JvmStatic
    fun formatMonthOffset(iOffsetMonth: Int, pattern: String): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Month offsets clamp to the last day of the target month, so 2021-03-31 minus one
            // month is 2021-02-28.
            val date = LocalDate.now()
            // 在当前日期基础上加减 iOffsetMonth 个月
            val resultDate =
                if (iOffsetMonth <= 0) date.minusMonths(abs(iOffsetMonth).toLong()) else date.plusMonths(
                    iOffsetMonth.toLong()
                )
            val formatter = DateTimeFormatter.ofPattern(pattern)
            return resultDate.format(formatter)
        } else {
            val calendar = DateUtils.getNowCalendar()
            //在当前日期基础上加减 iOffsetMonth 个月
            calendar.add(Calendar.MONTH, iOffsetMonth)
            return DateUtils.formatDate(calendar.time, pattern)
        }
    }

    @JvmStatic
    fun addMonths(time:String,months:Int,pattern: String): String{
        val today = DateUtils.getCalendar()
        val tomorrow = parseDate(time)
        today.time=tomorrow
        // Calendar also clamps the day, so 2021-01-31 plus one month is 2021-02-28.
        today.add(Calendar.MONTH, months)
        return DateUtils.formatDate(today.time, pattern)
    }

}
