package app.view;

import android.graphics.Point;
import android.view.View;

import s6.f_2;

public final class ViewKt {
    /**
     * Top-left corner of the view in absolute screen coordinates, not window or parent
     * coordinates.
     */
    public static final Point screenLocation(View view) {
        f_2.h(view, "<this>");
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return new Point(loc[0], loc[1]);
    }
}
