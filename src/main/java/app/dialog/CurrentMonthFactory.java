/*
 * Computes the current billing month as a yyyy-MM string, where each month starts on the user's
 * configured first day.
 */
package app.dialog;

import app.storage.AppPreferences;

import app.util.DateUtils2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CurrentMonthFactory extends Lambda<String> implements Function0<String> {
  public static final CurrentMonthFactory INSTANCE = new CurrentMonthFactory();

  CurrentMonthFactory() {
    super(0);
  }

  @Override
  public final String invoke() {
    int firstDay = AppPreferences.getFirstDay();
    String now = DateUtils2.formatNow("yyyy-MM");
    // Days before the first day still belong to the previous month: with firstDay 10, the 5th
    // returns last month and the 10th returns this month.
    if (DateUtils2.currentDayOfMonth() < firstDay) {
      now = DateUtils2.formatMonthOffset(-1, "yyyy-MM");
    }
    return now;
  }
}
