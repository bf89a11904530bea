package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;

import com.velneria.accountbook.model.Theme;

import java.util.ArrayList;

import app.core.AppContextHolder;

import kotlin.collections.CollectionsKt;

public final class ThemeManager {

    public static final ThemeManager INSTANCE = new ThemeManager();
    private static final ArrayList<Theme> themes;

    private ThemeManager() {
    }

    public static final int resolveThemeAttr(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, data holds the final resolved value. An attribute that does not
        // resolve leaves data at 0.
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue.data;
    }

    public final ArrayList<Theme> getThemes() {
        // Returns a copy, so callers cannot change the shared list.
        ArrayList<Theme> temp = new ArrayList<>();
        temp.addAll(themes);
        return temp;
    }

    /**
     * Stores the list position, not the id, so reordering themes changes a saved choice. When ids
     * repeat, the last match wins. A null or unknown id stores -1.
     */
    public final void saveTheme(Integer themeId) {
        int themeIndex = -1;
        int i = 0;
        int n = themes.size();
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
        sharedPreferences.edit().putInt("themeIndex", themeIndex).apply();
    }

    public static final int getCurrentThemeId() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("theme", 0);
        // A missing key gives index 0, the first theme.
        int index = sharedPreferences.getInt("themeIndex", 0);
        if (index >= 0 && index < themes.size()) {
            return themes.get(index).getThemeId();
        }
        // Out-of-range indexes, including -1, fall back to the style id of the first theme.
        return 2131820565;
    }

    static {
        // name, color resource id, style resource id
        themes = CollectionsKt.arrayListOf(new Theme[]{new Theme("默认", 2131099862, 2131820565), new Theme("红", 2131100650, 2131820570), new Theme("黄", 2131100679, 2131820572), new Theme("粉", 2131100622, 2131820567), new Theme("紫", 2131100636, 2131820569), new Theme("靛", 2131100542, 2131820564), new Theme("绿", 2131100664, 2131820571), new Theme("棕", 2131100445, 2131820563), new Theme("蓝灰", 2131100435, 2131820562), new Theme("高级黑", 2131099656, 2131820561)});
    }
}
