/*
 * Exposes the billing month from CurrentMonthFactory, computed on the first getCurrentMonth call
 * and then reused for the rest of the process.
 */
package app.dialog;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CurrentMonthKt {
  private static final Lazy monthLazy = LazyKt.lazy(CurrentMonthFactory.INSTANCE);

  public static final String getCurrentMonth() {
    return getLazyMonth();
  }

  private static final String getLazyMonth() {
    return (String) monthLazy.getValue();
  }
}
