/*
 * Checks money formatting. formatMoney always shows two decimals and groups thousands only when
 * the grouping preference is on. formatMoneyGrouped takes grouping as an argument instead, and
 * ignores the setting. Tiny negatives and NaN both come out as "0.00".
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.storage.AppPreferences;

/** Amounts on every list: two decimals, grouping as the "money grouping" setting says. */
@RunWith(RobolectricTestRunner.class)
public class MoneyFormatterTest {

    @Test
    public void amountsFollowTheGroupingSetting() {
        // The preference is set explicitly before each expectation, since it is stored setting
        // state, not a per-call option.
        AppPreferences.setGroupingUsed(false);
        assertEquals("1234.50", MoneyFormatter.formatMoney(1234.5));
        AppPreferences.setGroupingUsed(true);
        assertEquals("1,234.50", MoneyFormatter.formatMoney(1234.5));
        assertEquals("1234.50", MoneyFormatter.formatMoneyGrouped(1234.5, false));
        // -0.001 rounds to zero and loses its minus sign rather than showing "-0.00".
        assertEquals("0.00", MoneyFormatter.formatMoney(-0.001));
        assertEquals("-0.50", MoneyFormatter.formatMoney(-0.5));
        assertEquals("0.00", MoneyFormatter.formatMoney(Double.NaN));
    }
}
