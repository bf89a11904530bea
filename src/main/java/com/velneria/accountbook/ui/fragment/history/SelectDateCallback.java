/*
 * Callback handed to the date picker dialog: invoke receives the chosen Date and makes it the
 * selected day on the fragment's calendar, which sends the rest of the work to the fragment's date
 * listener.
 */
package com.velneria.accountbook.ui.fragment.history;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.velneria.accountbook.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Date;

final class SelectDateCallback extends Lambda implements Function1 {

    final HistoryByDayFragment fragment;

    SelectDateCallback(HistoryByDayFragment historyByDayFragment) {
        super(1);
        this.fragment = historyByDayFragment;
    }

    /**
     * Sets the selected date and then marks the same day selected; both steps look up the calendar
     * through getCachedView, so they need the fragment's view to still exist.
     */
    public final void selectDate(Date date) {
        ((MaterialCalendarView) this.fragment.getCachedView(R.id.calendarView)).setSelectedDate(date);
        ((MaterialCalendarView) this.fragment.getCachedView(R.id.calendarView)).setDateSelected(CalendarDay.from(date), true);
    }

    @Override
    public Object invoke(Object obj) {
        selectDate((Date) obj);
        // Unit.INSTANCE is the Kotlin return value that Function1 expects for a callback with no
        // result.
        return Unit.INSTANCE;
    }
}
