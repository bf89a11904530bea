package app.calendar.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface DayOfMonthFormatterSpec {
    /**
     * A shared instance whose locale is taken once, when this interface is initialized.
     */
    DayOfMonthFormatterSpec DEFAULT = new DayOfMonthFormatter();

    /**
     * Format a day of the month for display
     *
     * @param day day to format
     * @return formatted day of the month
     */
    String formatDayOfMonth(CalendarDay day);
}
