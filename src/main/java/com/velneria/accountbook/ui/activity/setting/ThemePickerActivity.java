/*
 * Lists the app's themes in a RecyclerView and applies a picked one immediately. setupAdapter
 * builds a fresh ThemeAdapter from buildThemeList, whose last entry is a custom placeholder. Item
 * and child clicks on any other position go to applyTheme. applyTheme saves the theme, restyles
 * this screen's toolbar, status bar and window, posts ThemeChangedEvent and rebuilds the adapter
 * so the list redraws.
 */
package com.velneria.accountbook.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.ThemeChangedEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.Theme;

import app.adapter.ThemeAdapter;
import animation.ViewAnimations;
import app.ui.BaseActivity;
import app.util.ThemeManager;
import app.core.ToastHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ThemePickerActivity extends BaseActivity {
    public static final Companion companion = new Companion();
    /**
     * Lazy id-to-view cache used by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Appends the custom entry after ThemeManager's themes, so it is the last item. The click
     * handlers recognise it by that position.
     */
    private final List<Theme> buildThemeList() {
        ArrayList<Theme> themeList = ThemeManager.INSTANCE.getThemes();
        String string = getString(R.string.custom);
        themeList.add(new Theme(string, R.color.category_transportation, 0));
        return themeList;
    }

    /**
     * The theme is saved and set on both the activity and the application before colorPrimary and
     * backgroundWindowColor are resolved, so those lookups run after the switch. The toolbar,
     * status bar and window are recolored by hand because setTheme does not restyle views already
     * shown.
     */
    private final void applyTheme(View view, int themeId) {
        ViewAnimations.animate(view).setDuration(500L).start();
        ThemeManager.INSTANCE.saveTheme(themeId);
        setTheme(themeId);
        getApplication().setTheme(themeId);
        int colorPrimary = ThemeManager.resolveThemeAttr(getAppContext(), R.attr.colorPrimary);
        View toolbar2 = getToolbar();
        if (toolbar2 != null) {
            toolbar2.setBackgroundColor(colorPrimary);
        }
        applyStatusBarColor(colorPrimary);
        getWindow().setBackgroundDrawable(new ColorDrawable(ThemeManager.resolveThemeAttr(getAppContext(), R.attr.backgroundWindowColor)));
        EventBus.post(new ThemeChangedEvent());
        // A new adapter makes every item bind again under the new theme.
        setupAdapter();
    }

    private final void setupAdapter() {
        ThemeAdapter adapter = new ThemeAdapter();
        adapter.setNewData(buildThemeList());
        ((RecyclerView) findCachedView(R.id.rv)).setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onThemeItemClick(adapter, this, baseQuickAdapter, view, i));
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> onThemeItemChildClick(adapter, this, baseQuickAdapter, view, i));
    }

    // The last item is the "custom" entry, which is not selectable yet
    private static final void onThemeItemClick(ThemeAdapter themeAdapter, ThemePickerActivity activity, BaseQuickAdapter adapter, View view, int position) {
        // position + 1 equals the item count only for the last item. Example: with 6 items,
        // position 5 is the custom entry and only shows a toast, while positions 0 to 4 apply
        // their theme.
        if (themeAdapter.getItemCount() != position + 1) {
            Theme theme = (Theme) themeAdapter.getItem(position);
            activity.applyTheme(view, theme.getThemeId());
            return;
        }
        ToastHelper.show$default("暂不支持", 0, 0, 0, null, 30, null);
    }

    /**
     * Same rule as onThemeItemClick for child views, but the toast for the custom entry uses a
     * string resource.
     */
    private static final void onThemeItemChildClick(ThemeAdapter themeAdapter, ThemePickerActivity activity, BaseQuickAdapter adapter, View v, int position) {
        if (themeAdapter.getItemCount() != position + 1) {
            Theme theme = (Theme) themeAdapter.getItem(position);
            activity.applyTheme(v, theme.getThemeId());
            return;
        }
        ToastHelper.show(R.string.no_support_yet);
    }

    /**
     * Returns the cached view for id i, or finds and caches it; null is returned and nothing
     * cached when the id is absent.
     */
    public View findCachedView(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        if (findViewById == null) {
            return null;
        }
        map.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_picker;
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        setToolbarTitleRes(R.string.theme);
        ((RecyclerView) findCachedView(R.id.rv)).setLayoutManager(new LinearLayoutManager(getAppContext()));
        setupAdapter();
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, ThemePickerActivity.class));
        }
    }
}
