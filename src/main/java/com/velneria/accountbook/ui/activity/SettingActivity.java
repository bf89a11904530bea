/*
 * Settings screen that shows stored preferences as switches and writes each toggle back. initViews
 * binds the widgets; initData then fills the switches through refreshSwitchStates before any
 * change listener is attached, so that first fill stores nothing and posts no events. Most toggles
 * save to Preferences, and some also post a DataChangedEvent. The launcher-password switch instead
 * hands off to SecurityLockActivity and is re-read from Preferences in onActivityResult. Row
 * clicks go through onClick, and the permission row leads to an explanation dialog, a runtime
 * request and, when the request is refused with no rationale, a settings screen.
 */
package com.velneria.accountbook.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.event.DataChangedEvent;
import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.ui.dialog.DonateDialog;
import com.velneria.accountbook.util.Preferences;
import com.velneria.accountbook.util.ToastUtil;
import com.velneria.accountbook.util.UpdateChecker;
import com.velneria.accountbook.util.UserSession;

/**
 * 系统设置页面
 */
public class SettingActivity extends BaseActivity {

    private TextView versionText;
    private Switch colorfulSwitch;
    private Switch weekViewSwitch;
    private Switch showTipSwitch;
    private Switch launcherPasswordSwitch;
    private Switch syncOnLauncherSwitch;
    private Switch donateSwitch;
    private Switch compatSwitch;
    private Switch categoryManagerSwitch;
    private Switch payAccountManagerSwitch;
    private LinearLayout donateAuthorLayout;
    private LinearLayout givePermissionsLayout;
    private LinearLayout appWidgetLayout;
    private LinearLayout aboutLayout;
    private LinearLayout checkUpdateLayout;
    private RelativeLayout autoSyncLayout;
    private RelativeLayout donateLayout;
    private ImageView syncHelpImage;

    /**
     * Request code sent with requestPermissions and checked in onRequestPermissionsResult. The
     * lock screen is started with the same number 10086, but the two results arrive through
     * different callbacks, so they cannot be confused.
     */
    private static int permissionRequestCode = 10086;
    /**
     * Gate for the launcher-password listener. While it is true, a user toggle opens the lock
     * screen. onActivityResult sets it to false around its own setChecked call, so restoring the
     * switch does not open the lock screen a second time.
     */
    private boolean ignoreLockCallback = true;

    @Override
    protected void initViews() {
        super.initViews();
        versionText = (TextView) findViewById(R.id.tv_version);
        colorfulSwitch = (Switch) findViewById(R.id.colorful_switch);
        weekViewSwitch = (Switch) findViewById(R.id.use_weekview_switch);
        showTipSwitch = (Switch) findViewById(R.id.show_tip_next_switch);
        launcherPasswordSwitch = (Switch) findViewById(R.id.launcher_password_switch);
        syncOnLauncherSwitch = (Switch) findViewById(R.id.sync_on_launcher_switch);
        donateSwitch = (Switch) findViewById(R.id.display_donate_switch);
        compatSwitch = (Switch) findViewById(R.id.use_compat_switch);
        categoryManagerSwitch = (Switch) findViewById(R.id.display_category_manager_switch);
        payAccountManagerSwitch = (Switch) findViewById(R.id.display_pay_account_manager_switch);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_about);
        donateAuthorLayout = (LinearLayout) findViewById(R.id.ll_donate_author);
        appWidgetLayout = (LinearLayout) findViewById(R.id.ll_app_widget);
        givePermissionsLayout = (LinearLayout) findViewById(R.id.ll_give_permissions);
        checkUpdateLayout = (LinearLayout) findViewById(R.id.ll_check_update);
        autoSyncLayout = (RelativeLayout) findViewById(R.id.rl_auto_sync);
        donateLayout = (RelativeLayout) findViewById(R.id.rl_display_donate);
        syncHelpImage = (ImageView) findViewById(R.id.iv_sync_help);
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle(R.string.setting_activity_title);
        versionText.setText("V2.0");
        // Runs before the listeners below are set, so these setChecked calls neither write back to
        // Preferences nor post events.
        refreshSwitchStates();
        //动态权限申请入口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0以上需要申请权限
            givePermissionsLayout.setVisibility(View.VISIBLE);
        } else {
            // Below API 23 permissions are granted at install, so there is nothing to request and
            // the row is hidden.
            givePermissionsLayout.setVisibility(View.GONE);
        }
        // Every row routes to onClick through this activity, which dispatches on the view id.
        donateAuthorLayout.setOnClickListener(this);
        givePermissionsLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        autoSyncLayout.setOnClickListener(this);
        syncHelpImage.setOnClickListener(this);
        donateLayout.setOnClickListener(this);
        //添加桌面
        appWidgetLayout.setOnClickListener(this);

        if ("CoolApk".equals("Google")) {
            donateAuthorLayout.setVisibility(View.GONE);
            donateLayout.setVisibility(View.GONE);
            checkUpdateLayout.setVisibility(View.GONE);
        }

        // The colorful and week-view toggles post typed events. The donate, compat, category and
        // pay-account toggles further down post an untyped DataChangedEvent, and the tip and
        // launch-sync toggles only save.
        colorfulSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setColorful(isChecked);
                EventBus.post(new DataChangedEvent(DataChangedEvent.typeColorful));
            }
        });
        weekViewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setUseWeekView(isChecked);
                EventBus.post(new DataChangedEvent(DataChangedEvent.typeWeekView));
            }
        });
        showTipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setShowTip(isChecked);
            }
        });
        launcherPasswordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch has already flipped when this runs, but the preference is not written
                // here. The requested state goes to SecurityLockActivity as the "changerState"
                // extra. onActivityResult then sets the switch to whatever the preference holds,
                // so a cancelled lock screen flips it back.
                if (ignoreLockCallback) {
                    Intent intent = new Intent(context, SecurityLockActivity.class);
                    intent.putExtra("changerState", isChecked);
                    startActivityForResult(intent, 10086);
                }
            }
        });
        syncOnLauncherSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setSyncOnLauncher(isChecked);
            }
        });
        donateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setDonateDisplayed(isChecked);
                EventBus.post(new DataChangedEvent());
                // Each time the switch is turned off the donate dialog is shown once; turning it
                // on shows nothing.
                if (!isChecked) {//为取消则显示一次
                    DonateDialog.show(context);
                }
            }
        });
        compatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setCompatEnabled(isChecked);
                EventBus.post(new DataChangedEvent());
            }
        });
        categoryManagerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setCategoryManagerDisplayed(isChecked);
                EventBus.post(new DataChangedEvent());
            }
        });
        payAccountManagerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setPayAccountManagerDisplayed(isChecked);
                EventBus.post(new DataChangedEvent());
            }
        });
    }

    /**
     * 设置switch按钮的状态
     */
    private void refreshSwitchStates() {
        showTipSwitch.setChecked(Preferences.isShowTip());
        colorfulSwitch.setChecked(Preferences.isColorful());
        weekViewSwitch.setChecked(Preferences.isUseWeekView());
        launcherPasswordSwitch.setChecked(Preferences.isLauncherPasswordEnabled());
        // Sync on launch is usable only after the email is verified. Otherwise the switch is
        // disabled and shown unchecked even when the stored preference is true, and the preference
        // itself is left unchanged.
        syncOnLauncherSwitch.setEnabled(UserSession.isEmailVerified());
        syncOnLauncherSwitch.setChecked(syncOnLauncherSwitch.isEnabled() && Preferences.isSyncOnLauncher());
        syncOnLauncherSwitch.setClickable(syncOnLauncherSwitch.isEnabled());
        donateSwitch.setChecked(Preferences.isDonateDisplayed());
        compatSwitch.setChecked(Preferences.isCompatEnabled());
        // Only logged-in users can toggle the donate switch, but its checked state still comes
        // from the preference either way.
        donateSwitch.setEnabled(UserSession.isLoggedIn());
        donateSwitch.setClickable(donateSwitch.isEnabled());
        categoryManagerSwitch.setChecked(Preferences.isCategoryManagerDisplayed());
        payAccountManagerSwitch.setChecked(Preferences.isPayAccountManagerDisplayed());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, re-reads the preference, so the switch
        // matches what the lock screen actually stored.
        ignoreLockCallback = false;
        launcherPasswordSwitch.setChecked(Preferences.isLauncherPasswordEnabled());
        ignoreLockCallback = true;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first. Ids not listed below fall through and do nothing here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_donate_author:
                DonateDialog.show(context);
                return;
            case R.id.ll_give_permissions:
                showPermissionDialog();
                return;
            case R.id.ll_about:
                startActivity(new Intent(context, AboutActivity.class));
                return;
            case R.id.ll_check_update:
                UpdateChecker.checkUpdate(context, true, true);
                return;
            case R.id.ll_app_widget:
                AppWidgetSettingActivity.start(context);
                return;
            // This row only explains why its switch is disabled: one toast when not logged in,
            // another when logged in but not verified. When both conditions hold it does nothing,
            // and the switch itself takes the toggle.
            case R.id.rl_auto_sync:
                if (UserSession.isLoggedIn()) {
                    if (!UserSession.isEmailVerified()) {
                        ToastUtil.showToast(R.string.please_try_after_email_verified);
                    }
                } else {
                    ToastUtil.showToast(R.string.try_agin_after_login);
                }
                return;
            case R.id.iv_sync_help:
                HelpActivity.start(context, HelpActivity.SYNC_HELP);
                return;
            case R.id.rl_display_donate:
                // Same pattern as the auto-sync row: a toast for logged-out users, and otherwise
                // the switch handles the change.
                if (!UserSession.isLoggedIn()) {
                    ToastUtil.showToast(R.string.try_agin_after_login);
                }
                return;
        }
    }

    /**
     * 开启本app申请权限的界面
     */
    private void openSecurityApp(Context context) {
        // Tries two vendor security apps in turn, by package name, and launches the first one
        // installed. getLaunchIntentForPackage returns null when a package is absent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        if (intent != null) {
            context.startActivity(intent);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
            if (intent != null) {
                context.startActivity(intent);
            } else {
                // If neither app is installed, opens this app's details page in system settings,
                // where permissions can be granted by hand.
                intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package",
                        getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }

    }

    /**
     * 申请权限前提示必须给予的权限
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_explain_dialog_title)
                .setMessage(R.string.permission_explain_dialog_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Checked again because runtime requests only apply from API 23. Below
                        // that the row is hidden, so this branch is not reached there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ActivityCompat.requestPermissions(SettingActivity.this,
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, permissionRequestCode);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Walks the results in step with the permission names. After a denial, a true
                // rationale result means the user can still be prompted, so only a toast is shown.
                // A false result means further requests would be refused without a prompt, as in
                // the "don't ask again" case, so a settings screen opens once and the loop stops.
                // For example, if the single storage permission is refused that way, the settings
                // page opens. Empty results, as when the prompt is interrupted, skip the loop.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[i]);
                        if (showRequestPermission) {
                            ToastUtil.showToast(R.string.request_permission_after);
                        } else {
                            openSecurityApp(SettingActivity.this.context);
                            return;
                        }
                    }
                }
            }
        }
    }
}
