package app.calendar.format;

import com.prolificinteractive.materialcalendarview.CalendarUtils;

public interface WeekDayFormatter {
    /**
     * Every user of DEFAULT shares one calendar, and each lookup changes its day of week.
     */
    WeekDayFormatter DEFAULT = new CalendarWeekDayFormatter(CalendarUtils.getInstance());

    /**
     * Format a week day
     *
     * @param dayOfWeek {@link java.util.Calendar} day of the week to format
     * @return the string to display for a particular week day
     */
    CharSequence getWeekDayName(int dayOfWeek);
}
