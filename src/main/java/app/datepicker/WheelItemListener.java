package app.datepicker;

import lihb.library.wheelview.WheelView;

import y6.d_2;

public final class WheelItemListener implements d_2 {
    WheelItemListener() {
    }

    @Override
    public void a(WheelView wheel, WheelView.b_2 adapter, int position, boolean fromUser) {
        // Selections flagged fromUser are ignored. Other selections are passed on to k.
        if (fromUser) {
            return;
        }
        WheelView.b_2.k(adapter, position, true, 0, 4, null);
    }
}
