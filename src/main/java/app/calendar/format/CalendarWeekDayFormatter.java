/*
 * Names a java.util.Calendar day-of-week constant by setting it on the held calendar and returning
 * that calendar's short display name in the default locale. The read in the constructor makes a
 * null calendar fail at construction.
 */
package app.calendar.format;

import java.util.Calendar;
import java.util.Locale;

/**
 * {@link WeekDayFormatter} using a {@link Calendar}
 */
public class CalendarWeekDayFormatter implements WeekDayFormatter {

    private final Calendar calendar;

    public CalendarWeekDayFormatter(Calendar calendar) {
        calendar.get(Calendar.DAY_OF_WEEK);
        this.calendar = calendar;
    }

    @Override
    public CharSequence getWeekDayName(int dayOfWeek) {
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }
}
