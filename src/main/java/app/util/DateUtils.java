/*
 * Formats and parses dates, and builds zero-padded yyyy-MM-dd strings for today and for monthly
 * periods that begin on a chosen day of the month. The period methods, getFirstOfMonth and
 * getToday share one static Calendar. Each of them first sets it to the current time, then shifts
 * it with month and day arithmetic, then reads year, month and day. Every call leaves that
 * Calendar at the date it last computed, and getCalendar returns this same object.
 */
package app.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static Calendar calendar = Calendar.getInstance();
    /**
     * A fixed yyyy-MM-dd format in the default locale, shared by formatDefault and parseDate.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static String formatMillis(long millis, String pattern) {
        // DateFormat.getInstance builds a new formatter on each call, so applying the pattern here
        // leaves other callers' formats unchanged.
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern(pattern);
        return simpleDateFormat.format(new Date(millis));
    }

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern(pattern);
        return simpleDateFormat.format(date);
    }

    public static String formatDefault(Date date) {
        return dateFormat.format(date);
    }

    public static Calendar getCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    public static Calendar getNowCalendar() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        return instance;
    }

    public static Date parseDate(String text) {
        // Empty text and unparseable text both yield the epoch, Date(0), never null.
        if (TextUtils.isEmpty(text)) { return new Date(0L); }
        try {
            return dateFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date(0L);
        }
    }

    // Start date of the current monthly period that begins on the given day of month.
    public static String getMonthStartDate(int startDay) {
        // A start day of zero or less means periods run from the 1st, so the first of this month
        // is returned.
        if (startDay <= 0) { return getFirstOfMonth(); }
        calendar.setTime(new Date(System.currentTimeMillis()));
        // Field 5 is DAY_OF_MONTH and field 2 is MONTH. If today falls before the start day, the
        // period began last month, so start day 25 on 10 March gives 25 February.
        if (calendar.get(5) < startDay) {
            calendar.add(2, -1);
        }
        // Clamps the start day to the month's length, so start day 31 in a 30-day month gives the
        // 30th.
        int min = Math.min(calendar.getActualMaximum(5), startDay);
        int year = calendar.get(1);
        // Calendar months are 0-based, hence the +1 before padding to two digits.
        String month = calendar.get(2) + 1 < 10 ? "0" + (calendar.get(2) + 1) : (calendar.get(2) + 1) + "";
        String day = min < 10 ? "0" + min : min + "";
        return year + "-" + month + "-" + day;
    }

    public static String getMonthStartDateOffset(int startDay, int monthsBack) {
        if (startDay <= 0) { startDay = 1; }
        calendar.setTime(new Date(System.currentTimeMillis()));
        // Moves back monthsBack months before applying the same period logic. With 0 and a
        // positive start day, this matches getMonthStartDate.
        calendar.add(2, -monthsBack);
        if (calendar.get(5) < startDay) {
            calendar.add(2, -1);
        }
        int min = Math.min(calendar.getActualMaximum(5), startDay);
        int year = calendar.get(1);
        String month = calendar.get(2) + 1 < 10 ? "0" + (calendar.get(2) + 1) : (calendar.get(2) + 1) + "";
        String day = min < 10 ? "0" + min : min + "";
        return year + "-" + month + "-" + day;
    }

    public static String getFirstOfMonth() {
        calendar.setTime(new Date(System.currentTimeMillis()));
        int year = calendar.get(1);
        return year + "-" + (calendar.get(2) + 1 < 10 ? "0" + (calendar.get(2) + 1) : (calendar.get(2) + 1) + "") + "-01";
    }

    // Last date of the current monthly period that begins on the given day of month.
    public static String getMonthEndDate(int startDay) {
        if (startDay <= 0) {
            startDay = 1;
        }
        calendar.setTime(new Date(System.currentTimeMillis()));
        // On or after the start day, the period ends in the next month. Start day 25 on 26 March
        // moves to April, sets the 25th, then steps back to 24 April; on 10 March it gives 24
        // March.
        if (calendar.get(5) >= startDay) {
            calendar.add(2, 1);
        }
        calendar.set(5, Math.min(calendar.getActualMaximum(5), startDay));
        // Field 6 is DAY_OF_YEAR, so subtracting one day crosses month and year boundaries. Start
        // day 1 therefore yields the last day of the current month.
        calendar.add(6, -1);
        int year = calendar.get(1);
        String month = calendar.get(2) + 1 < 10 ? "0" + (calendar.get(2) + 1) : (calendar.get(2) + 1) + "";
        String day = calendar.get(5) < 10 ? "0" + calendar.get(5) : calendar.get(5) + "";
        return year + "-" + month + "-" + day;
    }

    public static String getMonthEndDateOffset(int startDay, int monthsBack) {
        if (startDay <= 0) { startDay = 1; }
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.add(2, -monthsBack);
        if (calendar.get(5) >= startDay) {
            calendar.add(2, 1);
        }
        calendar.set(5, Math.min(calendar.getActualMaximum(5), startDay));
        calendar.add(6, -1);
        int year = calendar.get(1);
        String month = calendar.get(2) + 1 < 10 ? "0" + (calendar.get(2) + 1) : (calendar.get(2) + 1) + "";
        String day = calendar.get(5) < 10 ? "0" + calendar.get(5) : calendar.get(5) + "";
        return year + "-" + month + "-" + day;
    }

    public static String getCurrentTime() {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern("HH:mm:ss");
        // Format.format accepts a Number, so the millisecond Long is rendered as a time of day.
        return simpleDateFormat.format(Long.valueOf(System.currentTimeMillis()));
    }

    public static String getToday() {
        calendar.setTime(new Date(System.currentTimeMillis()));
        int year = calendar.get(1);
        String month = calendar.get(2) + 1 < 10 ? "0" + (calendar.get(2) + 1) : (calendar.get(2) + 1) + "";
        String day = calendar.get(5) < 10 ? "0" + calendar.get(5) : calendar.get(5) + "";
        return year + "-" + month + "-" + day;
    }

    public static Date parseDateWithPattern(String text, String pattern) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern(pattern);
        try {
            return simpleDateFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unlike parseDate, a parse failure here returns the current time rather than the
            // epoch.
            return new Date();
        }
    }
}
