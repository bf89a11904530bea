/*
 * Screen for the automatic backup settings. onDataReady copies the stored flags, backup type,
 * interval and trigger from BackupSettings into the switches and fields, and only then attaches
 * listeners, so filling them writes nothing back. After that, each switch change is saved at once
 * through onCheckedChanged, while typed interval or trigger values are read and saved only in
 * onStop. The type chosen in a dialog is held in backupType, which decides which input row is
 * visible, which value onStop saves and whether it starts AutoBackupService. The menu backup,
 * history and scheduling paths first check that both stored credential strings are non-empty.
 */
package com.velneria.accountbook.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.storage.BackupHelper;
import app.storage.BackupSettings;
import app.ui.BaseActivity;
import app.util.ActivityUtil;
import app.core.Logger;
import app.core.ToastHelper;

import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.activity.AutoBackupHistoryActivity;
import com.velneria.accountbook.ui.services.AutoBackupService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 自动备份设置
 */
public final class AutoBackupSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Static launcher that other screens use to open this one with an explicit intent.
     */
    public static final AutoBackupLauncher launcher = new AutoBackupLauncher();
    /**
     * Index into the parallel backup_type and backup_type_tip arrays: 0 shows the trigger row, 1
     * the interval row, any other value neither; onStop uses it to pick the value to save.
     */
    private int backupType;
    /**
     * Views looked up by id, filled lazily by findCachedView and kept for the life of this
     * activity.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    
    public static final class AutoBackupLauncher{
        private AutoBackupLauncher() {
        }
        public final void launch(@NonNull Context context){
            context.startActivity(new Intent(context,AutoBackupSettingActivity.class));
        }
    }
    
    /**
     * Calls findViewById only on the first request for an id and caches non-null results; an id
     * absent from the layout returns null and is searched again on later calls.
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
        return R.layout.activity_auto_backup_setting;
    }
    
    @Override
    protected int getMenuResId() {
        return R.menu.activity_backup_setting_menu;
    }
    
    /**
     * Exports and uploads straight away using the application context; it is reached only from the
     * menu, once both credentials are present.
     */
    private void runBackup() {
        BackupHelper.exportAndUpload(getAppContext());
    }
    
    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // Index 0 and index 1 of the stored pair are checked; if either is empty the user is sent
        // to the account screen and no backup runs.
        final String[] credentials = BackupSettings.getJgyCredentials();
        if (TextUtils.isEmpty(credentials[0]) || TextUtils.isEmpty(credentials[1])) {
            ToastHelper.showRes(R.string.sync_jgy_credentials_required);
            BackupAccountConfigActivity.launcher.launch(getAppContext());
        } else {
            runBackup();
        }
        // The result comes from the base class, so its menu handling still runs after the backup
        // or redirect.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onDataReady() {
        super.onDataReady();
        setToolbarTitle(getString(R.string.auto_backup));
        
        // The switch shows on only if the flag is set and both credentials are non-empty, e.g. a
        // stored flag of true with an empty password displays off; the stored flag itself is not
        // changed here.
        final String[] credentials = BackupSettings.getJgyCredentials();
        ((Switch) findCachedView(R.id.switch_auto_backup)).setChecked(BackupSettings.isAutoBackup() && !(TextUtils.isEmpty(credentials[0]) || TextUtils.isEmpty(credentials[1])));
        ((Switch) findCachedView(R.id.switch_only_wifi)).setChecked(BackupSettings.isOnlyBackupOnWifi());
        ((Switch) findCachedView(R.id.switch_notify_after)).setChecked(BackupSettings.isNotifyAfterBackup());
        ((Switch) findCachedView(R.id.switch_try_again)).setChecked(BackupSettings.isTryAgainAfterBackupFail());
        
        //监听开关状态
        ((Switch) findCachedView(R.id.switch_auto_backup)).setOnCheckedChangeListener(this);
        ((Switch) findCachedView(R.id.switch_only_wifi)).setOnCheckedChangeListener(this);
        ((Switch) findCachedView(R.id.switch_notify_after)).setOnCheckedChangeListener(this);
        ((Switch) findCachedView(R.id.switch_try_again)).setOnCheckedChangeListener(this);
        
        //监听点击
        ((TextView) findCachedView(R.id.tv_jgy_account)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_backup_history)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.rl_backup_type)).setOnClickListener(this);
        
        // Both arrays are indexed by the same type, one giving its name and the other its tip.
        final String[] array = getResources().getStringArray(R.array.backup_type);
        final String[] arrayTip = getResources().getStringArray(R.array.backup_type_tip);
        // The stored type indexes both arrays directly, so it must stay below their length.
        backupType = BackupSettings.getAutoBackupType();
        ((TextView) findCachedView(R.id.tv_backup_type)).setText(array[backupType]);
        ((TextView) findCachedView(R.id.tv_tip5)).setText(arrayTip[backupType]);
        //备份间隔设置
        ((EditText) findCachedView(R.id.et_backup_interval)).setText(String.valueOf(BackupSettings.getBackupSpace()));
        //备份触发设置
        ((EditText) findCachedView(R.id.et_backup_trigger)).setText(String.valueOf(BackupSettings.getBackupTrigger()));
        //自动备份具体设置
        switch (backupType) {
            // Only the trigger input is visible; the interval row is GONE, so it takes no space.
            case 0://按阈值触发
                ((LinearLayout) findCachedView(R.id.ll_backup_interval)).setVisibility(View.GONE);
                ((LinearLayout) findCachedView(R.id.ll_backup_trigger)).setVisibility(View.VISIBLE);
                break;
            // Only the interval input is visible for this type.
            case 1://按时间间隔
                ((LinearLayout) findCachedView(R.id.ll_backup_interval)).setVisibility(View.VISIBLE);
                ((LinearLayout) findCachedView(R.id.ll_backup_trigger)).setVisibility(View.GONE);
                break;
            // Any other type hides both inputs, and onStop then saves neither value.
            default:
                ((LinearLayout) findCachedView(R.id.ll_backup_interval)).setVisibility(View.GONE);
                ((LinearLayout) findCachedView(R.id.ll_backup_trigger)).setVisibility(View.GONE);
        }
        // The value is read as a float, so a stored 168 is shown as 168.0.
        float backupSpace = BackupSettings.getBackupSpace();
        ((EditText) findCachedView(R.id.et_backup_interval)).setText(String.valueOf(backupSpace));
    }
    
    //监听开关状态变化
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // A null source is ignored before its id is read.
        if (buttonView == null) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.switch_auto_backup:
                // Turning the switch on without both credentials opens the account screen, but the
                // flag is still saved as on; onRestart switches it back off if the user returns
                // without credentials.
                final String[] credentials = BackupSettings.getJgyCredentials();
                if (isChecked) {
                    if (TextUtils.isEmpty(credentials[0]) || TextUtils.isEmpty(credentials[1])) {
                        ToastHelper.showRes(R.string.sync_jgy_credentials_required);
                        BackupAccountConfigActivity.launcher.launch(getAppContext());
                    }
                }
                // The flag is saved for both states; turning it off also cancels the scheduled
                // backup through AutoBackupService.
                BackupSettings.setAutoBackup(isChecked);
                if (!isChecked) {
                    AutoBackupService.cancelAutoBackup(getAppContext());
                }
                break;
            // The remaining switches only save their own value.
            case R.id.switch_only_wifi:
                BackupSettings.setOnlyBackupOnWifi(isChecked);
                break;
            case R.id.switch_notify_after:
                BackupSettings.setNotifyAfterBackup(isChecked);
                break;
            case R.id.switch_try_again:
                BackupSettings.setTryAgainAfterBackupFail(isChecked);
                break;
        }
    }
    
    @Override
    public void onClick(@Nullable final View v) {
        // Base class handling runs first, and then a null view is ignored.
        super.onClick(v);
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            // Opens the account screen with no credential check, so the stored values can be
            // edited at any time.
            case R.id.tv_jgy_account:
                BackupAccountConfigActivity.launcher.launch(getAppContext());
                break;
            case R.id.tv_backup_history:
                // History needs the remote account, so without both credentials only a message is
                // shown.
                final String[] credentials = BackupSettings.getJgyCredentials();
                if (TextUtils.isEmpty(credentials[0]) || TextUtils.isEmpty(credentials[1])) {
                    ToastHelper.showRes(R.string.sync_jgy_credentials_required);
                } else {
                    AutoBackupHistoryActivity.start(getAppContext());
                }
                break;
            case R.id.rl_backup_type:
                // The storage permission call comes first, and the dialog is built and shown right
                // after without waiting on it.
                ActivityUtil.checkStoragePermission(this);
                final String[] array = getResources().getStringArray(R.array.backup_type);
                final String[] arrayTip = getResources().getStringArray(R.array.backup_type_tip);
                // Choosing item which saves it at once and updates the labels and rows the same
                // way onDataReady does; e.g. picking index 1 shows the interval row and makes
                // onStop save the interval and start the service.
                new AlertDialog.Builder(getAppContext())
                        .setItems(array, (dialog, which) -> {
                            // The field is updated as well, so onStop uses the new type without
                            // reloading the settings.
                            backupType = which;
                            BackupSettings.setAutoBackupType(which);
                            ((TextView) findCachedView(R.id.tv_backup_type)).setText(array[which]);
                            ((TextView) findCachedView(R.id.tv_tip5)).setText(arrayTip[which]);
                            switch (which) {
                                case 0:
                                    ((LinearLayout) findCachedView(R.id.ll_backup_interval)).setVisibility(View.GONE);
                                    ((LinearLayout) findCachedView(R.id.ll_backup_trigger)).setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    ((LinearLayout) findCachedView(R.id.ll_backup_interval)).setVisibility(View.VISIBLE);
                                    ((LinearLayout) findCachedView(R.id.ll_backup_trigger)).setVisibility(View.GONE);
                                    break;
                                default:
                                    ((LinearLayout) findCachedView(R.id.ll_backup_interval)).setVisibility(View.GONE);
                                    ((LinearLayout) findCachedView(R.id.ll_backup_trigger)).setVisibility(View.GONE);
                            }
                        })
                        .show();
                break;
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from another screen, such as the account screen, an empty credential forces
        // the switch off; because the listener is already attached, this also saves the flag as
        // off and cancels the service.
        final String[] credentials = BackupSettings.getJgyCredentials();
        if (TextUtils.isEmpty(credentials[0]) || TextUtils.isEmpty(credentials[1])) {
            ((Switch) findCachedView(R.id.switch_auto_backup)).setChecked(false);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Typed values are saved only when the screen stops, and only while auto backup is
        // switched on.
        if (((Switch) findCachedView(R.id.switch_auto_backup)).isChecked()) {
            switch (backupType) {
                case 0:
                    // Type 0 parses the trigger as an int; empty or unparsable text keeps the
                    // default of 100, e.g. "abc" logs an error and saves 100.
                    CharSequence et = ((EditText) findCachedView(R.id.et_backup_trigger)).getText();
                    int backupTrigger = 100;
                    if (et != null && et.length() != 0) {
                        try {
                            backupTrigger = Integer.parseInt(et.toString());
                        } catch (NumberFormatException e) {
                            Logger.logError("阈值格式化错误。使用默认值");
                        }
                    }
                    BackupSettings.setBackupTrigger(backupTrigger);
                    break;
                case 1:
                    et = ((EditText) findCachedView(R.id.et_backup_interval)).getText();
                    // Type 1 parses the interval as a float with a default of 168; zero also falls
                    // back, so "0" saves 168 while "2.5" saves 2.5.
                    float backupInterval = 168;//默认值
                    if (et != null && et.length() != 0) {
                        try {
                            float temp = Float.parseFloat(et.toString());
                            if (temp != 0) {
                                backupInterval = temp;
                            }
                        } catch (NumberFormatException e) {
                            Logger.logError("备份间隔格式化错误。使用默认值");
                        }
                    }
                    BackupSettings.setBackupSpace(backupInterval);
                    break;
            }
            final String[] credentials = BackupSettings.getJgyCredentials();
            // Only the interval type starts AutoBackupService here, and only when both credentials
            // are present; the trigger type is never scheduled from this screen.
            if ((backupType == 1) && !(TextUtils.isEmpty(credentials[0]) || TextUtils.isEmpty(credentials[1]))) {
                AutoBackupService.startAutoBackup(getAppContext());
            }
        }
    }
    
}
