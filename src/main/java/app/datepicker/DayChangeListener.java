/*
 * Reports the full date whenever the day wheel's selection changes. It is the day adapter's
 * selection listener and, as a three-argument Kotlin function, unboxes the wheel, adapter and
 * index in invoke before passing them on.
 */
package app.datepicker;

import app.adapter.UnitSuffixAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import lihb.library.wheelview.WheelView;

final class DayChangeListener extends Lambda implements Function3 {

    final UnitSuffixAdapter dayAdapter;
    final UnitSuffixAdapter yearAdapter;
    final int startYear;
    final UnitSuffixAdapter monthAdapter;
    final DatePickerDialog dialog;

    DayChangeListener(UnitSuffixAdapter dayAdapter, UnitSuffixAdapter yearAdapter, int startYear, UnitSuffixAdapter monthAdapter, DatePickerDialog dialog) {
        super(3);
        this.dayAdapter = dayAdapter;
        this.yearAdapter = yearAdapter;
        this.startYear = startYear;
        this.monthAdapter = monthAdapter;
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object wheel, Object adapter, Object index) {
        onValueChanged((WheelView) wheel, (WheelView.WheelViewAdapter) adapter, ((Number) index).intValue());
        return Unit.INSTANCE;
    }

    public final void onValueChanged(WheelView wheel, WheelView.WheelViewAdapter adapter, int index) {
        // The passed index is not used: all three parts come from the adapters' current indices,
        // with the year offset by startYear and the month and day shifted to one-based.
        DatePickerDialog.dispatchDate(this.dialog, this.yearAdapter.getCurrentIndex() + this.startYear, this.monthAdapter.getCurrentIndex() + 1, this.dayAdapter.getCurrentIndex() + 1);
    }
}
