// Stand-in for the line colour picker uz.shift.colorpicker (not served): told the newly selected colour.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int c);
}
