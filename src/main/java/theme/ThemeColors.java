package theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeColors {

    /**
     * 将颜色和透明度进行混合计算
     */
    public static int scaleAlpha(int color, int alpha) {
        // Multiplies into the existing alpha instead of replacing it. Color alpha 128 with alpha
        // 255 stays 128; with alpha 128 it becomes 64 (16384 / 255, integer division).
        return ColorUtils.setAlphaComponent(color, (alpha * Color.alpha(color)) / 255);
    }

    /**
     * 从应用程序对象中获取主题的颜色属性, 属于直接获取颜色
     *
     * @param context      应用程序对象
     * @param attr         要获取的颜色
     * @param defaultColor 当获取颜色失败时, 所返回的默认颜色
     */
    public static int resolveThemeInt(Context context,
                                      int attr, int defaultColor) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        // First check that there's an attribute resource set for the attribute...
        if (typedValue != null) {
            // Then return the data, as an int
            return typedValue.data;
        }
        // If we reach here, we didn't have a value for the attribute
        return defaultColor;
    }

    public static int resolveNamedColor(Context context, int attr, String name) {
        return MaterialAttributes.resolveOrThrow(context, attr, name);
    }

    /**
     * 从视图的内容中获取主题的颜色属性, 属于间接获取颜色
     *
     * @param view 视图对象
     * @param attr 要获取的颜色
     * @return 该颜色对应的 int 值
     */
    public static int resolveViewColor(View view, int attr) {
        return MaterialAttributes.resolveOrThrow(view, attr);
    }

    public static int resolveViewColorOr(View view,
                                         int attr, int defaultColor) {
        // Resolves against the view's own context, so the view's theme applies; defaultColor is
        // returned when nothing resolves.
        return resolveThemeInt(view.getContext(), attr, defaultColor);
    }

    /**
     * @return true if the color represents a light color.
     */
    public static boolean isLightColor(int color) {
        // Color 0 counts as not light without computing luminance.
        if (color == 0) {
            return false;
        }
        // Luminance runs from 0 to 1; exactly 0.5 counts as dark.
        return ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * Black on light colours, white on dark ones, so text stays readable.
     */
    public static int contrastColor(int background) {
        return isLightColor(background) ? Color.BLACK : Color.WHITE;
    }

    public static int compositeColors(int background, int foreground) {
        // ColorUtils takes the foreground first, so the arguments are swapped here.
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int blendColors(int background, int foreground, float ratio) {
        // Ratio scales the foreground's own alpha. An opaque foreground at ratio 0.4 gets alpha
        // round(102.0) = 102 before compositing.
        final int baseColor = ColorUtils.setAlphaComponent(foreground, Math.round(ratio * Color.alpha(foreground)));
        return compositeColors(background, baseColor);
    }

    /**
     * 颜色加透明度合成颜色
     *
     * @param view  视图对象
     * @param attr1 第一个要获取的颜色(被覆盖)
     * @param attr2 第二个要获取的颜色(覆盖)
     * @param ratio 透明度
     * @return 合成颜色
     */
    public static int blendViewColors(View view, int attr1, int attr2, float ratio) {
        return blendColors(resolveViewColor(view, attr1), resolveViewColor(view, attr2), ratio);
    }
}
