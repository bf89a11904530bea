package app.ids;

import com.google.android.material.R;

/**
 * Theme attributes read by ThemeTintedButton: its default style attribute and the three colors its
 * theme-colored tint list is built from (Material's radio-button attributes); and those read by
 * ElevationOverlay.
 */
public final class AttrIds {
    public static final int tintedButtonStyle = R.attr.radioButtonStyle;
    public static final int checkedColor = R.attr.colorControlActivated;
    public static final int uncheckedColor = R.attr.colorOnSurface;
    public static final int baseColor = R.attr.colorSurface;

    public static final int elevationOverlayEnabled = R.attr.elevationOverlayEnabled;
    public static final int elevationOverlayColor = R.attr.elevationOverlayColor;
    public static final int elevationOverlayAccentColor = com.velneria.accountbook.R.attr.elevationOverlayAccentColor;
    public static final int colorSurface = R.attr.colorSurface;

    private AttrIds() {
    }
}
