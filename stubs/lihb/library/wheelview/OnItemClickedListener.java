// Stand-in for the lihb wheel view (not served): told which row of the wheel was tapped, and whether
// it is the selected one.
package lihb.library.wheelview;

public interface OnItemClickedListener {
    void onItemClicked(WheelView wheel, WheelView.WheelViewAdapter adapter, int index, boolean isSelected);
}
