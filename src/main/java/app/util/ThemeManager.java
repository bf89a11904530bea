/*
 * Holds the fixed list of selectable themes and persists the chosen one in the "theme"
 * SharedPreferences under the key "themeIndex". saveTheme stores the list position of a theme id,
 * and getCurrentThemeId maps the stored position back to a style id, so both depend on the list
 * order. The list is filled once in the static initializer, and getThemes hands out copies.
 * resolveThemeAttr reads a single attribute value from a context's current theme.
 */
package app.util;

import com.velneria.accountbook.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;

import com.velneria.accountbook.model.Theme;

import java.util.ArrayList;

import app.core.AppContextHolder;

import kotlin.collections.CollectionsKt;

public final class ThemeManager {

    public static final ThemeManager INSTANCE = new ThemeManager();
    /**
     * Positions in this list are what gets persisted, so reordering it changes which theme a saved
     * index selects.
     */
    private static final ArrayList<Theme> themes;

    private ThemeManager() {
    }

    public static final int resolveThemeAttr(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        // Passing true resolves references, so a color attribute yields the final value in
        // typedValue.data rather than a resource reference.
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue.data;
    }

    public final ArrayList<Theme> getThemes() {
        // Callers get a new list, so changing it does not touch the shared one.
        ArrayList<Theme> temp = new ArrayList<>();
        temp.addAll(themes);
        return temp;
    }

    public final void saveTheme(Integer themeId) {
        int themeIndex = -1;
        int i = 0;
        int n = themes.size();
        // The whole list is scanned, so a duplicated id saves its last position; a null or unknown
        // id leaves -1.
        while (i < n) {
            int index = i++;
            Theme theme = themes.get(index);
            Theme theme2 = theme;
            if (themeId != null && theme2.getThemeId() == themeId) {
                themeIndex = index;
            }
        }
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("theme", 0);
        // Mode 0 is MODE_PRIVATE, and apply() writes asynchronously.
        sharedPreferences.edit().putInt("themeIndex", themeIndex).apply();
    }

    public static final int getCurrentThemeId() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("theme", 0);
        // With nothing saved, the default index 0 selects the first theme.
        int index = sharedPreferences.getInt("themeIndex", 0);
        if (index >= 0 && index < themes.size()) {
            return themes.get(index).getThemeId();
        }
        // The stored -1 from saveTheme, or any out-of-range index, falls back to this style.
        return R.style.AppTheme_NoActionBar;
    }

    static {
        // name, color resource id, style resource id
        themes = CollectionsKt.arrayListOf(new Theme[]{new Theme("默认", R.color.category_transportation, R.style.AppTheme_NoActionBar), new Theme("红", R.color.md_red_500, R.style.AppTheme_Red), new Theme("黄", R.color.md_yellow_500, R.style.AppTheme_Yellow), new Theme("粉", R.color.md_pink_500, R.style.AppTheme_Pink), new Theme("紫", R.color.md_purple_500, R.style.AppTheme_Purple), new Theme("靛", R.color.md_indigo_500, R.style.AppTheme_Indigo), new Theme("绿", R.color.md_teal_500, R.style.AppTheme_Teal), new Theme("棕", R.color.md_brown_500, R.style.AppTheme_Brown), new Theme("蓝灰", R.color.md_blue_grey_500, R.style.AppTheme_BlueGrey), new Theme("高级黑", R.color.theme_black, R.style.AppTheme_Black)});
    }
}
