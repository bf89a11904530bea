/*
 * Builds a month title from a caller-supplied label array: the month's label, a space, then the
 * year.
 */
package app.calendar.format;

import android.text.SpannableStringBuilder;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public class MonthArrayTitleFormatter implements TitleFormatter {

    private final CharSequence[] labels;

    public MonthArrayTitleFormatter(CharSequence[] labels) {
        if (labels == null) throw new IllegalArgumentException("Label array cannot be null");
        // Only a minimum length is checked, so arrays longer than 12 are accepted.
        if (labels.length < 12) throw new IllegalArgumentException("Label array is too short");

        this.labels = labels;
    }

    @Override
    public CharSequence formatTitle(CalendarDay day) {
        // day.getMonth() indexes the array directly, so a month value of 2 gives labels[2], a
        // space and the year as digits.
        return new SpannableStringBuilder()
                .append(labels[day.getMonth()])
                .append(" ")
                .append(String.valueOf(day.getYear()));
    }
}
