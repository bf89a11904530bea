/*
 * Returns a view's top-left position on the screen as a Point, filled in through
 * getLocationOnScreen.
 */
package app.view;

import android.graphics.Point;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewKt {
    public static final Point screenLocation(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return new Point(loc[0], loc[1]);
    }
}
