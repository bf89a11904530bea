package app.calendar.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * Builds the header text for a CalendarDay; the implementations here show month and year.
 */
public interface TitleFormatter {

    /**
     * Format the title for display
     *
     * @param day day to format
     * @return formatted title
     */
    CharSequence formatTitle(CalendarDay day);

}
