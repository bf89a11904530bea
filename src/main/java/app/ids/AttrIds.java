package app.ids;

import com.google.android.material.R;

/**
 * Theme attributes read by ThemeTintedButton: its default style attribute and the three colors its
 * theme-colored tint list is built from (Material's radio-button attributes).
 */
public final class AttrIds {
    public static final int tintedButtonStyle = R.attr.radioButtonStyle;
    public static final int checkedColor = R.attr.colorControlActivated;
    public static final int uncheckedColor = R.attr.colorOnSurface;
    public static final int baseColor = R.attr.colorSurface;

    private AttrIds() {
    }
}
