/*
 * Formats a CalendarDay as its day of month with no leading zero, so the 5th gives "5", using one
 * SimpleDateFormat built for the default locale.
 */
package app.calendar.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DayOfMonthFormatter implements DayOfMonthFormatterSpec {

    private final DateFormat dayFormat;

    public DayOfMonthFormatter() {
        dayFormat = new SimpleDateFormat("d", Locale.getDefault());
    }

    @Override
    public String formatDayOfMonth(CalendarDay day) {
        return dayFormat.format(day.getDate());
    }
}
