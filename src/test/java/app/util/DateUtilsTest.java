/*
 * Checks DateUtils' accounting period, a month that begins on a chosen day. For every start day
 * from 1 to 31, the period built around today must contain today. It must start on that day
 * clamped to the month's length and end the day before the next period's clamped start. The offset
 * variants move the period back by whole months. Dates come back as ISO yyyy-MM-dd strings, which
 * LocalDate.parse reads.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;

/** The accounting month that starts on a chosen day (job J25: first day of the month). */
public class DateUtilsTest {

    @Test
    public void periodForEveryFirstDayHoldsTodayAndEndsTheDayBeforeTheNextStart() {
        LocalDate today = LocalDate.now();
        for (int startDay = 1; startDay <= 31; startDay++) {
            LocalDate start = LocalDate.parse(DateUtils.getMonthStartDate(startDay));
            LocalDate end = LocalDate.parse(DateUtils.getMonthEndDate(startDay));
            assertTrue("start " + start + " for day " + startDay, !start.isAfter(today));
            assertTrue("end " + end + " for day " + startDay, !end.isBefore(today));
            // A start day past the month's end is clamped: day 31 in April gives the 30th.
            assertEquals("day clamped to the month", Math.min(startDay, start.lengthOfMonth()), start.getDayOfMonth());
            LocalDate next = start.plusMonths(1);
            // The next start is clamped in its own month. For example, start day 31 from
            // 2024-01-31 gives 2024-02-29, so the period ends on 2024-02-28.
            next = next.withDayOfMonth(Math.min(startDay, next.lengthOfMonth()));
            assertEquals(next.minusDays(1), end);
        }
    }

    @Test
    public void offsetPeriodLiesTheGivenNumberOfMonthsBack() {
        LocalDate thisStart = LocalDate.parse(DateUtils.getMonthStartDateOffset(1, 0));
        LocalDate back = LocalDate.parse(DateUtils.getMonthStartDateOffset(1, 3));
        // With start day 1, an offset of 3 is the start three months before this period's start,
        // for example 2024-05-01 to 2024-02-01.
        assertEquals(thisStart.minusMonths(3), back);
        // That earlier period ends the day before the following month's start, for example
        // 2024-02-29.
        assertEquals(back.plusMonths(1).minusDays(1), LocalDate.parse(DateUtils.getMonthEndDateOffset(1, 3)));
    }
}
