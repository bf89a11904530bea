/*
 * Lets the user pick a background color and transparency for one clock widget instance and stores
 * them in SharedPreferences under keys built from the widget id. onDataReady sets a cancelled
 * result, reads the widget id and loads the saved values into two int arrays. Those arrays are
 * shared with the color-picker callbacks and AlphaSeekListener, which keep a live preview painted.
 * The add button saves the color and alpha, redraws the widget through
 * WithClockAppWidget.updateWidgetViews and returns RESULT_OK with the widget id. Companion holds
 * the preference load, save and clear helpers that the static methods forward to.
 */
package com.velneria.accountbook.ui.activity;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.widget.WithClockAppWidget;

import java.util.LinkedHashMap;
import java.util.Map;

import androidx.core.content.ContextCompat;
import app.util.ThemeColors;
import app.ui.BaseActivity;
import uz.shift.colorpicker.LineColorPicker;
import app.core.AppContextHolder;
import app.core.Logger;

/**
 * The configuration screen for the {@link WithClockAppWidget WithClockAppWidget} AppWidget.
 */
public final class WithClockAppWidgetConfigureActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    /**
     * 0, the value of AppWidgetManager.INVALID_APPWIDGET_ID, means that no widget id was passed.
     */
    private int appWidgetId;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.widget_with_clock_configure;
    }

    public static final void clearPrefs(Context context, int appWidgetId) {
        Companion.clearWidgetPrefs(context, appWidgetId);
    }

    @Override
    protected boolean isThemeLocked() {
        return true;
    }

    public static final int loadPref(Context context, int appWidgetId, String str, int i) {
        return Companion.loadPref(context, appWidgetId, str, i);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final Integer id = v == null ? null : v.getId();
        if (id != null && id == R.id.btn_add) {
            Companion.savePref(getAppContext(), this.appWidgetId, "_bg", ((LineColorPicker) findCachedView(R.id.color_picker2)).getColor());
            // Alpha is computed again from the slider rather than taken from the shared array,
            // using the same formula, so progress 49 gives 124.
            Companion.savePref(getAppContext(), this.appWidgetId, "_bg_alpha", (int) ((((float) ((SeekBar) findCachedView(R.id.sb_alpha)).getProgress()) / 100.0f) * 255.0f));
            AppWidgetManager instance = AppWidgetManager.getInstance(AppContextHolder.getContext());

            WithClockAppWidget.updateWidgetViews(getAppContext(), instance, this.appWidgetId);

            final Intent intent = new Intent();
            intent.putExtra("appWidgetId", this.appWidgetId);
            // -1 is RESULT_OK. The widget host expects the widget id back in the "appWidgetId"
            // extra.
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen closes it. Unless the add button ran first, the result stays the
        // cancelled one set in onDataReady.
        super.onStop();
        finish();
    }

    @Override
    protected void onDataReady() {
        // 0 is RESULT_CANCELED. It is set first so that backing out or an early finish cancels
        // placing the widget.
        setResult(0);
        BaseBundle intentExtras = getIntentExtras();
        this.appWidgetId = intentExtras == null ? this.appWidgetId : intentExtras.getInt("appWidgetId", this.appWidgetId);
        // Returns before super.onDataReady, so no view is set up when the id is missing.
        if (this.appWidgetId == 0) {
            finish();
            return;
        }
        super.onDataReady();
        // iArr holds colors and iArr2 holds alphas, with index 0 for the background and 1 for the
        // content. Both arrays are shared with the listeners below, so those listeners always see
        // the latest choice.
        int[] iArr = new int[2];
        int[] iArr2 = new int[2];
        WithClockAppWidgetConfigureActivity withClockAppWidgetConfigureActivity = this;
        // The defaults are alpha 125 and color -1 (opaque white). The slider shows alpha as a
        // percentage: 125 / 255 * 100 = 49.01, truncated to 49.
        iArr2[0] = loadPref(withClockAppWidgetConfigureActivity, this.appWidgetId, "_bg_alpha", 125);
        iArr[0] = loadPref(withClockAppWidgetConfigureActivity, this.appWidgetId, "_bg", -1);
        iArr2[1] = loadPref(withClockAppWidgetConfigureActivity, this.appWidgetId, "_content_alpha", 0);
        iArr[1] = loadPref(withClockAppWidgetConfigureActivity, this.appWidgetId, "_content", 0);
        ((SeekBar) findCachedView(R.id.sb_alpha)).setProgress((int) (((float) iArr2[0]) / 255.0f * 100));
        ((RelativeLayout) findCachedView(R.id.rl)).setBackgroundColor(iArr[0]);
        ((RelativeLayout) findCachedView(R.id.rl)).getBackground().setAlpha(iArr2[0]);
        ((LineColorPicker) findCachedView(R.id.color_picker1)).setColors(ThemeColors.getDefaultColors(getAppContext()));
        ((LineColorPicker) findCachedView(R.id.color_picker1)).setOnColorChangedListener(position -> {
            // Choosing a base color refills the second picker with the color set that ThemeColors
            // derives from it.
            updatePickerColors(withClockAppWidgetConfigureActivity, position);
        });
        ((LineColorPicker) findCachedView(R.id.color_picker2)).setOnColorChangedListener(position -> {
            // The callback value is used as a color, not as an index.
            onBackgroundColorSelected(iArr, withClockAppWidgetConfigureActivity, iArr2, position);
        });
        ((LineColorPicker) findCachedView(R.id.color_picker1)).setSelectedColor(ContextCompat.getColor(getAppContext(), R.color.md_grey_500));
        ((LineColorPicker) findCachedView(R.id.color_picker2)).setSelectedColorPosition(0);
        ((SeekBar) findCachedView(R.id.sb_alpha)).setOnSeekBarChangeListener(new AlphaSeekListener(iArr2, withClockAppWidgetConfigureActivity));
        ((Button) findCachedView(R.id.btn_add)).setOnClickListener(this);
    }

    /**
     * Reads picker1's current color again instead of using the callback argument. It then refills
     * picker2 from that color and selects it there.
     */
    private static final void updatePickerColors(WithClockAppWidgetConfigureActivity this$0, int position) {
        ((LineColorPicker) this$0.findCachedView(R.id.color_picker2)).setColors(ThemeColors.getColorSet(this$0.getAppContext(),

                ((LineColorPicker) this$0.findCachedView(R.id.color_picker1)).getColor()));

        ((LineColorPicker) this$0.findCachedView(R.id.color_picker2)).setSelectedColor(

                ((LineColorPicker) this$0.findCachedView(R.id.color_picker1)).getColor());
    }

    /**
     * Repaints the preview and applies the alpha held in iArr2[0] again, so the slider value
     * carries over when the color changes.
     */
    private static final void onBackgroundColorSelected(int[] iArr, WithClockAppWidgetConfigureActivity this$0, int[] iArr2, int position) {
        iArr[0] = position;
        ((RelativeLayout) this$0.findCachedView(R.id.rl)).setBackgroundColor(position);
        ((RelativeLayout) this$0.findCachedView(R.id.rl)).getBackground().setAlpha(iArr2[0]);
    }

    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    public static final class Companion {

        private Companion() {
        }

        public final int loadPref(final Context context, int appWidgetId, final String suffix, int defValue) {
            // The key is "appwidget_" + id + suffix, so id 7 with "_bg" gives "appwidget_7_bg".
            // Mode 0 is MODE_PRIVATE, and a missing key returns defValue.
            int i = context.getSharedPreferences("com.velneria.accountbook.ui.widget.WithClockAppWidget", 0).getInt("appwidget_" + appWidgetId + suffix, defValue);
            Logger.log("loadPref:" + appWidgetId + ":" + suffix + ":" + i);
            return i;
        }

        public final void savePref(final Context context, int appWidgetId, final String suffix, int value) {
            SharedPreferences.Editor edit = context.getSharedPreferences("com.velneria.accountbook.ui.widget.WithClockAppWidget", 0).edit();
            edit.putInt("appwidget_" + appWidgetId + suffix, value);
            // apply() writes to disk in the background, while the in-memory values change at once.
            edit.apply();
            Logger.log("savePref:" + appWidgetId + ":" + suffix + ":" + value);
        }

        /**
         * Removes the four suffixes that loadPref and savePref use here. Any new suffix must be
         * added to this list too.
         */
        public final void clearWidgetPrefs(final Context context, int appWidgetId) {
            SharedPreferences.Editor edit = context.getSharedPreferences("com.velneria.accountbook.ui.widget.WithClockAppWidget", 0).edit();
            edit.remove("appwidget_" + appWidgetId + "_bg_alpha");
            edit.remove("appwidget_" + appWidgetId + "_bg");
            edit.remove("appwidget_" + appWidgetId + "_content_alpha");
            edit.remove("appwidget_" + appWidgetId + "_content");

            edit.apply();
        }
    }
}
