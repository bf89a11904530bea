package app.datepicker;

import lihb.library.wheelview.WheelView;

import lihb.library.wheelview.OnItemClickedListener;

public final class WheelItemListener implements OnItemClickedListener {
    WheelItemListener() {
    }

    @Override
    public void onItemClicked(WheelView wheel, WheelView.WheelViewAdapter adapter, int position, boolean fromUser) {
        // Selections flagged fromUser are ignored. Other selections are passed on to scrollTo.
        if (fromUser) {
            return;
        }
        adapter.scrollTo(position, true);
    }
}
