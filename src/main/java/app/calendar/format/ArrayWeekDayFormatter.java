package app.calendar.format;

import java.util.Calendar;

/**
 * {@link WeekDayFormatter} using an array of {@link CharSequence}
 */
public class ArrayWeekDayFormatter implements WeekDayFormatter {

    private final CharSequence[] labels;

    /**
     * Create a week day formatter using an array of 7 string. First entry is Sunday.
     */
    public ArrayWeekDayFormatter(CharSequence[] labels) {
        if (labels == null)
            throw new IllegalArgumentException("Cannot be null");
        if (labels.length != 7)
            throw new IllegalArgumentException("Array must contain exactly 7 elements");

        this.labels = labels;
    }

    @Override
    public CharSequence getWeekDayName(int dayOfWeek) {
        // Calendar.SUNDAY is 1, so Sunday reads index 0 and Saturday index 6; values outside 1..7
        // throw ArrayIndexOutOfBoundsException.
        return labels[dayOfWeek - Calendar.SUNDAY];
    }
}
