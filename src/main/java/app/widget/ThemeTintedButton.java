/*
 * Tints a radio button's drawable from styled attributes. The constructor applies an explicit tint
 * at once but only stores the use-theme-colors flag. That flag takes effect when the view attaches
 * to a window or when setUseMaterialThemeColors is called. The theme-derived list is computed once
 * per instance and cached.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import app.ids.AttrIds;
import app.ids.ResourceIds2;
import app.ids.StyleIds;
import app.overlay.ThemeOverlayWrapper;
import app.resources.StyledColors;
import theme.ThemeColors;

/**
 * Button whose colors come either from the tint attribute in XML or from a list built from three
 * theme colors. Either list is passed to CompoundButtonCompat.setButtonTintList.
 */
public class ThemeTintedButton extends AppCompatRadioButton {
    private static final int defStyleRes;
    /**
     * ColorStateList uses the first matching entry, so this order decides the result and must
     * match the colors array in getMaterialThemeColorsTintList. A negative attribute means that
     * state must be absent.
     */
    private static final int[][] enabledStates;

    /**
     * This is cached after first use and not rebuilt, so later theme changes do not alter it.
     */
    private ColorStateList materialThemeColorsTintList;

    private boolean useMaterialThemeColors;

    static {
        enabledStates = new int[][]{
                {android.R.attr.state_enabled, android.R.attr.state_checked},
                {android.R.attr.state_enabled, -android.R.attr.state_checked},
                {-android.R.attr.state_enabled, android.R.attr.state_checked},
                {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
        defStyleRes = StyleIds.tintedButton;
    }

    public ThemeTintedButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, AttrIds.tintedButtonStyle);
    }

    // Built lazily: one color per entry of enabledStates, each layered over the base color.
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialThemeColorsTintList == null) {
            int checkedColor = ThemeColors.resolveViewColor(this, AttrIds.checkedColor);
            int uncheckedColor = ThemeColors.resolveViewColor(this, AttrIds.uncheckedColor);
            int baseColor = ThemeColors.resolveViewColor(this, AttrIds.baseColor);
            int[][] states = enabledStates;
            int[] colors = new int[states.length];
            // Enabled and checked uses fraction 1.0, enabled and unchecked uses 0.54, and both
            // disabled states use 0.38 with the unchecked color, so the two disabled entries get
            // the same color.
            colors[0] = ThemeColors.blendColors(baseColor, checkedColor, 1.0f);
            colors[1] = ThemeColors.blendColors(baseColor, uncheckedColor, 0.54f);
            colors[2] = ThemeColors.blendColors(baseColor, uncheckedColor, 0.38f);
            colors[3] = ThemeColors.blendColors(baseColor, uncheckedColor, 0.38f);
            this.materialThemeColorsTintList = new ColorStateList(states, colors);
        }
        return this.materialThemeColorsTintList;
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the button tint to null, which also drops a tint the constructor
        // applied from XML.
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor stores the XML flag without calling the setter, so the theme list is
        // first passed to setButtonTintList here. It is not applied when getButtonTintList(this) is non-null.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public ThemeTintedButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // The context is wrapped in the super call so that the AppCompat parent already sees the
        // overlay theme; getContext then returns the context the wrapper produced.
        super(ThemeOverlayWrapper.wrap(context, attributeSet, defStyleAttr, defStyleRes), attributeSet, defStyleAttr);
        Context themedContext = getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attributeSet, ResourceIds2.tintedButton, defStyleAttr, defStyleRes);
        int tintIndex = ResourceIds2.tintedButtonTint;
        // Only an explicit tint value is applied; without one, the button keeps its default tint
        // until the flag path runs.
        if (attributes.hasValue(tintIndex)) {
            CompoundButtonCompat.setButtonTintList(this, StyledColors.getColorStateList(themedContext, attributes, tintIndex));
        }
        // Defaults to false when the attribute is absent.
        this.useMaterialThemeColors = attributes.getBoolean(ResourceIds2.tintedButtonUseThemeColors, false);
        // The array is recycled only after every read, since TypedArray values must not be read
        // afterwards.
        attributes.recycle();
    }
}
