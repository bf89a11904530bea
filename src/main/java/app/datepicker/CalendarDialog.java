/*
 * Builds a month-calendar date picker dialog from a DialogBuilder's settings and reports the
 * chosen date back through the builder's callbacks. The constructor inflates the layout and wires
 * the calendar so that each date change rewrites a header text view. It also marks today's date
 * and applies the builder's minimum and preselected dates before attaching three buttons. The
 * header text is the shared state: the OK button reads it back and hands it to the text and date
 * callbacks, while the today button reports the current date instead. Title clicks store a
 * preference and reopen the builder with the other picker, and so does the neutral button when no
 * cancel callback is set.
 */
package app.datepicker;

import com.velneria.accountbook.R;
import android.content.DialogInterface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.storage.AppPreferences;
import app.util.DateUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class CalendarDialog extends AlertDialog {
    /**
     * Source of every setting and callback, and also used by commitAndDismiss to reopen the
     * alternative picker.
     */
    private final DialogBuilder builder;

    // Highlights today's date in the calendar.
    final class DayDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Compares formatted text rather than date objects; Kotlin's areEqual also accepts
            // null on either side without throwing.
            return Intrinsics.areEqual(DateUtils.formatDefault(day.getDate()), DateUtils.getToday());
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Style 1 is Typeface.BOLD, so with the 1.4 size factor today's number is drawn bold
            // and 40% larger.
            view.addSpan(new StyleSpan(1));
            view.addSpan(new RelativeSizeSpan(1.4f));
        }
    }

    public CalendarDialog(DialogBuilder builder) {
        super(builder.getContext());
        String string;
        OnClickListener onClickListener;
        this.builder = builder;
        View view = View.inflate(getContext(), R.layout.dialog_calendar, null);
        final TextView dateText = (TextView) view.findViewById(R.id.tv_date);
        MaterialCalendarView materialCalendarView = (MaterialCalendarView) view.findViewById(R.id.calendar_view);
        // Every selection change rewrites the header, and the header is what the OK button later
        // reads back as the chosen date.
        materialCalendarView.setOnDateChangedListener(
            (widget, date, selected) -> CalendarDialog.updateHeader(dateText, widget, date, selected)
        );
        materialCalendarView.addDecorator(new DayDecorator());
        // Days before the builder's minimum date cannot be picked; the builder defaults this to
        // epoch time 0.
        materialCalendarView.state().edit().setMinimumDate(builder.getMinDate()).commit();
        // Without a preselected date, the calendar keeps its default month and the header is not
        // set by this code.
        if (builder.getSelectedDate() != null) {
            // setCurrentDate moves the visible month to the date, while setSelectedDate marks the
            // day itself.
            materialCalendarView.setCurrentDate(builder.getSelectedDate());
            materialCalendarView.setSelectedDate(builder.getSelectedDate());
            if (dateText != null) {
                dateText.setText(DateUtils.formatDefault(builder.getSelectedDate()));
            }
        }
        setTitle(builder.getTitle());
        setView(view);
        materialCalendarView.setOnTitleClickListener(titleView -> CalendarDialog.onTitleClicked(this, materialCalendarView, titleView));
        // Button ids -1, -2 and -3 are DialogInterface's positive, negative and neutral buttons.
        setButton(-1, getContext().getString(android.R.string.ok), (di, i) -> CalendarDialog.onPositiveClicked(this, dateText, di, i));
        setButton(-2, getContext().getString(R.string.today), (di, i) -> CalendarDialog.onResetClicked(this, di, i));
        setOnDismissListener(builder.getDismissListener());
        // The neutral button either forwards to the cancel callback or, when none is set, switches
        // to the other picker mode.
        if (builder.getCancelCallback() != null) {
            string = getContext().getString(android.R.string.cancel);
            onClickListener = (di, i) -> CalendarDialog.onCancelClicked(this, di, i);
        } else {
            string = getContext().getString(R.string.switch_calendar_mode);
            onClickListener = (di, i) -> CalendarDialog.onNegativeClicked(this, di, i);
        }
        setButton(-3, string, onClickListener);
    }

    /**
     * Tapping the calendar's month title switches to the other picker; the view arguments are not
     * read.
     */
    private static final void onTitleClicked(CalendarDialog calendarDialog, MaterialCalendarView materialCalendarView, View view) {
        calendarDialog.commitAndDismiss();
    }

    private static final void onCancelClicked(CalendarDialog calendarDialog, DialogInterface dialog, int i) {
        DialogBuilder.CancelCallback cancelCallback = calendarDialog.builder.getCancelCallback();
        if (cancelCallback != null) {
            cancelCallback.onCancel(dialog);
        }
    }

    private static final void onNegativeClicked(CalendarDialog calendarDialog, DialogInterface dialog, int i) {
        calendarDialog.commitAndDismiss();
    }

    /**
     * The header text feeds both callbacks: the text callback gets it unchanged and the date
     * callback gets it parsed by DateUtils.parseDate.
     */
    private static final void onPositiveClicked(CalendarDialog calendarDialog, TextView view, DialogInterface dialog, int i) {
        DialogBuilder.TextCallback textListener = calendarDialog.builder.getTextListener();
        if (textListener != null) {
            textListener.onTextSelected(String.valueOf(view != null ? view.getText() : null));
        }
        DialogBuilder.DateCallback dateListener = calendarDialog.builder.getDateListener();
        if (dateListener != null) {
            dateListener.onDateSelected(DateUtils.parseDate(String.valueOf(view != null ? view.getText() : null)));
        }
    }

    /**
     * Ignores the calendar selection and reports the moment of the click as the date and
     * DateUtils' today string as the text.
     */
    private static final void onResetClicked(CalendarDialog calendarDialog, DialogInterface dialog, int which) {
        DialogBuilder.DateCallback dateListener = calendarDialog.builder.getDateListener();
        if (dateListener != null) {
            dateListener.onDateSelected(new Date(System.currentTimeMillis()));
        }
        DialogBuilder.TextCallback textListener = calendarDialog.builder.getTextListener();
        if (textListener != null) {
            textListener.onTextSelected(DateUtils.getToday());
        }
    }

    private static final void updateHeader(TextView textView, MaterialCalendarView view, CalendarDay calendarDay, boolean isSelected) {
        String formatDefault = DateUtils.formatDefault(calendarDay.getDate());
        if (textView != null) {
            textView.setText(formatDefault);
        }
    }

    /**
     * Storing true first means later show() calls also pick DatePickerDialog, and show(true)
     * builds a DatePickerDialog whatever the builder's flags are.
     */
    private final void commitAndDismiss() {
        AppPreferences.setPickerDateDialogV2(true);
        dismiss();
        this.builder.show(true);
    }
}
