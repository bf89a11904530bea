/*
 * Shows the main settings screen. onDataReady fills the version label and three preference
 * switches, then wires click listeners to this activity and change listeners to static handlers
 * that write AppPreferences. onClick routes each row by view id to another screen, a dialog, or
 * the storage-directory flow, which first checks for a usable document tree through
 * hasPersistedUriPermission. The launcher-password switch opens a lock screen with request code
 * 10088. onActivityResult then re-syncs the switch while passwordSwitchListening is false, so the
 * sync does not open the lock screen again. Views are looked up through findCachedView, which
 * memoizes findViewById per id.
 */
package com.velneria.accountbook.ui.activity.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.SettingsChangedEvent;

import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.activity.AboutActivity;
import com.velneria.accountbook.ui.activity.FlashActivity;
import com.velneria.accountbook.ui.activity.SecurityLockActivity;
import com.velneria.accountbook.ui.activity.webview.WebViewActivity;

import app.ui.BaseActivity;
import app.util.ChineseDateUtils;
import app.config.AppConfig;
import app.dialog.DonateDialog;
import app.dialog.NewYearDialog;
import app.storage.AppPreferences;
import app.storage.StorageAccess;
import app.core.AppContextHolder;
import app.core.ToastHelper;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SettingActivity extends BaseActivity {
    public static final Companion companion = new Companion();
    /**
     * Maps view ids to views already found. findCachedView fills it lazily and nothing clears it,
     * so entries live as long as the activity.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Gate for onLauncherPasswordChecked. It is true except during the programmatic setChecked in
     * onActivityResult.
     */
    private boolean passwordSwitchListening = true;

    /**
     * Loads the three switch states from preferences. onDataReady calls this before attaching the
     * change listeners, so these setChecked calls fire no handler.
     */
    private final void refreshSwitches() {
        ((Switch) findCachedView(R.id.show_tip_next_switch)).setChecked(AppPreferences.isShowHighLightNext());
        ((Switch) findCachedView(R.id.launcher_password_switch)).setChecked(AppPreferences.hasLauncherPassword());
        ((Switch) findCachedView(R.id.use_compat_switch)).setChecked(AppPreferences.isCompatRemarkDialog());
    }

    /**
     * Opens a screen where the user can grant permissions. Launch intents for two hard-coded
     * package names are tried in order, and the first one that resolves is started and ends the
     * method. When neither resolves, it falls back to the platform's application-details settings.
     */
    private final void openPermissionManager(Context context) {
        Intent next = new Intent();
        Intent packageIntent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        if (packageIntent != null) {
            context.startActivity(packageIntent);
            return;
        }
        Intent packageIntent2 = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
        if (packageIntent2 != null) {
            context.startActivity(packageIntent2);
            return;
        }
        next.addFlags(268435456);
        next.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Uri.fromParts builds a package:<this app's package name> URI, which points the details
        // screen at this app.
        next.setData(Uri.fromParts("package", getPackageName(), (String) null));
        startActivity(next);
    }

    /**
     * Reports whether a usable storage directory exists, and may replace the stored one as a side
     * effect. A stored URI counts only if DocumentFile resolves it to a tree that exists.
     * Otherwise the persisted grants are scanned in order. The first grant with both read and
     * write permission whose tree canWrite is saved through AppPreferences.setDirectoryUri and
     * accepted. Example: no stored URI and grants [read-only A, read-write writable B] saves B and
     * returns true; with no match it returns false.
     */
    private final boolean hasPersistedUriPermission() {
        boolean hasUrl;
        List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
        Uri uri = AppPreferences.getDirectoryUri();
        if (uri != null) {
            DocumentFile directory = DocumentFile.fromTreeUri(getAppContext(), uri);
            hasUrl = directory != null && directory.exists();
        } else {
            hasUrl = false;
        }
        if (hasUrl) {
            return hasUrl;
        }
        // Adopt the first persisted directory that is still readable and writable
        for (UriPermission uri2 : persistedUriPermissions) {
            DocumentFile fromTreeUri = DocumentFile.fromTreeUri(getAppContext(), uri2.getUri());
            if (uri2.isWritePermission() && uri2.isReadPermission()) {
                if (fromTreeUri != null && fromTreeUri.canWrite()) {
                    AppPreferences.setDirectoryUri(uri2.getUri());
                    return true;
                }
            }
        }
        return hasUrl;
    }

    /**
     * Positive-button handler of the revoke dialog; the dialog and which arguments are ignored.
     */
    private static final void onConfirmRevoke(SettingActivity activity, DialogInterface dialog, int which) {
        activity.resetAndRestart();
    }

    /**
     * Passes the switch state straight to resetTourHints.
     */
    private static final void onShowTipChecked(CompoundButton comp, boolean isChecked) {
        AppPreferences.resetTourHints(isChecked);
    }

    /**
     * Does nothing while passwordSwitchListening is false. Otherwise it opens the lock screen with
     * request code 10088, the code onActivityResult watches, passing the on/off state the user
     * asked for.
     */
    private static final void onLauncherPasswordChecked(SettingActivity activity, CompoundButton buttonView, boolean isChecked) {
        if (activity.passwordSwitchListening) {
            SecurityLockActivity.Companion.launch(activity, 10088, isChecked);
        }
    }

    /**
     * Saves the choice and posts SettingsChangedEvent so subscribers can pick up the new
     * remark-dialog mode.
     */
    private static final void onCompatChecked(CompoundButton buttonView, boolean checked) {
        AppPreferences.setCompatRemarkDialog(checked);
        EventBus.post(new SettingsChangedEvent());
    }

    /**
     * Clears the stored directory first, so the base class's directory request that follows starts
     * with none set.
     */
    private final void resetAndRestart() {
        AppPreferences.setDirectoryUri((Uri) null);
        BaseActivity.requestDirectoryUri$default(this, false, null, 3, null);
    }

    /**
     * Returns the view for id i and calls findViewById only on a cache miss. A view that is not
     * found is not cached, so later calls search again, and null is returned for an id absent from
     * the layout.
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
        return R.layout.activity_setting;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int i = requestCode;
        super.onActivityResult(i, resultCode, data);
        // Only the lock-screen result is handled. The switch is set from the stored password state
        // rather than from resultCode, so a cancelled lock screen leaves it matching what is
        // actually stored.
        if (i == 10088) {
            // Sync the switch without triggering its listener again
            this.passwordSwitchListening = false;
            ((Switch) findCachedView(R.id.launcher_password_switch)).setChecked(AppPreferences.hasLauncherPassword());
            this.passwordSwitchListening = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id; a null view leaves i null, so no branch runs. The body
        // sits in try/catch with sneakyThrow because URLDecoder.decode(String, String) declares
        // the checked UnsupportedEncodingException, which onClick cannot declare.
        try {
            super.onClick(v);
            Integer i = null;
            if (v != null) {
                i = Integer.valueOf(v.getId());
            }
            if (i != null && i.intValue() == R.id.tv_show_welcome) {
                FlashActivity.Companion.startWithWelcome$default(FlashActivity.Companion, getAppContext(), false, 2, null);
            } else if (i != null && i.intValue() == R.id.ll_about) {
                startActivity(new Intent(getAppContext(), AboutActivity.class));
            } else if (i != null && i.intValue() == R.id.tv_give_permissions) {
                // With a usable directory, a non-cancelable dialog shows the URL-decoded storage
                // URI and offers to revoke it. Without one, the directory flow starts at once.
                if (hasPersistedUriPermission()) {
                    new AlertDialog.Builder(this).setTitle(R.string.tip)
                            .setMessage(getString(R.string.cancel_authorization_tip, URLDecoder.decode(String.valueOf(StorageAccess.getStorageUri()), "UTF-8")))
                            .setPositiveButton(R.string.cancel_authorization, (dialog, which) -> onConfirmRevoke(this, dialog, which))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setCancelable(false)
                            .show();
                } else {
                    resetAndRestart();
                }
            } else if (i != null && i.intValue() == R.id.tv_donate_author) {
                DonateDialog.launcher.show(getAppContext());
            } else if (i != null && i.intValue() == R.id.tv_backup_setting) {
                AutoBackupSettingActivity.launcher.launch(getAppContext());
            } else if (i != null && i.intValue() == R.id.tv_interface_setting) {
                ActivityInterfaceSetting.launcher.start(getAppContext());
            } else if (i != null && i.intValue() == R.id.tv_update_log) {
                WebViewActivity.start(getAppContext(), AppConfig.url);
            } else if (i != null && i.intValue() == R.id.btnRedPacket) {
                NewYearDialog.launcher.show(getAppContext());
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 10086. A denied entry (grant result -1) shows a failure toast
        // when a rationale may still be shown. On the first denied entry where no rationale
        // applies, it opens the permission manager and stops scanning. Example: two denials that
        // both allow a rationale show two toasts.
        if (requestCode == 10086) {
            int length = grantResults.length;
            int i = 0;
            while (i < length) {
                if (grantResults[i] == -1) {
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        openPermissionManager(getAppContext());
                        return;
                    }
                    ToastHelper.show(R.string.request_permission_failed);
                }
                i++;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once, so the red-packet button follows the flag and
        // the holiday check each time the screen returns to the front.
        if (AppContextHolder.isRedPacketEnabled() || ChineseDateUtils.isSpringHoliday()) {
            ((Button) findCachedView(R.id.btnRedPacket)).setVisibility(View.VISIBLE);
        } else {
            ((Button) findCachedView(R.id.btnRedPacket)).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        setToolbarTitleRes(R.string.setting);
        ((TextView) findCachedView(R.id.tv_version)).setText(AppContextHolder.getVersionName());
        // Switch states are loaded before the listeners below are attached, so loading them
        // triggers no handler.
        refreshSwitches();
        ((TextView) findCachedView(R.id.tv_backup_setting)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_donate_author)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_give_permissions)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_interface_setting)).setOnClickListener(this);
        ((LinearLayout) findCachedView(R.id.ll_about)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_update_log)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_show_welcome)).setOnClickListener(this);
        ((Button) findCachedView(R.id.btnRedPacket)).setOnClickListener(this);
        // The donation entry is hidden for one specific distribution channel.
        if ("Google".equals(AppContextHolder.getChannel())) {
            ((TextView) findCachedView(R.id.tv_donate_author)).setVisibility(View.GONE);
        }
        ((Switch) findCachedView(R.id.show_tip_next_switch)).setOnCheckedChangeListener((button, isChecked) -> onShowTipChecked(button, isChecked));
        ((Switch) findCachedView(R.id.launcher_password_switch)).setOnCheckedChangeListener((button, isChecked) -> onLauncherPasswordChecked(this, button, isChecked));
        ((Switch) findCachedView(R.id.use_compat_switch)).setOnCheckedChangeListener((button, isChecked) -> onCompatChecked(button, isChecked));
    }

    // Rethrows any throwable unchanged, checked exceptions included
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is.
        // The RuntimeException return type lets callers write "throw sneakyThrow(...)" so the
        // compiler sees the branch end.
        throw (T) thrown;
    }

    /**
     * Static entry point; start opens this screen from any Context.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, SettingActivity.class));
        }
    }
}
