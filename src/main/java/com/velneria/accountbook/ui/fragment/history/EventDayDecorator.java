/*
 * Highlights calendar days that have entries: any day whose formatted date string is in the given
 * list gets an accent-coloured circle behind it, bold text and larger text.
 */
package com.velneria.accountbook.ui.fragment.history;

import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.velneria.accountbook.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import app.span.CircleBackgroundSpan;
import app.util.DateUtils;
import app.util.ThemeManager;

import java.util.List;

public final class EventDayDecorator implements DayViewDecorator {

    /**
     * Matched by exact string equality against DateUtils.formatDefault output, so entries written
     * in any other date format never highlight a day.
     */
    final List<String> eventDates;
    final HistoryByDayFragment fragment;

    EventDayDecorator(List<String> list, HistoryByDayFragment historyByDayFragment) {
        this.eventDates = list;
        this.fragment = historyByDayFragment;
    }

    @Override
    public void decorate(DayViewFacade dayViewFacade) {
        // The accent colour is resolved from the fragment's host context on every decorate call,
        // so invalidating the decorators picks up a changed theme.
        dayViewFacade.addSpan(new CircleBackgroundSpan(ThemeManager.resolveThemeAttr(HistoryByDayFragment.getActivityContext(this.fragment), R.attr.colorAccent)));
        // Style 1 is Typeface.BOLD; the next span draws the day number at 1.4 times its normal
        // size.
        dayViewFacade.addSpan(new StyleSpan(1));
        dayViewFacade.addSpan(new RelativeSizeSpan(1.4f));
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        return this.eventDates.contains(DateUtils.formatDefault(calendarDay.getDate()));
    }
}
