/*
 * Formats a CalendarDay as the standalone full month name followed by the four-digit year, using
 * one "LLLL yyyy" SimpleDateFormat built for the default locale.
 */
package app.calendar.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MonthTitleFormatter implements TitleFormatter {

    private final DateFormat monthFormat;

    public MonthTitleFormatter() {
        monthFormat = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
    }

    @Override
    public CharSequence formatTitle(CalendarDay day) {
        return monthFormat.format(day.getDate());
    }
}
