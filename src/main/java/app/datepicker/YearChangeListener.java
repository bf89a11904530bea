/*
 * Reacts to a year wheel change by resizing February's day list when February is selected, then
 * reports the full date. Other months have fixed lengths, so only month index 1 triggers the
 * switch between 28 and 29 days.
 */
package app.datepicker;

import app.adapter.UnitSuffixAdapter;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import lihb.library.wheelview.WheelView;

final class YearChangeListener extends Lambda implements Function3 {

    final UnitSuffixAdapter yearAdapter;
    final UnitSuffixAdapter monthAdapter;
    final UnitSuffixAdapter dayAdapter;
    final ArrayList<String> days29;
    final ArrayList<String> days28;
    final int startYear;
    final DatePickerDialog dialog;

    YearChangeListener(UnitSuffixAdapter monthAdapter, int startYear, UnitSuffixAdapter dayAdapter, ArrayList<String> days29, ArrayList<String> days28, DatePickerDialog dialog, UnitSuffixAdapter yearAdapter) {
        super(3);
        this.monthAdapter = monthAdapter;
        this.startYear = startYear;
        this.dayAdapter = dayAdapter;
        this.days29 = days29;
        this.days28 = days28;
        this.dialog = dialog;
        this.yearAdapter = yearAdapter;
    }

    @Override
    public Object invoke(Object wheel, Object adapter, Object index) {
        onValueChanged((WheelView) wheel, (WheelView.WheelViewAdapter) adapter, ((Number) index).intValue());
        return Unit.INSTANCE;
    }

    public final void onValueChanged(WheelView wheel, WheelView.WheelViewAdapter adapter, int index) {
        // February's length depends on the year
        if (this.monthAdapter.getCurrentIndex() == 1) {
            // The passed index is the new year position, so startYear 2000 and index 24 give 2024.
            int year = index + this.startYear;
            int selectedDay = this.dayAdapter.getCurrentIndex();
            UnitSuffixAdapter unitSuffixAdapter = this.dayAdapter;
            ArrayList<String> days = this.days28;
            // Non-leap branch: keeps days28 and clamps the day index to 27, so moving from 29
            // February 2024 (index 28) to 2023 selects the 28th.
            if (year % 400 != 0 && (year % 4 != 0 || year % 100 == 0)) {
                if (selectedDay > 27) {
                    selectedDay = 27;
                }
            } else {
                // Leap branch: uses days29, where index 28 is the 29th, so no selection is lost
                // when moving into a leap year.
                unitSuffixAdapter = this.dayAdapter;
                days = this.days29;
                if (selectedDay > 28) {
                    selectedDay = 28;
                }
            }
            unitSuffixAdapter.setNewData(days);
            // Notify and scroll run after the new list is set, so the wheel redraws at the right
            // length and returns to the clamped index.
            this.dayAdapter.notifyDataSetChanged();
            this.dayAdapter.scrollTo(selectedDay);
        }
        // Reported on every year change, February or not, using the adapters' current indices.
        DatePickerDialog.dispatchDate(this.dialog, this.yearAdapter.getCurrentIndex() + this.startYear, this.monthAdapter.getCurrentIndex() + 1, this.dayAdapter.getCurrentIndex() + 1);
    }
}
