/*
 * Formats amounts with two fixed decimals using the pattern "#,##0.00", with thousands grouping
 * either switched on or off. Two formats are cached lazily in volatile fields, one with grouping
 * and one without. formatMoneyGrouped clones the cached format before each use and tidies up
 * negative-zero results. When no grouping flag is given, AppPreferences.isGroupingUsed() decides.
 */
package app.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.storage.AppPreferences;
import kotlin.text.StringsKt;

public final class MoneyFormatter {

    public static final MoneyFormatter INSTANCE;

    private static volatile NumberFormat plainFormat;

    private static volatile NumberFormat groupedFormat;

    private MoneyFormatter() {
    }

    /**
     * Double-checked locking on the volatile fields means each cached format is built once, even
     * when several threads first call it at the same time.
     */
    private static final NumberFormat getFormat(boolean grouping) {
        if (grouping) {
            if (groupedFormat == null) {
                synchronized (DecimalFormat.class) {
                    if (groupedFormat == null) {
                        groupedFormat = new DecimalFormat("#,##0.00");
                    }
                }
                NumberFormat value = groupedFormat;
                value.setGroupingUsed(grouping);
            }
        } else {
            if (plainFormat == null) {
                synchronized (DecimalFormat.class) {
                    if (plainFormat == null) {
                        DecimalFormat created = new DecimalFormat("#,##0.00");
                        created.setGroupingUsed(grouping);
                        plainFormat = created;
                    }
                }
            }
        }
        if (grouping) {
            NumberFormat numberFormat = groupedFormat;
            return numberFormat;
        }
        NumberFormat numberFormat2 = plainFormat;
        return numberFormat2;
    }

    public static final NumberFormat createFormat(boolean grouping) {
        // Unlike getFormat, this builds a new, uncached instance on every call.
        DecimalFormat format = new DecimalFormat("#,##0.00");
        format.setGroupingUsed(grouping);
        return format;
    }

    public static final String formatMoney(double d) {
        return formatMoneyGroupedDefault(d, null, 2, null);
    }

    public static String formatMoneyGroupedDefault(double d, Boolean bool, int i, Object obj) {
        // formatMoney passes 2, which sets this bit, so the grouping flag is dropped and the
        // stored preference is used.
        if ((i & 2) != 0) {
            bool = null;
        }
        return formatMoneyGrouped(d, bool);
    }

    public static final String formatMoneyGrouped(double d, Boolean bool) {
        String str = "0.00";
        // NaN is shown as zero and is never passed to the formatter.
        if (Double.isNaN(d)) {
            return "0.00";
        }
        // A clone is formatted so that the shared cached DecimalFormat, which is not synchronized,
        // is never used directly by concurrent callers.
        String number = ((NumberFormat) (bool != null ? getFormat(bool.booleanValue()) : getFormat(AppPreferences.isGroupingUsed())).clone()).format(d);

        if (StringsKt.startsWith(number, "-.", false)) {
            String substring = number.substring(1);
            number = "-0" + substring;
        }
        // Small negatives that round to zero, such as -0.001 giving "-0.00", are shown as "0.00".
        if (!"-0.00".equals(number)) {
            str = number;
        }
        return str;
    }


    static {
        MoneyFormatter moneyFormatter = new MoneyFormatter();
        INSTANCE = moneyFormatter;
    }
}
