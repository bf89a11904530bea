/*
 * Supplies Material Design palette colors, each resolved from app resources through ContextCompat
 * against the given context. getDefaultColors returns one mid-tone, the 500 shade, per hue.
 * getColorSet takes such a value and returns that hue's shades ordered from light to dark. The two
 * methods connect only through those 500 values: a value from getDefaultColors either matches one
 * of getColorSet's branches or, for blue grey, reaches its default set, which is also blue grey.
 */
package app.util;

import com.velneria.accountbook.R;
import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

public class ThemeColors {
    /**
     * Nineteen hues in a fixed order, from red to grey, with blue grey second to last. A new array
     * is built and every value is resolved again on each call.
     */
    public static int[] getDefaultColors(Context context) {
        return new int[]{
                ContextCompat.getColor(context, R.color.md_red_500), ContextCompat.getColor(context, R.color.md_pink_500),
                ContextCompat.getColor(context, R.color.md_purple_500), ContextCompat.getColor(context, R.color.md_deep_purple_500),
                ContextCompat.getColor(context, R.color.md_indigo_500), ContextCompat.getColor(context, R.color.md_blue_500),
                ContextCompat.getColor(context, R.color.md_light_blue_500), ContextCompat.getColor(context, R.color.md_cyan_500),
                ContextCompat.getColor(context, R.color.md_teal_500), ContextCompat.getColor(context, R.color.md_green_500),
                ContextCompat.getColor(context, R.color.md_light_green_500), ContextCompat.getColor(context, R.color.md_lime_500),
                ContextCompat.getColor(context, R.color.md_yellow_500), ContextCompat.getColor(context, R.color.md_amber_500),
                ContextCompat.getColor(context, R.color.md_orange_500), ContextCompat.getColor(context, R.color.md_deep_orange_500),
                ContextCompat.getColor(context, R.color.md_brown_500), ContextCompat.getColor(context, R.color.md_blue_grey_500),
                ContextCompat.getColor(context, R.color.md_grey_500)};
    }

    /**
     * Compares color by exact int equality with each hue's 500 shade and returns that hue's
     * shades. Eighteen hues have their own branch; any other value, blue grey 500 or a custom
     * color alike, gets the blue grey set. Most sets hold eight values with the input at index 3,
     * but the size and the input's position differ for yellow, grey and the default, so callers
     * should not assume either.
     */
    public static int[] getColorSet(Context context, int color) {
        // Branches test hues in the same order as getDefaultColors and the first match wins, so if
        // two hues' 500 shades resolved to the same int, the earlier hue's set would be returned.
        if (color == ContextCompat.getColor(context, R.color.md_red_500)) {
            // Red shades 200 through 900, eight values; the matched red 500 sits at index 3 and
            // the 50 and 100 shades are left out.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_red_200),
                    ContextCompat.getColor(context, R.color.md_red_300), ContextCompat.getColor(context, R.color.md_red_400),
                    ContextCompat.getColor(context, R.color.md_red_500), ContextCompat.getColor(context, R.color.md_red_600),
                    ContextCompat.getColor(context, R.color.md_red_700), ContextCompat.getColor(context, R.color.md_red_800),
                    ContextCompat.getColor(context, R.color.md_red_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_pink_500)) {
            // Pink follows the red layout: 200 at index 0, pink 500 at index 3, 900 at index 7.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_pink_200),
                    ContextCompat.getColor(context, R.color.md_pink_300), ContextCompat.getColor(context, R.color.md_pink_400),
                    ContextCompat.getColor(context, R.color.md_pink_500), ContextCompat.getColor(context, R.color.md_pink_600),
                    ContextCompat.getColor(context, R.color.md_pink_700), ContextCompat.getColor(context, R.color.md_pink_800),
                    ContextCompat.getColor(context, R.color.md_pink_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_purple_500)) {
            // Purple, eight values from 200 to 900, with the input at index 3.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_purple_200),
                    ContextCompat.getColor(context, R.color.md_purple_300), ContextCompat.getColor(context, R.color.md_purple_400),
                    ContextCompat.getColor(context, R.color.md_purple_500), ContextCompat.getColor(context, R.color.md_purple_600),
                    ContextCompat.getColor(context, R.color.md_purple_700), ContextCompat.getColor(context, R.color.md_purple_800),
                    ContextCompat.getColor(context, R.color.md_purple_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_deep_purple_500)) {
            // Deep purple, eight values from 200 to 900, with the input at index 3.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_deep_purple_200),
                    ContextCompat.getColor(context, R.color.md_deep_purple_300), ContextCompat.getColor(context, R.color.md_deep_purple_400),
                    ContextCompat.getColor(context, R.color.md_deep_purple_500), ContextCompat.getColor(context, R.color.md_deep_purple_600),
                    ContextCompat.getColor(context, R.color.md_deep_purple_700), ContextCompat.getColor(context, R.color.md_deep_purple_800),
                    ContextCompat.getColor(context, R.color.md_deep_purple_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_indigo_500)) {
            // Indigo, eight values from 200 to 900; the lightest shade kept is 200.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_indigo_200),
                    ContextCompat.getColor(context, R.color.md_indigo_300), ContextCompat.getColor(context, R.color.md_indigo_400),
                    ContextCompat.getColor(context, R.color.md_indigo_500), ContextCompat.getColor(context, R.color.md_indigo_600),
                    ContextCompat.getColor(context, R.color.md_indigo_700), ContextCompat.getColor(context, R.color.md_indigo_800),
                    ContextCompat.getColor(context, R.color.md_indigo_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_blue_500)) {
            // Blue, eight values from 200 to 900. This branch matches blue 500 only; light blue
            // has its own branch below.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_blue_200),
                    ContextCompat.getColor(context, R.color.md_blue_300), ContextCompat.getColor(context, R.color.md_blue_400),
                    ContextCompat.getColor(context, R.color.md_blue_500), ContextCompat.getColor(context, R.color.md_blue_600),
                    ContextCompat.getColor(context, R.color.md_blue_700), ContextCompat.getColor(context, R.color.md_blue_800),
                    ContextCompat.getColor(context, R.color.md_blue_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_light_blue_500)) {
            // Light blue, eight values from 200 to 900, with the input at index 3.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_light_blue_200),
                    ContextCompat.getColor(context, R.color.md_light_blue_300), ContextCompat.getColor(context, R.color.md_light_blue_400),
                    ContextCompat.getColor(context, R.color.md_light_blue_500), ContextCompat.getColor(context, R.color.md_light_blue_600),
                    ContextCompat.getColor(context, R.color.md_light_blue_700), ContextCompat.getColor(context, R.color.md_light_blue_800),
                    ContextCompat.getColor(context, R.color.md_light_blue_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_cyan_500)) {
            // Cyan, eight values from 200 to 900, with the input at index 3.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_cyan_200),
                    ContextCompat.getColor(context, R.color.md_cyan_300), ContextCompat.getColor(context, R.color.md_cyan_400),
                    ContextCompat.getColor(context, R.color.md_cyan_500), ContextCompat.getColor(context, R.color.md_cyan_600),
                    ContextCompat.getColor(context, R.color.md_cyan_700), ContextCompat.getColor(context, R.color.md_cyan_800),
                    ContextCompat.getColor(context, R.color.md_cyan_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_teal_500)) {
            // Teal, eight values from 200 to 900; index 7 holds its darkest shade, 900.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_teal_200),
                    ContextCompat.getColor(context, R.color.md_teal_300), ContextCompat.getColor(context, R.color.md_teal_400),
                    ContextCompat.getColor(context, R.color.md_teal_500), ContextCompat.getColor(context, R.color.md_teal_600),
                    ContextCompat.getColor(context, R.color.md_teal_700), ContextCompat.getColor(context, R.color.md_teal_800),
                    ContextCompat.getColor(context, R.color.md_teal_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_green_500)) {
            // Green, eight values from 200 to 900, kept separate from light green below.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_green_200),
                    ContextCompat.getColor(context, R.color.md_green_300), ContextCompat.getColor(context, R.color.md_green_400),
                    ContextCompat.getColor(context, R.color.md_green_500), ContextCompat.getColor(context, R.color.md_green_600),
                    ContextCompat.getColor(context, R.color.md_green_700), ContextCompat.getColor(context, R.color.md_green_800),
                    ContextCompat.getColor(context, R.color.md_green_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_light_green_500)) {
            // Light green, eight values from 200 to 900, with the input at index 3.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_light_green_200),
                    ContextCompat.getColor(context, R.color.md_light_green_300), ContextCompat.getColor(context, R.color.md_light_green_400),
                    ContextCompat.getColor(context, R.color.md_light_green_500), ContextCompat.getColor(context, R.color.md_light_green_600),
                    ContextCompat.getColor(context, R.color.md_light_green_700), ContextCompat.getColor(context, R.color.md_light_green_800),
                    ContextCompat.getColor(context, R.color.md_light_green_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_lime_500)) {
            // Lime, eight values from 200 to 900, with the input at index 3.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_lime_200),
                    ContextCompat.getColor(context, R.color.md_lime_300), ContextCompat.getColor(context, R.color.md_lime_400),
                    ContextCompat.getColor(context, R.color.md_lime_500), ContextCompat.getColor(context, R.color.md_lime_600),
                    ContextCompat.getColor(context, R.color.md_lime_700), ContextCompat.getColor(context, R.color.md_lime_800),
                    ContextCompat.getColor(context, R.color.md_lime_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_yellow_500)) {
            // Yellow starts at 400, so this set holds only six values and yellow 500 sits at index
            // 1 rather than 3.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_yellow_400),
                    ContextCompat.getColor(context, R.color.md_yellow_500), ContextCompat.getColor(context, R.color.md_yellow_600),
                    ContextCompat.getColor(context, R.color.md_yellow_700), ContextCompat.getColor(context, R.color.md_yellow_800),
                    ContextCompat.getColor(context, R.color.md_yellow_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_amber_500)) {
            // Amber returns to the eight-value layout, 200 through 900, with the input at index 3.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_amber_200),
                    ContextCompat.getColor(context, R.color.md_amber_300), ContextCompat.getColor(context, R.color.md_amber_400),
                    ContextCompat.getColor(context, R.color.md_amber_500), ContextCompat.getColor(context, R.color.md_amber_600),
                    ContextCompat.getColor(context, R.color.md_amber_700), ContextCompat.getColor(context, R.color.md_amber_800),
                    ContextCompat.getColor(context, R.color.md_amber_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_orange_500)) {
            // Orange, eight values from 200 to 900, distinct from deep orange below.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_orange_200),
                    ContextCompat.getColor(context, R.color.md_orange_300), ContextCompat.getColor(context, R.color.md_orange_400),
                    ContextCompat.getColor(context, R.color.md_orange_500), ContextCompat.getColor(context, R.color.md_orange_600),
                    ContextCompat.getColor(context, R.color.md_orange_700), ContextCompat.getColor(context, R.color.md_orange_800),
                    ContextCompat.getColor(context, R.color.md_orange_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_deep_orange_500)) {
            // Deep orange, eight values from 200 to 900, with the input at index 3.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_deep_orange_200),
                    ContextCompat.getColor(context, R.color.md_deep_orange_300), ContextCompat.getColor(context, R.color.md_deep_orange_400),
                    ContextCompat.getColor(context, R.color.md_deep_orange_500), ContextCompat.getColor(context, R.color.md_deep_orange_600),
                    ContextCompat.getColor(context, R.color.md_deep_orange_700), ContextCompat.getColor(context, R.color.md_deep_orange_800),
                    ContextCompat.getColor(context, R.color.md_deep_orange_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_brown_500)) {
            // Brown, eight values from 200 to 900; this is the last hue with its own branch before
            // grey.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_brown_200),
                    ContextCompat.getColor(context, R.color.md_brown_300), ContextCompat.getColor(context, R.color.md_brown_400),
                    ContextCompat.getColor(context, R.color.md_brown_500), ContextCompat.getColor(context, R.color.md_brown_600),
                    ContextCompat.getColor(context, R.color.md_brown_700), ContextCompat.getColor(context, R.color.md_brown_800),
                    ContextCompat.getColor(context, R.color.md_brown_900)};
        } else if (color == ContextCompat.getColor(context, R.color.md_grey_500)) {
            // Grey runs from white to black: white, grey 400 to 800, grey 950, then black parsed
            // from "#000000". That makes eight values with grey 500 at index 2, and grey 200, 300
            // and 900 are absent.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_white),
                    ContextCompat.getColor(context, R.color.md_grey_400), ContextCompat.getColor(context, R.color.md_grey_500),
                    ContextCompat.getColor(context, R.color.md_grey_600), ContextCompat.getColor(context, R.color.md_grey_700),
                    ContextCompat.getColor(context, R.color.md_grey_800), ContextCompat.getColor(context, R.color.md_grey_950),
                    Color.parseColor("#000000")};
        } else {
            // Default set: seven blue grey shades from 300 to 900, with blue grey 500 at index 2.
            // It is returned for blue grey 500 and for every color matched by no branch above.
            return new int[]{
                    ContextCompat.getColor(context, R.color.md_blue_grey_300),
                    ContextCompat.getColor(context, R.color.md_blue_grey_400), ContextCompat.getColor(context, R.color.md_blue_grey_500),
                    ContextCompat.getColor(context, R.color.md_blue_grey_600), ContextCompat.getColor(context, R.color.md_blue_grey_700),
                    ContextCompat.getColor(context, R.color.md_blue_grey_800), ContextCompat.getColor(context, R.color.md_blue_grey_900)
            };
        }
    }
}
