package app.util;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

/**
 * Holds a fixed list of default colors and, for each one, the related set of colors to offer with
 * it. All values come from color resources resolved against the caller's context, so they follow
 * that context's theme and configuration.
 */
public class ThemeColors {
    /**
     * Returns 19 colors in a fixed order, and a new array on every call. getColorSet tests its
     * branches in this same order, so reordering or adding entries here also needs a matching
     * branch there.
     */
    public static int[] getDefaultColors(Context context) {
        return new int[]{
                ContextCompat.getColor(context, 2131100650), ContextCompat.getColor(context, 2131100622),
                ContextCompat.getColor(context, 2131100636), ContextCompat.getColor(context, 2131100503),
                ContextCompat.getColor(context, 2131100542), ContextCompat.getColor(context, 2131100421),
                ContextCompat.getColor(context, 2131100558), ContextCompat.getColor(context, 2131100455),
                ContextCompat.getColor(context, 2131100664), ContextCompat.getColor(context, 2131100517),
                ContextCompat.getColor(context, 2131100576), ContextCompat.getColor(context, 2131100594),
                ContextCompat.getColor(context, 2131100679), ContextCompat.getColor(context, 2131100406),
                ContextCompat.getColor(context, 2131100608), ContextCompat.getColor(context, 2131100489),
                ContextCompat.getColor(context, 2131100445), ContextCompat.getColor(context, 2131100435),
                ContextCompat.getColor(context, 2131100531)};
    }

    /**
     * Picks a set by comparing the resolved int value of the color against each default entry in
     * turn. Because the test is plain int equality, two resources that resolve to the same value
     * always take the earlier branch. A color with no match may resolve up to 18 resources before
     * reaching the fallback. Set lengths vary (8, 6 or 7), so callers must not assume a fixed
     * size.
     */
    public static int[] getColorSet(Context context, int color) {
        if (color == ContextCompat.getColor(context, 2131100650)) {
            // Most branches use this layout: 8 entries, with the matched color at index 3, three
            // entries before it and four after.
            return new int[]{
                    ContextCompat.getColor(context, 2131100646),
                    ContextCompat.getColor(context, 2131100647), ContextCompat.getColor(context, 2131100648),
                    ContextCompat.getColor(context, 2131100650), ContextCompat.getColor(context, 2131100651),
                    ContextCompat.getColor(context, 2131100652), ContextCompat.getColor(context, 2131100653),
                    ContextCompat.getColor(context, 2131100654)};
        } else if (color == ContextCompat.getColor(context, 2131100622)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100618),
                    ContextCompat.getColor(context, 2131100619), ContextCompat.getColor(context, 2131100620),
                    ContextCompat.getColor(context, 2131100622), ContextCompat.getColor(context, 2131100623),
                    ContextCompat.getColor(context, 2131100624), ContextCompat.getColor(context, 2131100625),
                    ContextCompat.getColor(context, 2131100626)};
        } else if (color == ContextCompat.getColor(context, 2131100636)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100632),
                    ContextCompat.getColor(context, 2131100633), ContextCompat.getColor(context, 2131100634),
                    ContextCompat.getColor(context, 2131100636), ContextCompat.getColor(context, 2131100637),
                    ContextCompat.getColor(context, 2131100638), ContextCompat.getColor(context, 2131100639),
                    ContextCompat.getColor(context, 2131100640)};
        } else if (color == ContextCompat.getColor(context, 2131100503)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100499),
                    ContextCompat.getColor(context, 2131100500), ContextCompat.getColor(context, 2131100501),
                    ContextCompat.getColor(context, 2131100503), ContextCompat.getColor(context, 2131100504),
                    ContextCompat.getColor(context, 2131100505), ContextCompat.getColor(context, 2131100506),
                    ContextCompat.getColor(context, 2131100507)};
        } else if (color == ContextCompat.getColor(context, 2131100542)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100538),
                    ContextCompat.getColor(context, 2131100539), ContextCompat.getColor(context, 2131100540),
                    ContextCompat.getColor(context, 2131100542), ContextCompat.getColor(context, 2131100543),
                    ContextCompat.getColor(context, 2131100544), ContextCompat.getColor(context, 2131100545),
                    ContextCompat.getColor(context, 2131100546)};
        } else if (color == ContextCompat.getColor(context, 2131100421)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100417),
                    ContextCompat.getColor(context, 2131100418), ContextCompat.getColor(context, 2131100419),
                    ContextCompat.getColor(context, 2131100421), ContextCompat.getColor(context, 2131100422),
                    ContextCompat.getColor(context, 2131100423), ContextCompat.getColor(context, 2131100424),
                    ContextCompat.getColor(context, 2131100425)};
        } else if (color == ContextCompat.getColor(context, 2131100558)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100554),
                    ContextCompat.getColor(context, 2131100555), ContextCompat.getColor(context, 2131100556),
                    ContextCompat.getColor(context, 2131100558), ContextCompat.getColor(context, 2131100559),
                    ContextCompat.getColor(context, 2131100560), ContextCompat.getColor(context, 2131100561),
                    ContextCompat.getColor(context, 2131100562)};
        } else if (color == ContextCompat.getColor(context, 2131100455)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100451),
                    ContextCompat.getColor(context, 2131100452), ContextCompat.getColor(context, 2131100453),
                    ContextCompat.getColor(context, 2131100455), ContextCompat.getColor(context, 2131100456),
                    ContextCompat.getColor(context, 2131100457), ContextCompat.getColor(context, 2131100458),
                    ContextCompat.getColor(context, 2131100459)};
        } else if (color == ContextCompat.getColor(context, 2131100664)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100660),
                    ContextCompat.getColor(context, 2131100661), ContextCompat.getColor(context, 2131100662),
                    ContextCompat.getColor(context, 2131100664), ContextCompat.getColor(context, 2131100665),
                    ContextCompat.getColor(context, 2131100666), ContextCompat.getColor(context, 2131100667),
                    ContextCompat.getColor(context, 2131100668)};
        } else if (color == ContextCompat.getColor(context, 2131100517)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100513),
                    ContextCompat.getColor(context, 2131100514), ContextCompat.getColor(context, 2131100515),
                    ContextCompat.getColor(context, 2131100517), ContextCompat.getColor(context, 2131100518),
                    ContextCompat.getColor(context, 2131100519), ContextCompat.getColor(context, 2131100520),
                    ContextCompat.getColor(context, 2131100521)};
        } else if (color == ContextCompat.getColor(context, 2131100576)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100572),
                    ContextCompat.getColor(context, 2131100573), ContextCompat.getColor(context, 2131100574),
                    ContextCompat.getColor(context, 2131100576), ContextCompat.getColor(context, 2131100577),
                    ContextCompat.getColor(context, 2131100578), ContextCompat.getColor(context, 2131100579),
                    ContextCompat.getColor(context, 2131100580)};
        } else if (color == ContextCompat.getColor(context, 2131100594)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100590),
                    ContextCompat.getColor(context, 2131100591), ContextCompat.getColor(context, 2131100592),
                    ContextCompat.getColor(context, 2131100594), ContextCompat.getColor(context, 2131100595),
                    ContextCompat.getColor(context, 2131100596), ContextCompat.getColor(context, 2131100597),
                    ContextCompat.getColor(context, 2131100598)};
        } else if (color == ContextCompat.getColor(context, 2131100679)) {
            // This set differs from the usual layout: it has 6 entries, and the matched color is
            // at index 1.
            return new int[]{
                    ContextCompat.getColor(context, 2131100677),
                    ContextCompat.getColor(context, 2131100679), ContextCompat.getColor(context, 2131100680),
                    ContextCompat.getColor(context, 2131100681), ContextCompat.getColor(context, 2131100682),
                    ContextCompat.getColor(context, 2131100683)};
        } else if (color == ContextCompat.getColor(context, 2131100406)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100402),
                    ContextCompat.getColor(context, 2131100403), ContextCompat.getColor(context, 2131100404),
                    ContextCompat.getColor(context, 2131100406), ContextCompat.getColor(context, 2131100407),
                    ContextCompat.getColor(context, 2131100408), ContextCompat.getColor(context, 2131100409),
                    ContextCompat.getColor(context, 2131100410)};
        } else if (color == ContextCompat.getColor(context, 2131100608)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100604),
                    ContextCompat.getColor(context, 2131100605), ContextCompat.getColor(context, 2131100606),
                    ContextCompat.getColor(context, 2131100608), ContextCompat.getColor(context, 2131100609),
                    ContextCompat.getColor(context, 2131100610), ContextCompat.getColor(context, 2131100611),
                    ContextCompat.getColor(context, 2131100612)};
        } else if (color == ContextCompat.getColor(context, 2131100489)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100485),
                    ContextCompat.getColor(context, 2131100486), ContextCompat.getColor(context, 2131100487),
                    ContextCompat.getColor(context, 2131100489), ContextCompat.getColor(context, 2131100490),
                    ContextCompat.getColor(context, 2131100491), ContextCompat.getColor(context, 2131100492),
                    ContextCompat.getColor(context, 2131100493)};
        } else if (color == ContextCompat.getColor(context, 2131100445)) {
            return new int[]{
                    ContextCompat.getColor(context, 2131100441),
                    ContextCompat.getColor(context, 2131100442), ContextCompat.getColor(context, 2131100443),
                    ContextCompat.getColor(context, 2131100445), ContextCompat.getColor(context, 2131100446),
                    ContextCompat.getColor(context, 2131100447), ContextCompat.getColor(context, 2131100448),
                    ContextCompat.getColor(context, 2131100449)};
        } else if (color == ContextCompat.getColor(context, 2131100531)) {
            // The matched color is at index 2 here. The first entry comes from another range of
            // resources. The last entry is opaque black from parseColor, which gives 0xFF000000
            // and is not read from a resource.
            return new int[]{
                    ContextCompat.getColor(context, 2131100673),
                    ContextCompat.getColor(context, 2131100529), ContextCompat.getColor(context, 2131100531),
                    ContextCompat.getColor(context, 2131100532), ContextCompat.getColor(context, 2131100533),
                    ContextCompat.getColor(context, 2131100534), ContextCompat.getColor(context, 2131100536),
                    Color.parseColor("#000000")};
        } else {
            // Fallback for any color not matched above. This includes the 18th default entry,
            // which has no branch of its own, lands here and appears at index 2 of these 7
            // entries.
            return new int[]{
                    ContextCompat.getColor(context, 2131100432),
                    ContextCompat.getColor(context, 2131100433), ContextCompat.getColor(context, 2131100435),
                    ContextCompat.getColor(context, 2131100436), ContextCompat.getColor(context, 2131100437),
                    ContextCompat.getColor(context, 2131100438), ContextCompat.getColor(context, 2131100439)
            };
        }
    }
}
