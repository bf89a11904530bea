/*
 * Screen of switches that choose which entries are displayed, each stored as a flag in
 * AppPreferences. onDataReady sets every switch from its stored value, then onCheckedChanged
 * writes each toggle straight back. The donate switch is hidden for one distribution channel. A
 * SettingsChangedEvent is posted when the screen is destroyed, so subscribers get one notice after
 * all the changes are made.
 */
package com.velneria.accountbook.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;

import app.dialog.DonateDialog;
import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.SettingsChangedEvent;
import app.storage.AppPreferences;
import app.ui.BaseActivity;
import app.core.AppContextHolder;

import com.velneria.accountbook.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设置导航页面
 */
public final class NavSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Static launcher that other screens use to open this one.
     */
    public static final NavSettingLauncher launcher = new NavSettingLauncher();
    /**
     * Views looked up by id, filled lazily by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    
    public static final class NavSettingLauncher{
        private NavSettingLauncher() {
        }
        public final void launch(@NonNull Context context){
            context.startActivity(new Intent(context,NavSettingActivity.class));
        }
    }
    
    /**
     * Caches the first non-null findViewById result for each id; a miss returns null.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_nav_setting;
    }
    
    @Override
    protected void onDataReady() {
        // Switch states are set before any listener is attached, so loading the screen does not
        // write the preferences back.
        super.onDataReady();
        setToolbarTitleRes(R.string.nav_setting);
        // On the channel compared here the donate switch is hidden but is still set and listened
        // to, so its stored value stays as it was.
        if (TextUtils.equals(AppContextHolder.getChannel(), "Google")) {
            ((Switch) findCachedView(R.id.switch_display_donate)).setVisibility(View.GONE);
        }
        ((Switch) findCachedView(R.id.switch_display_category_manager)).setChecked(AppPreferences.isDisplayCategory());
        ((Switch) findCachedView(R.id.switch_display_pay_account_manager)).setChecked(AppPreferences.isDisplayPayAccount());
        ((Switch) findCachedView(R.id.switch_display_backup)).setChecked(AppPreferences.isDisplayBackup());
        ((Switch) findCachedView(R.id.switch_display_donate)).setChecked(AppPreferences.isDisplayDonate());
        ((Switch) findCachedView(R.id.switch_display_search)).setChecked(AppPreferences.isDisplaySearch());
        ((Switch) findCachedView(R.id.switch_display_category_manager)).setOnCheckedChangeListener(this);
        ((Switch) findCachedView(R.id.switch_display_search)).setOnCheckedChangeListener(this);
        ((Switch) findCachedView(R.id.switch_display_pay_account_manager)).setOnCheckedChangeListener(this);
        ((Switch) findCachedView(R.id.switch_display_backup)).setOnCheckedChangeListener(this);
        ((Switch) findCachedView(R.id.switch_display_donate)).setOnCheckedChangeListener(this);
    }
    
    @Override
    protected void onDestroy() {
        // Posted once, before super.onDestroy, rather than once per toggle, so subscribers get a
        // single notice after any number of changes.
        EventBus.post(new SettingsChangedEvent());
        super.onDestroy();
    }
    
    @Override
    public void onCheckedChanged(@NonNull final CompoundButton buttonView, final boolean isChecked) {
        // The switch id picks which preference to write; ids not listed are ignored.
        switch (buttonView.getId()) {
            case R.id.switch_display_category_manager:
                AppPreferences.setDisplayCategory(isChecked);
                break;
            case R.id.switch_display_pay_account_manager:
                AppPreferences.setDisplayPayAccount(isChecked);
                break;
            case R.id.switch_display_backup:
                AppPreferences.setDisplayBackup(isChecked);
                break;
            case R.id.switch_display_search:
                AppPreferences.setDisplaySearch(isChecked);
                break;
            case R.id.switch_display_donate:
                AppPreferences.setDisplayDonate(isChecked);
                // The preference is saved first; turning donate display off then opens
                // DonateDialog, while turning it on saves without a dialog.
                if (!isChecked) {
                    DonateDialog.launcher.show(getAppContext());
                }
                break;
        }
    }
}
