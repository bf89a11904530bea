/*
 * Checks the lunar dates used by the clock widget and the greetings. solarToLunar takes a
 * Gregorian year, 1-based month and day and returns the lunar date packed as yyyyMMdd; for
 * example, 2024-02-10 gives 20240101. Other checks cover getLunarDateFromMillis's text form and
 * ChineseDateUtils' year-end and festival checks.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Lunar dates behind the clock widget and the new-year greetings. */
public class ChineseLunarCalendarTest {

    /**
     * Converts the 1-based month to Calendar's 0-based month. Noon keeps the instant well inside
     * the day.
     */
    private static Calendar day(int year, int month, int dayOfMonth) {
        return new GregorianCalendar(year, month - 1, dayOfMonth, 12, 0);
    }

    @Test
    public void knownDaysHaveTheirLunarDates() {
        assertEquals(20240101, ChineseLunarCalendar.solarToLunar(2024, 2, 10));
        // The day before the new year is the 30th of 2023's twelfth month, packed as 20231230.
        assertEquals(20231230, ChineseLunarCalendar.solarToLunar(2024, 2, 9));
        // 2023 had a leap second month: 2023-04-20 is the first day of the third month.
        assertEquals(20230301, ChineseLunarCalendar.solarToLunar(2023, 4, 20));
        assertEquals(20000101, ChineseLunarCalendar.solarToLunar(2000, 2, 5));
        assertEquals("正月初一", ChineseLunarCalendar.getLunarDateFromMillis(day(2024, 2, 10).getTimeInMillis()));
        assertEquals("闰二月初一", ChineseLunarCalendar.getLunarDateFromMillis(day(2023, 3, 22).getTimeInMillis()));
    }

    @Test
    public void newYearsEveIsTheLastDayOfTheTwelfthMonth() {
        assertTrue(ChineseDateUtils.isYearEnd(day(2024, 2, 9).getTime()));
        assertFalse(ChineseDateUtils.isYearEnd(day(2024, 2, 8).getTime()));
        // Here the new year falls on 2025-01-29, so the last day of the twelfth month is its 29th;
        // the year-end check therefore cannot rely on a fixed day 30.
        assertTrue(ChineseDateUtils.isYearEnd(day(2025, 1, 28).getTime()));
        // isSpringFestival holds on 2024-02-08 but not on new year's day 2024-02-10.
        assertTrue(ChineseDateUtils.isSpringFestival(day(2024, 2, 8).getTime()));
        assertFalse(ChineseDateUtils.isSpringFestival(day(2024, 2, 10).getTime()));
    }
}
