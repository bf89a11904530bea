/*
 * Returns, on each invoke, a new array of three drawable ids that DonateDialog lazily caches as
 * tab icons, in the same index order as the tabs and colors.
 */
package app.dialog;

import com.velneria.accountbook.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DonateIcons extends Lambda<Integer[]> implements Function0<Integer[]> {
    public static final DonateIcons INSTANCE = new DonateIcons();

    DonateIcons() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Integer[] invoke() {
        return new Integer[]{Integer.valueOf(R.drawable.ic_alipay), Integer.valueOf(R.drawable.ic_wechat), Integer.valueOf(R.drawable.ic_qq)};
    }
}
