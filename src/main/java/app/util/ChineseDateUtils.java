/*
 * Builds date labels and Chinese New Year checks from Gregorian dates, using ChineseLunarCalendar
 * for the solar-to-lunar conversion. isSpringFestival and isSpringHoliday both locate the lunar
 * New Year's Day of the given date's Gregorian year through findSpringFestival, then compare the
 * date against a window built around that day. isYearEnd decodes the packed lunar value directly
 * to test for the last day of lunar month 12. Each public check has a no-argument form that
 * evaluates the current moment.
 */
package app.util;

import java.util.Calendar;
import java.util.Date;

public class ChineseDateUtils {
    /**
     * 数字逐位转中文数字
     */
    private static String toChineseNumerals(int number) {
        String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        StringBuilder result = new StringBuilder();

        // Each decimal digit is mapped on its own, with no place units, so 2024 becomes "二零二四"; a
        // minus sign would give digit -1 and no valid index, so only non-negative numbers fit.
        for (char c : String.valueOf(number).toCharArray()) {
            int digit = Character.getNumericValue(c);
            result.append(digits[digit]);
        }
        return result.toString();
    }

    public static String getTodayLabel() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        String year_ = toChineseNumerals(year);
        // For example, 2024 gives "二零二四 · " followed by whatever
        // ChineseLunarCalendar.getCurrentYearLabel() returns.
        return year_ + " · " + ChineseLunarCalendar.getCurrentYearLabel();
    }

    private static Calendar findSpringFestival(int year) {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set here; the hour, minute and second from getInstance()
        // remain, which is why the callers zero or set them on their copies.
        calendar.set(year, Calendar.JANUARY, 1);

        // Day-of-year 20 to 59 covers January 20 through February 28, and the first match is
        // returned.
        for (int i = 20; i < 60; i++) {
            calendar.set(Calendar.DAY_OF_YEAR, i);
            int lunar = ChineseLunarCalendar.solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            // The result is packed as yearMMdd, as isYearEnd decodes it, so a remainder of 101
            // means lunar month 1, day 1.
            if (lunar % 10000 == 101) {
                return calendar;
            }
        }
        // With no match in the scanned range, the calendar is left on day-of-year 59.
        return calendar; // 备用
    }

    // 判断某天是否在春节前3天内
    public static boolean isSpringFestival() {
        return isSpringFestival(new Date());
    }

    public static boolean isSpringFestival(Date date1) {
        Calendar now = Calendar.getInstance();
        now.setTime(date1);
        Calendar springFestival = findSpringFestival(now.get(Calendar.YEAR));

        // 春节前3天零点至春节当天零点
        Calendar start = (Calendar) springFestival.clone();
        // The festival is looked up in the Gregorian year of the date being tested, so a date in
        // late December is compared against that same year's festival.
        start.add(Calendar.DAY_OF_YEAR, -3);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);

        Calendar end = (Calendar) springFestival.clone();
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);

        // Both ends are exclusive: with a festival on February 10, this is true from just after
        // February 7 00:00:00 until just before February 10 00:00:00.
        return now.after(start) && now.before(end);
    }

    public static boolean isYearEnd() {
        return isYearEnd(new Date());
    }

    public static boolean isYearEnd(Date date1) {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(date1);

        int lunar = ChineseLunarCalendar.solarToLunar(
                currentDate.get(Calendar.YEAR),
                currentDate.get(Calendar.MONTH) + 1,
                currentDate.get(Calendar.DAY_OF_MONTH)
        );

        // For a packed value of 20231229, the month is 12 and the day is 29.
        int lunarMonth = (lunar % 10000) / 100;
        int lunarDay = lunar % 100;

        // 农历十二月的最后一天
        if (lunarMonth == 12) {
            // The lunar year comes from the top digits (2023 in the example), so the month length
            // is looked up for the right year.
            int lastDayOfMonth = ChineseLunarCalendar.getMonthDays(lunar / 10000, 12);
            return lunarDay == lastDayOfMonth;
        }
        return false;
    }


    public static boolean isSpringHoliday() {
        return isSpringHoliday(new Date());
    }

    public static boolean isSpringHoliday(Date date1) {
        Calendar now = Calendar.getInstance();
        now.setTime(date1);
        Calendar springFestival = findSpringFestival(now.get(Calendar.YEAR));

        // 春节前3天至春节后第7天结束
        Calendar start = (Calendar) springFestival.clone();
        start.add(Calendar.DAY_OF_YEAR, -3);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);

        Calendar end = (Calendar) springFestival.clone();
        // The festival plus 7 days ends at 23:59:59 that day; for a festival on February 10 the
        // window runs from February 7 00:00:00 to February 17 23:59:59, both ends exclusive.
        end.add(Calendar.DAY_OF_YEAR, 7);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);

        return now.after(start) && now.before(end);
    }

}
