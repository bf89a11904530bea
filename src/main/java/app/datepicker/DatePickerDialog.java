/*
 * Shows a full-width dialog at the bottom of the screen with year, month and day wheels, and
 * reports the chosen date to callbacks held by a DialogBuilder. onCreate builds the views through
 * setupViews. setupViews fills the wheel adapters and attaches the YearChangeListener,
 * MonthChangeListener and DayChangeListener, which resize the day list and report every change. It
 * then scrolls the wheels to the builder's selected date, or to now. Every report passes through
 * emitDate, which formats the date as year-month-day text and hands it to the text and date
 * callbacks, but only once setup has finished. The single Calendar field is scratch space shared
 * for reading the minimum, selected and current dates.
 */
package app.datepicker;

import com.velneria.accountbook.R;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.adapter.UnitSuffixAdapter;
import app.storage.AppPreferences;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import lihb.library.wheelview.WheelView;

public final class DatePickerDialog extends AppCompatDialog {
    /**
     * Source of the context, the visibility flags, the minimum and selected dates and all
     * callbacks; read during setup and again by the button handlers.
     */
    private final DialogBuilder builder;
    /**
     * Reused for every date-to-field conversion: the minimum and selected dates in setupViews and
     * the current time in onTodayClicked; it does not hold the selection.
     */
    private Calendar calendar;
    /**
     * Set only as the last step of setupViews, and until then emitDate drops every report, so
     * selection events raised while the wheels are filled and scrolled to the start date reach no
     * callback.
     */
    private boolean initialized;

    public DatePickerDialog(DialogBuilder builder) {
        super(builder.getContext(), R.style.DatePickerDialogStyle);
        this.builder = builder;
        this.calendar = Calendar.getInstance();
    }

    // Lets the wheel listeners report the current selection.
    public static final void dispatchDate(DatePickerDialog dialog, int year, int month, int day) {
        dialog.emitDate(year, month, day);
    }

    /**
     * Builds and wires the whole dialog from the builder's settings; it must finish before any
     * selection can be reported.
     */
    private final void setupViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null, false);
        View toggleView = root.findViewById(R.id.iv_toggle);
        WheelView yearWheel = (WheelView) root.findViewById(R.id.wheel_year);
        WheelView monthWheel = (WheelView) root.findViewById(R.id.wheel_month);
        WheelView dayWheel = (WheelView) root.findViewById(R.id.wheel_day);
        // The value 0 is View.VISIBLE and 8 is View.GONE: the day wheel shows only when
        // isCustomView() is true and the month wheel only when isCancelable() is true, so a false
        // isCancelable() leaves a year-only picker, and iv_toggle shows only when both flags are
        // true.
        if (this.builder.isCustomView()) {
            dayWheel.setVisibility(0);
        } else {
            dayWheel.setVisibility(8);
        }
        if (this.builder.isCancelable()) {
            monthWheel.setVisibility(0);
        } else {
            monthWheel.setVisibility(8);
            dayWheel.setVisibility(8);
        }
        if (this.builder.isCustomView() && this.builder.isCancelable()) {
            toggleView.setVisibility(0);
        } else {
            toggleView.setVisibility(8);
        }
        TextView tvToday = (TextView) root.findViewById(R.id.tv_today);
        TextView tvConfirm = (TextView) root.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) root.findViewById(R.id.tv_cancel);
        final UnitSuffixAdapter yearAdapter = new UnitSuffixAdapter(1);
        final UnitSuffixAdapter monthAdapter = new UnitSuffixAdapter(2);
        final UnitSuffixAdapter dayAdapter = new UnitSuffixAdapter(3);
        ArrayList<String> years = new ArrayList<>();
        ArrayList<String> months = new ArrayList<>();
        // Four day lists of lengths 28, 29, 30 and 31 are built once and shared with the
        // listeners, which swap the day adapter between them instead of rebuilding labels.
        ArrayList<String> days28 = new ArrayList<>();
        ArrayList<String> days29 = new ArrayList<>();
        ArrayList<String> days30 = new ArrayList<>();
        ArrayList<String> days31 = new ArrayList<>();
        this.calendar.setTime(this.builder.getMinDate());
        // Calendar field 1 is YEAR; the minimum date's year becomes index 0 of the year wheel, so
        // year index i stands for startYear + i in every listener.
        final int startYear = this.calendar.get(1);
        // 201 years starting at the minimum date's year, plus the month and day labels
        for (int i = 0; i < 201; i++) {
            // One pass fills every list: with startYear 2000 the years run "2000" to "2200", the
            // months "1" to "12", and each day list counts from "1" up to its length.
            if (i < 12) {
                months.add(String.valueOf(i + 1));
            }
            if (i < 30) {
                days30.add(String.valueOf(i + 1));
            }
            if (i < 28) {
                days28.add(String.valueOf(i + 1));
            }
            if (i < 29) {
                days29.add(String.valueOf(i + 1));
            }
            if (i < 31) {
                days31.add(String.valueOf(i + 1));
            }
            years.add(String.valueOf(i + startYear));
        }
        yearAdapter.setNewData(years);
        monthAdapter.setNewData(months);
        // The day wheel starts with 31 entries whatever the selected month; a shorter list is
        // swapped in only by the month or year listener.
        dayAdapter.setNewData(days31);
        // One click listener is shared by all three adapters, while each adapter gets its own
        // selection listener that reports the full date.
        WheelItemListener wheelItemListener = new WheelItemListener();
        yearAdapter.setOnItemClickListener(wheelItemListener);
        monthAdapter.setOnItemClickListener(wheelItemListener);
        dayAdapter.setOnItemClickListener(wheelItemListener);
        yearAdapter.setOnItemSelectedListener(new YearChangeListener(monthAdapter, startYear, dayAdapter, days29, days28, this, yearAdapter));
        monthAdapter.setOnItemSelectedListener(new MonthChangeListener(dayAdapter, days31, yearAdapter, startYear, days29, days28, days30, this, monthAdapter));
        dayAdapter.setOnItemSelectedListener(new DayChangeListener(dayAdapter, yearAdapter, startYear, monthAdapter, this));
        yearWheel.setAdapter(yearAdapter);
        monthWheel.setAdapter(monthAdapter);
        dayWheel.setAdapter(dayAdapter);
        // Falls back to the current time when the builder gives no selected date; field 2 (MONTH)
        // is zero-based and matches the month index directly, while field 5 (DAY_OF_MONTH) is
        // one-based and needs the -1.
        Calendar calendar = this.calendar;
        Date selectedDate = this.builder.getSelectedDate();
        if (selectedDate == null) {
            selectedDate = new Date(System.currentTimeMillis());
        }
        calendar.setTime(selectedDate);
        int selectedYear = this.calendar.get(1);
        int selectedMonth = this.calendar.get(2);
        int selectedDay = this.calendar.get(5);
        // This index lies inside the 0..200 year list only when the selected year is between
        // startYear and startYear + 200.
        yearAdapter.scrollTo(selectedYear - startYear);
        monthAdapter.scrollTo(selectedMonth);
        dayAdapter.scrollTo(selectedDay - 1);
        // Each handler captures the local wheels, adapters and startYear, so none of them needs
        // extra fields on the dialog.
        tvConfirm.setOnClickListener(v -> onConfirmClicked(yearWheel, monthWheel, dayWheel, this, yearAdapter, startYear, monthAdapter, dayAdapter, v));
        tvToday.setOnClickListener(v -> onTodayClicked(this, v));
        toggleView.setOnClickListener(v -> onClearClicked(this, v));
        // The cancel button exists only when a cancel callback is present at setup time.
        if (this.builder.getCancelCallback() != null) {
            tvCancel.setVisibility(0);
            tvCancel.setOnClickListener(v -> onCancelClicked(this, v));
        } else {
            tvCancel.setVisibility(8);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        setContentView(root);
        // Every dismissal, including those from the buttons above, reaches the builder's dismiss
        // listener.
        setOnDismissListener(this.builder.getDismissListener());
        // Gravity 80 is Gravity.BOTTOM, soft input mode 3 is SOFT_INPUT_STATE_HIDDEN, and width -1
        // is MATCH_PARENT; each step fetches the window again and is skipped when it is null.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(80);
        }
        Window window2 = getWindow();
        if (window2 != null) {
            window2.setSoftInputMode(3);
        }
        Window window3 = getWindow();
        WindowManager.LayoutParams attributes = window3 != null ? window3.getAttributes() : null;
        if (attributes != null) {
            attributes.width = -1;
        }
        this.initialized = true;
    }

    /**
     * The "today" button ignores the wheels: it reads the current time, shifts the zero-based
     * month to one-based, reports it and closes, so 7 March is reported as (year, 3, 7).
     */
    private static final void onTodayClicked(DatePickerDialog dialog, View view) {
        Date date = new Date();
        dialog.calendar.setTime(date);
        int year = dialog.calendar.get(1);
        int month = dialog.calendar.get(2) + 1;
        int day = dialog.calendar.get(5);
        dialog.emitDate(year, month, day);
        dialog.dismiss();
    }

    /**
     * Every wheel stops scrolling before the indices are read; with startYear 2000 and current
     * indices 24, 2 and 6 the emitted date is 2024-03-07.
     */
    private static final void onConfirmClicked(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel, DatePickerDialog dialog, UnitSuffixAdapter adapterYear, int startYear, UnitSuffixAdapter adapterMonth, UnitSuffixAdapter adapterDay, View view) {
        yearWheel.stopScrolling();
        monthWheel.stopScrolling();
        dayWheel.stopScrolling();
        dialog.emitDate(adapterYear.getCurrentIndex() + startYear, adapterMonth.getCurrentIndex() + 1, adapterDay.getCurrentIndex() + 1);
        dialog.dismiss();
    }

    /**
     * Bound to iv_toggle, which is shown only when both the day and month wheels are visible.
     */
    private static final void onClearClicked(DatePickerDialog dialog, View view) {
        AppPreferences.setPickerDateDialogV2(false);
        dialog.dismiss();
        // The preference is cleared and the dialog dismissed before show(false) is called on the
        // builder.
        dialog.builder.show(false);
    }

    /**
     * The callback runs before dismiss, so it sees the dialog still showing; the null check also
     * covers a builder that returns null after setup.
     */
    private static final void onCancelClicked(DatePickerDialog dialog, View view) {
        DialogBuilder.CancelCallback cancelCallback = dialog.builder.getCancelCallback();
        if (cancelCallback != null) {
            cancelCallback.onCancel(dialog);
        }
        dialog.dismiss();
    }

    /**
     * Month and day are expected one-based. The text is padded to four and two digits, so (2024,
     * 3, 7) becomes "2024-03-07"; the text callback gets that string, and the date callback gets
     * it after DateUtils.parseDate. Either callback may be absent.
     */
    private final void emitDate(int year, int month, int day) {
        if (this.initialized) {
            String dateText = String.format("%04d-%02d-%02d", Arrays.copyOf(new Object[]{Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day)}, 3));
            Log.i("TAG", dateText);
            DialogBuilder.TextCallback textListener = this.builder.getTextListener();
            if (textListener != null) {
                textListener.onTextSelected(dateText);
            }
            DialogBuilder.DateCallback dateListener = this.builder.getDateListener();
            if (dateListener != null) {
                dateListener.onDateSelected(DateUtils.parseDate(dateText));
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Views are built here rather than in the constructor, so setupViews runs when the
        // framework creates the dialog.
        super.onCreate(bundle);
        Context context = getContext();
        setupViews(context);
    }
}
