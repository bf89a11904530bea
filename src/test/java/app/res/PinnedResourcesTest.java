/*
 * Uses Robolectric to resolve the app's resources and check what the code relies on: error message
 * texts, the colour picker's palette, attributes that every theme must set, the base layout's
 * toolbar and the night background. The later tests look up raw ids in themes and layouts
 * directly, so an id that moves makes them fail.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import app.network.ErrorMessage;
import app.util.ThemeColors;

/** Resources that the code reaches by number (res/values/public.xml keeps them at those ids). */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void errorMessagesNameTheirTexts() {
        // The entry name ties the enum constant to its string; the loop then requires every
        // ErrorMessage to resolve to non-empty text.
        assertEquals("connect_timeout", context.getResources().getResourceEntryName(ErrorMessage.CONNECT_TIMEOUT.getMessageResId()));
        for (ErrorMessage message : ErrorMessage.values()) {
            assertTrue(message.name(), context.getString(message.getMessageResId()).length() > 0);
        }
    }

    @Test
    public void colourPickerRowsAreTheMaterialPalette() {
        int[] defaults = ThemeColors.getDefaultColors(context);
        Set<Integer> distinct = new HashSet<>();
        for (int color : defaults) {
            distinct.add(color);
        }
        // The defaults hold 19 distinct colours, none repeated.
        assertEquals(19, distinct.size());
        assertEquals(0xFFF44336, defaults[0]);
        int[] reds = ThemeColors.getColorSet(context, defaults[0]);
        // getColorSet returns 8 shades for a default colour, with that colour itself at index 3.
        assertEquals(8, reds.length);
        assertEquals(defaults[0], reds[3]);
        assertEquals(0xFFEF9A9A, reds[0]);
    }

    @Test
    public void everyThemeSetsTheShadesAndBackgroundReadByNumber() {
        // style ids of ThemeManager's themes; attrs colorPrimary_500 and the window background colour
        int[] themes = {2131820565, 2131820570, 2131820572, 2131820567, 2131820569, 2131820564, 2131820571,
                2131820563, 2131820562, 2131820561};
        Set<Integer> primaries = new HashSet<>();
        for (int theme : themes) {
            ContextThemeWrapper themed = new ContextThemeWrapper(context, theme);
            TypedValue shade = new TypedValue();
            // resolveAttribute returns false when the theme leaves the attribute unset, so every
            // theme must define both attributes.
            assertTrue("shade in " + theme, themed.getTheme().resolveAttribute(2130968832, shade, true));
            primaries.add(shade.data);
            TypedValue background = new TypedValue();
            assertTrue("background in " + theme, themed.getTheme().resolveAttribute(2130968652, background, true));
            assertNotEquals(0, background.data);
        }
        // Every theme has its own shade; a duplicate would make the set smaller than the number of
        // themes.
        assertEquals(themes.length, primaries.size());
    }

    @Test
    public void baseLayoutHoldsTheToolbarFoundByNumber() {
        // BaseActivity.getLayoutId() and the toolbar id that ExportAndImportSheet looks up
        ContextThemeWrapper themed = new ContextThemeWrapper(context, 2131820565);
        View root = LayoutInflater.from(themed).inflate(2131492900, null, false);
        // The toolbar must be reachable by its raw id inside the inflated layout.
        assertTrue(root.findViewById(2131297025) instanceof Toolbar);
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeDarkensTheWindowBackground() {
        // the dark-mode setting switches AppCompat's night mode; the themes' background follows it
        TypedValue background = new TypedValue();
        // Under the night qualifier the same theme resolves the background to the dark value.
        new ContextThemeWrapper(context, 2131820565).getTheme().resolveAttribute(2130968652, background, true);
        assertEquals(0xFF121212, background.data);
    }
}
