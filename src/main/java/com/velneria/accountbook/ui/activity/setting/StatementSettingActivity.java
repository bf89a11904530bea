/*
 * Edits how statement growth is displayed. A switch turns the growth display on or off and shows
 * or hides the row that picks its type. That row opens a list dialog, and the choice is stored as
 * a percent-or-not flag. onDataReady loads both preferences and only then attaches listeners, so
 * the initial setChecked does not write back. Changes go straight to AppPreferences, and a single
 * SettingsChangedEvent is posted when the screen is destroyed.
 */
package com.velneria.accountbook.ui.activity.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.SettingsChangedEvent;

import com.velneria.accountbook.R;

import app.ui.BaseActivity;
import app.storage.AppPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StatementSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public static final Companion companion = new Companion();
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Same lazy id-to-view cache as the other setting screens; lookups that find nothing are not
     * stored.
     */
    public View findCachedView(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            if (view != null) {
                map.put(Integer.valueOf(i), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statement_setting;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Only switch_grow is handled. The display-type row is shown exactly when growth display
        // is on.
        if (id == R.id.switch_grow) {
            AppPreferences.setShowStatementGrow(isChecked);
            ((LinearLayout) findCachedView(R.id.ll_display_type)).setVisibility(isChecked ? 0 : 8);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Integer viewId = null;
        if (v != null) {
            viewId = Integer.valueOf(v.getId());
        }
        if (viewId != null && viewId.intValue() == R.id.ll_display_type) {
            // The dialog items come from R.array.statement_grow_type. onGrowTypeSelected and
            // onDataReady both depend on its index order.
            final String[] array = getResources().getStringArray(R.array.statement_grow_type);
            new AlertDialog.Builder(getAppContext())
                    .setItems((CharSequence[]) array, (dialogInterface, which) -> onGrowTypeSelected(this, array, dialogInterface, which))
                    .show();
        }
    }

    private static final void onGrowTypeSelected(StatementSettingActivity activity, String[] array, DialogInterface dialogInterface, int which) {
        // Index 0 means percent and any other index means not percent; the label comes from the
        // same array. Example: choosing index 1 stores false and shows array[1], which onDataReady
        // also shows for false on the next visit.
        AppPreferences.setStatementGrowPercent(which == 0);
        ((TextView) activity.findCachedView(R.id.tv_type)).setText(array[which]);
    }

    @Override
    protected void onDestroy() {
        // Posts one event when leaving instead of one per change, so subscribers refresh once with
        // all edits applied.
        EventBus.post(new SettingsChangedEvent());
        super.onDestroy();
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        setToolbarTitleRes(R.string.statement_setting);
        ((Switch) findCachedView(R.id.switch_grow)).setChecked(AppPreferences.isShowStatementGrow());
        // Row visibility mirrors the loaded switch state, matching the rule in onCheckedChanged.
        if (!((Switch) findCachedView(R.id.switch_grow)).isChecked()) {
            ((LinearLayout) findCachedView(R.id.ll_display_type)).setVisibility(8);
        } else {
            ((LinearLayout) findCachedView(R.id.ll_display_type)).setVisibility(0);
        }
        String[] array = getResources().getStringArray(R.array.statement_grow_type);
        // Percent maps to array[0] and otherwise to array[1], the same mapping onGrowTypeSelected
        // writes.
        if (AppPreferences.isStatementGrowPercent()) {
            ((TextView) findCachedView(R.id.tv_type)).setText(array[0]);
        } else {
            ((TextView) findCachedView(R.id.tv_type)).setText(array[1]);
        }
        ((Switch) findCachedView(R.id.switch_grow)).setOnCheckedChangeListener(this);
        ((LinearLayout) findCachedView(R.id.ll_display_type)).setOnClickListener(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, StatementSettingActivity.class));
        }
    }
}
