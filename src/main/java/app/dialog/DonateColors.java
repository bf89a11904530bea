/*
 * Returns, on each invoke, a new array of three parsed color ints that DonateDialog lazily caches
 * as per-tab colors; index order must match the tab views and DonateIcons.
 */
package app.dialog;

import android.graphics.Color;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DonateColors extends Lambda<Integer[]> implements Function0<Integer[]> {
    public static final DonateColors INSTANCE = new DonateColors();

    DonateColors() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Integer[] invoke() {
        return new Integer[]{Integer.valueOf(Color.parseColor("#0266d6")), Integer.valueOf(Color.parseColor("#10b981")), Integer.valueOf(Color.parseColor("#12b7f5"))};
    }
}
