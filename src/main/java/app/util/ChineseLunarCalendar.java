/*
 * Converts Gregorian dates to Chinese lunar dates by counting whole days from the table's first
 * lunar new year, then stepping through lunar years and months whose lengths LUNAR_INFO encodes.
 * toLunar does the conversion. solarToLunar packs its result as a number, while
 * getLunarDateFromMillis and getCurrentYearLabel build Chinese text from it with the name arrays.
 * All lengths come from the private bit readers, so every input must fall within the years the
 * table covers.
 */
package app.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Chinese lunar dates for 1900-2100 from the usual month table: per lunar year, bits 4-15 tell
 * which of months 1-12 have 30 days, bits 0-3 the leap month (0 for none) and bit 16 whether the
 * leap month has 30 days. Lunar year 1900 began on 31 January 1900.
 */
public final class ChineseLunarCalendar {

    private static final int MIN_YEAR = 1900;

    /**
     * 201 entries indexed by lunarYear - 1900, so lunar years 1900 to 2100 are covered; entries
     * are read only through the bit helpers below.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x0a2e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };

    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * Whole days are counted by dividing UTC millisecond differences by this, which stays exact
     * because UTC has no daylight-saving shifts.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private ChineseLunarCalendar() {
    }

    private static int leapMonth(int lunarYear) {
        return LUNAR_INFO[lunarYear - MIN_YEAR] & 0xf;
    }

    private static int leapDays(int lunarYear) {
        if (leapMonth(lunarYear) == 0) {
            return 0;
        }
        // Bit 16 (0x10000) picks 30 or 29 days, and it is read only for years whose low nibble
        // names a leap month.
        return (LUNAR_INFO[lunarYear - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    /**
     * Days of the (not leap) month 1-12 of the lunar year.
     */
    public static int getMonthDays(int lunarYear, int month) {
        // Month 1 tests 0x8000 (bit 15) and month 12 tests 0x10 (bit 4), so months map from the
        // high bit down.
        return (LUNAR_INFO[lunarYear - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int yearDays(int lunarYear) {
        int days = leapDays(lunarYear);
        for (int month = 1; month <= 12; month++) {
            days += getMonthDays(lunarYear, month);
        }
        return days;
    }

    /**
     * {year, month, day, 1 if the month is a leap month else 0}.
     */
    private static int[] toLunar(int year, int month, int day) {
        long base = utcMillis(1900, 1, 31);
        // Days since lunar new year 1900; for 1900-02-01 this is 1.
        int offset = (int) ((utcMillis(year, month, day) - base) / DAY_MILLIS);
        int lunarYear = MIN_YEAR;
        // Whole lunar years are peeled off while the remainder still covers one, which leaves
        // offset as the day within lunarYear.
        while (offset >= yearDays(lunarYear)) {
            offset -= yearDays(lunarYear);
            lunarYear++;
        }
        int leap = leapMonth(lunarYear);
        int lunarMonth = 1;
        boolean isLeap = false;
        while (true) {
            int days = isLeap ? leapDays(lunarYear) : getMonthDays(lunarYear, lunarMonth);
            if (offset < days) {
                break;
            }
            offset -= days;
            // After the regular month numbered leap, the leap copy of that month comes next, and
            // only then does the month number rise; with leap 4 the order is 4, leap 4, 5.
            if (!isLeap && lunarMonth == leap) {
                isLeap = true;
            } else {
                isLeap = false;
                lunarMonth++;
            }
        }
        // Offset counts from 0 within the month, so the day is offset + 1.
        return new int[]{lunarYear, lunarMonth, offset + 1, isLeap ? 1 : 0};
    }

    /**
     * The lunar date of a Gregorian date (month 1-12) as yyyyMMdd, e.g. 20240101 for 2024-02-10.
     */
    public static int solarToLunar(int year, int month, int day) {
        int[] lunar = toLunar(year, month, day);
        // The leap flag is dropped, so a leap month packs the same as the regular month of that
        // number.
        return lunar[0] * 10000 + lunar[1] * 100 + lunar[2];
    }

    /**
     * Month and day of the lunar date of that moment in the default time zone, e.g. "正月初一".
     */
    public static String getLunarDateFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Calendar fields are in the default time zone, so the local date is converted; toLunar
        // then counts the days in UTC.
        int[] lunar = toLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        return (lunar[3] == 1 ? "闰" : "") + MONTHS[lunar[1] - 1] + "月" + dayName(lunar[2]);
    }

    private static String dayName(int day) {
        // Days 10, 20 and 30 are special because the formula would give DAY_TENS plus DIGITS[0]
        // and double the ten; other days follow it, as 21 gives DAY_TENS[2] + DIGITS[1].
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DIGITS[day % 10];
    }

    /**
     * The current lunar year by stem, branch and animal, e.g. "甲辰龙年".
     */
    public static String getCurrentYearLabel() {
        Calendar calendar = Calendar.getInstance();
        int lunarYear = toLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))[0];
        // Shifting by 4 aligns the cycle with the arrays: for lunar year 2024, cycle 2020 gives
        // index 0 in STEMS and index 4 in BRANCHES and ANIMALS.
        int cycle = lunarYear - 4;
        return STEMS[cycle % 10] + BRANCHES[cycle % 12] + ANIMALS[cycle % 12] + "年";
    }

    private static long utcMillis(int year, int month, int day) {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }
}
