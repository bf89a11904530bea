/*
 * Keeps the day wheel's length in step with the month wheel, then reports the full date. Months
 * with 31 days take the 31-entry list, and every other month except February takes the 30-entry
 * list. February takes the 29- or 28-entry list, chosen by the Gregorian leap rule on the year
 * wheel's current year. The previous day index is saved and clamped before the list is replaced,
 * so the wheel lands on the nearest valid day.
 */
package app.datepicker;

import app.adapter.UnitSuffixAdapter;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import lihb.library.wheelview.WheelView;

final class MonthChangeListener extends Lambda implements Function3 {

    final UnitSuffixAdapter yearAdapter;
    final ArrayList<String> days31;
    final UnitSuffixAdapter dayAdapter;
    final DatePickerDialog dialog;
    final UnitSuffixAdapter monthAdapter;
    final ArrayList<String> days29;
    final ArrayList<String> days28;
    final ArrayList<String> days30;
    final int startYear;

    MonthChangeListener(UnitSuffixAdapter dayAdapter, ArrayList<String> days31, UnitSuffixAdapter yearAdapter, int startYear, ArrayList<String> days29, ArrayList<String> days28, ArrayList<String> days30, DatePickerDialog dialog, UnitSuffixAdapter monthAdapter) {
        super(3);
        this.dayAdapter = dayAdapter;
        this.days31 = days31;
        this.yearAdapter = yearAdapter;
        this.startYear = startYear;
        this.days29 = days29;
        this.days28 = days28;
        this.days30 = days30;
        this.dialog = dialog;
        this.monthAdapter = monthAdapter;
    }

    @Override
    public Object invoke(Object wheel, Object adapter, Object index) {
        onValueChanged((WheelView) wheel, (WheelView.WheelViewAdapter) adapter, ((Number) index).intValue());
        return Unit.INSTANCE;
    }

    public final void onValueChanged(WheelView wheel, WheelView.WheelViewAdapter adapter, int index) {
        // The index is zero-based from the month wheel, so month holds 1 for January.
        int month = index + 1;
        if (month != 1) {
            if (month != 2) {
                // January is handled by the outer else; together with this test that covers 1, 3,
                // 5, 7, 8, 10 and 12, and no clamping is needed because every old index from 0 to
                // 30 fits.
                if (month == 3 || month == 5 || month == 10 || month == 12 || month == 7 || month == 8) {
                    int selectedDay = this.dayAdapter.getCurrentIndex();
                    this.dayAdapter.setNewData(this.days31);
                    this.dayAdapter.notifyDataSetChanged();
                    this.dayAdapter.scrollTo(selectedDay);
                } else {
                    int selectedDay = this.dayAdapter.getCurrentIndex();
                    // Index 29 is day 30, the last entry of days30, so leaving day 31 for April
                    // lands on the 30th.
                    if (selectedDay > 29) {
                        selectedDay = 29;
                    }
                    this.dayAdapter.setNewData(this.days30);
                    this.dayAdapter.notifyDataSetChanged();
                    this.dayAdapter.scrollTo(selectedDay);
                }
            } else {
                int year = this.startYear + this.yearAdapter.getCurrentIndex();
                int selectedDay = this.dayAdapter.getCurrentIndex();
                // Leap test: 2000 (divisible by 400) and 2024 are leap years, while 1900 is not,
                // because it is divisible by 100 but not by 400.
                if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
                    this.dayAdapter.setNewData(this.days29);
                    this.dayAdapter.notifyDataSetChanged();
                    // Index 28 is 29 February and index 27 is 28 February; day 31 (index 30) in
                    // 1900 clamps to 27, which shows the 28th.
                    if (selectedDay > 28) {
                        selectedDay = 28;
                    }
                } else {
                    if (selectedDay > 27) {
                        selectedDay = 27;
                    }
                    this.dayAdapter.setNewData(this.days28);
                    this.dayAdapter.notifyDataSetChanged();
                }
                this.dayAdapter.scrollTo(selectedDay);
            }
        } else {
            int selectedDay = this.dayAdapter.getCurrentIndex();
            this.dayAdapter.setNewData(this.days31);
            this.dayAdapter.notifyDataSetChanged();
            this.dayAdapter.scrollTo(selectedDay);
        }
        // Sent after the day list is reset, so the reported day is the clamped one; the month
        // comes from the adapter rather than the passed index.
        DatePickerDialog.dispatchDate(this.dialog, this.yearAdapter.getCurrentIndex() + this.startYear, this.monthAdapter.getCurrentIndex() + 1, this.dayAdapter.getCurrentIndex() + 1);
    }
}
