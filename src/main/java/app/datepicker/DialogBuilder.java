/*
 * Collects settings and callbacks for a date picker and decides which of two dialogs to open with
 * them. Callers chain setters, each returning this, then call show; the chosen dialog reads
 * everything back through the getters and invokes the date, text, cancel and dismiss callbacks
 * itself. Small adapter classes wrap Kotlin function values into the callback interfaces. Which
 * dialog opens depends on a flag passed to show, or by default a stored preference, plus the
 * custom-view and cancelable settings.
 */
package app.datepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.storage.AppPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DialogBuilder {
    /**
     * All callbacks are optional; CalendarDialog checks each of the date, text and cancel
     * callbacks for null before calling it.
     */
    private DateCallback dateListener;
    private CancelCallback cancelCallback;
    private TextCallback textListener;
    /**
     * Null means no preselection, in which case CalendarDialog leaves the calendar and header
     * untouched.
     */
    private Date selectedDate;
    private final Context context;
    private Date minDate;
    private CharSequence title;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean cancelable;
    private boolean useCustomView;

    public interface DateCallback {
        void onDateSelected(Date date);
    }

    public interface TextCallback {
        void onTextSelected(String text);
    }

    public interface CancelCallback {
        void onCancel(DialogInterface dialog);
    }

    /**
     * Lets a Kotlin lambda act as a DateCallback; the unchecked cast only narrows the wildcard
     * type so that invoke accepts a Date.
     */
    public static final class DateSelectAdapter implements DateCallback {
        final Function1<Date, Unit> callback;

        DateSelectAdapter(Function1<? super Date, Unit> func) {
            this.callback = (Function1<Date, Unit>) func;
        }

        @Override
        public void onDateSelected(Date date) {
            this.callback.invoke(date);
        }
    }

    /**
     * Same wrapping as DateSelectAdapter, for String text callbacks.
     */
    public static final class TextSelectAdapter implements TextCallback {
        final Function1<String, Unit> callback;

        TextSelectAdapter(Function1<? super String, Unit> func) {
            this.callback = (Function1<String, Unit>) func;
        }

        @Override
        public void onTextSelected(String text) {
            this.callback.invoke(text);
        }
    }

    public static final class CancelListenerAdapter implements CancelCallback {
        final Function0<Unit> callback;

        /**
         * The DialogInterface passed to onCancel is dropped, since the wrapped function takes no
         * arguments.
         */
        CancelListenerAdapter(Function0<Unit> function0) {
            this.callback = function0;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.callback.invoke();
        }
    }

    public DialogBuilder(Context context) {
        this.context = context;
        // Epoch time 0 as the minimum date lets CalendarDialog accept any date from then on.
        this.minDate = new Date(0L);
        // With both flags true by default, the choice made in show depends on the pickerV2 flag
        // alone.
        this.cancelable = true;
        this.useCustomView = true;
    }

    public final Context getContext() {
        return this.context;
    }

    public final Date getSelectedDate() {
        return this.selectedDate;
    }

    public final Date getMinDate() {
        return this.minDate;
    }

    public final CancelCallback getCancelCallback() {
        return this.cancelCallback;
    }

    public final DateCallback getDateListener() {
        return this.dateListener;
    }

    public final TextCallback getTextListener() {
        return this.textListener;
    }

    public final DialogInterface.OnDismissListener getDismissListener() {
        return this.dismissListener;
    }

    public final boolean isCustomView() {
        return this.useCustomView;
    }

    public final boolean isCancelable() {
        return this.cancelable;
    }

    public final CharSequence getTitle() {
        return this.title;
    }

    /**
     * Parses the text as yyyy-MM-dd in the default locale. Null or empty text, or text that fails
     * to parse, leaves any earlier selected date in place, and a parse failure is only printed.
     */
    public final DialogBuilder setSelectedDateText(String currentDate) {
        if (!TextUtils.isEmpty(currentDate)) {
            try {
                this.selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public final DialogBuilder setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
        return this;
    }

    public final DialogBuilder setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }

    /**
     * Wraps the no-argument function so it fits the CancelCallback slot, replacing any callback
     * set earlier.
     */
    public final DialogBuilder setOnCancelListener(Function0<Unit> onCancelListener) {
        return setCancelCallback(new CancelListenerAdapter(onCancelListener));
    }

    public final DialogBuilder setDateListener(DateCallback dateListener) {
        this.dateListener = dateListener;
        return this;
    }

    public final DialogBuilder setOnDateSelectListener(Function1<? super Date, Unit> onDateSelectListener) {
        return setDateListener(new DateSelectAdapter(onDateSelectListener));
    }

    public final DialogBuilder setTextListener(TextCallback textListener) {
        this.textListener = textListener;
        return this;
    }

    public final DialogBuilder setOnTextSelectListener(Function1<? super String, Unit> onDateSelectListener) {
        return setTextListener(new TextSelectAdapter(onDateSelectListener));
    }

    public final DialogBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * The anonymous listener drops the DialogInterface and calls the no-argument function through
     * notifyDismiss.
     */
    public final DialogBuilder setOnDismissListener(Function0<Unit> onDismissListener) {
        return setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogBuilder.notifyDismiss(onDismissListener, dialogInterface);
            }
        });
    }

    public final DialogBuilder setCustomView(boolean useCustomView) {
        this.useCustomView = useCustomView;
        return this;
    }

    public final DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public final DialogBuilder setTitleRes(int titleRes) {
        // Resolves the string resource immediately with the builder's context, so later changes to
        // the resource lookup do not affect it.
        this.title = this.context.getString(titleRes);
        return this;
    }

    public final DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    private static void notifyDismiss(Function0<Unit> function0, DialogInterface dialog) {
        function0.invoke();
    }

    /**
     * CalendarDialog opens only when pickerV2 is false, custom view is on and cancelable is on.
     * For example, the defaults with a false flag give CalendarDialog, while setCancelable(false)
     * or setCustomView(false) always give DatePickerDialog.
     */
    public void show(boolean pickerV2) {
        (pickerV2 || !isCustomView() || !isCancelable() ? new DatePickerDialog(this) : new CalendarDialog(this)).show();
    }

    /**
     * Shows the picker that the stored preference chooses.
     */
    public void show() {
        // Reads the stored preference, which CalendarDialog sets to true when the user switches
        // picker modes.
        show(AppPreferences.isPickerDateDialogV2());
    }

    /**
     * When bit 0 of i is set, the supplied pickerV2 is replaced by the stored preference; when i
     * is 0, the given value is used, and obj is never read.
     */
    public static void show$default(DialogBuilder dialogBuilder, boolean pickerV2, int i, Object obj) {
        if ((i & 1) != 0) {
            pickerV2 = AppPreferences.isPickerDateDialogV2();
        }
        dialogBuilder.show(pickerV2);
    }
}
