/*
 * Computes elevation-tinted surface colors. The Context constructor reads an enabled flag, an
 * overlay color, an accent color and the surface color from theme attributes, defaulting to false
 * and 0, plus the display density, and all of these stay final. overlayIfNeeded tints a color only
 * when overlays are enabled and its opaque form equals the surface color. compositeOverlay turns
 * the elevation into a fraction through calculateOverlayAlpha, blends the overlay color into an
 * opaque copy, may add a faint layer of primaryColor, and then restores the input's alpha.
 */
package app.theme2;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import app.ids.AttrIds;
import app.prefs.PreferenceUtils;
import theme.ThemeColors;

/**
 * 海拔覆盖层
 * 在Surface颜色上叠加海拔渐变效果
 */
public class ElevationOverlay {

    /**
     * Math.round(5.1) gives 5, which is passed with primaryColor to ColorUtils.setAlphaComponent in
     * compositeOverlay.
     */
    private static final int surfaceOverlayAlpha = (int) Math.round(5.1d);
    private final boolean enabled;
    private final int overlayColor;
    private final int primaryColor;
    private final float displayDensity;
    private final int surfaceColor;

    public ElevationOverlay(Context context) {
        // The accent-color attribute becomes primaryColor through the positional constructor, and
        // density comes from the display metrics of the context's resources.
        this(PreferenceUtils.resolveBoolean(context, AttrIds.elevationOverlayEnabled, false), ThemeColors.resolveThemeInt(context, AttrIds.elevationOverlayColor, 0), ThemeColors.resolveThemeInt(context, AttrIds.elevationOverlayAccentColor, 0), ThemeColors.resolveThemeInt(context, AttrIds.colorSurface, 0), context.getResources().getDisplayMetrics().density);
    }

    /**
     * Argument order is enabled flag, overlay color, primaryColor, surface color, density, which
     * is not the order of the field declarations.
     */
    public ElevationOverlay(boolean z, int i, int i2, int i3, float f) {
        this.enabled = z;
        this.overlayColor = i;
        this.primaryColor = i2;
        this.surfaceColor = i3;
        this.displayDensity = f;
    }

    /**
     * The overlay is applied only when ColorUtils.setAlphaComponent(i, 255) equals surfaceColor.
     */
    private boolean isPrimaryColor(int i) {
        return ColorUtils.setAlphaComponent(i, 255) == this.surfaceColor;
    }

    /**
     * Returns 0 for a non-positive density or elevation, which also disables the primary-color
     * layer in compositeOverlay.
     */
    public float calculateOverlayAlpha(float f) {
        if (this.displayDensity <= 0.0f || f <= 0.0f) {
            return 0.0f;
        }
        // Worked example: density 2 and f 2 give log1p(1) ≈ 0.693, then 0.693 × 4.5 + 2 ≈ 5.12, so
        // the result is about 0.0512. Any positive f yields at least 0.02, and the 100 cap keeps
        // the fraction at or below 1.
        return Math.min((((float) Math.log1p(f / this.displayDensity)) * 4.5f) + 2.0f, 100.0f) / 100.0f;
    }

    public int compositeOverlay(int i, float f) {
        float calculateOverlayAlpha = calculateOverlayAlpha(f);
        int alpha = Color.alpha(i);
        int blendColors = ThemeColors.blendColors(ColorUtils.setAlphaComponent(i, 255), this.overlayColor, calculateOverlayAlpha);
        // The faint layer is applied only when some overlay is in effect and an accent color was
        // configured, using alpha 5 out of 255.
        if (calculateOverlayAlpha > 0.0f && this.primaryColor != 0) {
            blendColors = ThemeColors.compositeColors(blendColors, ColorUtils.setAlphaComponent(this.primaryColor, surfaceOverlayAlpha));
        }
        // The blending ran on an opaque copy, so the caller's original alpha is put back here.
        return ColorUtils.setAlphaComponent(blendColors, alpha);
    }

    /**
     * Returns the input unchanged when overlays are disabled or the color's opaque form differs
     * from surfaceColor.
     */
    public int overlayIfNeeded(int i, float f) {
        return (!this.enabled || !isPrimaryColor(i)) ? i : compositeOverlay(i, f);
    }

    /**
     * Always passes the surface color, so the match check in overlayIfNeeded succeeds whenever the
     * surface color is itself opaque.
     */
    public int getColorForElevation(float f) {
        return overlayIfNeeded(this.surfaceColor, f);
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
