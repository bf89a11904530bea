/*
 * Screen where the user enters and verifies the Jgy account and password that the backup screens
 * check. onDataReady fills both fields from BackupSettings and wires up the clicks. Confirming
 * builds a Basic authorization header from the fields and calls verifyAccount on the Jgy URL off
 * the main thread; the pair is saved and the screen closed only in onSuccess, so confirm never
 * stores input the server did not accept. A second link clears the stored pair, and the help links
 * open the help page in a browser or in the app.
 */
package com.velneria.accountbook.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Lifecycle;

import app.network.client.ProgressDialogObserver;
import app.util.Base64Util;
import app.config.AppConfig;
import app.network.ServiceFactory;
import com.uber.autodispose.AutoDispose;
import rx.SchedulerProvider;
import app.storage.BackupSettings;
import app.ui.BaseActivity;
import app.core.ToastHelper;

import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.activity.webview.WebViewActivity;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 坚果云账号设置
 */

public final class BackupAccountConfigActivity extends BaseActivity {
    /**
     * Static launcher that other screens use to open this one, including the auto backup screen
     * when credentials are missing.
     */
    public static final BackupAccountConfigLauncher launcher = new BackupAccountConfigLauncher();
    /**
     * Views looked up by id, filled lazily by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    
    public static final class BackupAccountConfigLauncher{
        private BackupAccountConfigLauncher() {
        }
        public final void launch(@NonNull Context context){
            context.startActivity(new Intent(context,BackupAccountConfigActivity.class));
        }
    }
    
    /**
     * Same lazy lookup as the other setting screens: the first non-null findViewById result is
     * cached, and a miss returns null.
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
        return R.layout.activity_backup_account_config;
    }
    
    @Override
    protected void onDataReady() {
        super.onDataReady();
        setToolbarTitleRes(R.string.sync_jgy_account);
        // Index 0 holds the account and index 1 the password, the same order setJgyCredentials
        // takes them in.
        final String[] credentials = BackupSettings.getJgyCredentials();
        ((AppCompatEditText) findCachedView(R.id.et_account)).setText(credentials[0]);
        ((AppCompatEditText) findCachedView(R.id.et_password)).setText(credentials[1]);
        ((TextView) findCachedView(R.id.tv_jgy_help_url)).setText("https://www.app.example//help/how_backup_to_jgy");
        ((Button) findCachedView(R.id.btn_confirm)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_forget_account_and_password)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_jgy_help)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_jgy_help_url)).setOnClickListener(this);
    }
    
    @Override
    public void onClick(@Nullable final View v) {
        super.onClick(v);
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The header is "Basic " plus Base64Util.encode of account:password, so account a
                // with password b encodes a:b. The request runs on the io scheduler, results
                // arrive on the main thread, and AutoDispose ends the subscription at ON_DESTROY
                // so a late response does not reach a destroyed screen.
                ServiceFactory.createXmlApi().verifyAccount(AppConfig.getJgyUrl(), "Basic " + Base64Util.encode(((AppCompatEditText) findCachedView(R.id.et_account)).getText() + ":" + ((AppCompatEditText) findCachedView(R.id.et_password)).getText()))
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ProgressDialogObserver<ResponseBody>(getAppContext()) {
                            @Override
                            protected void onSuccess(final ResponseBody responseBody) {
                                // The fields are read again when the response arrives, so the
                                // saved pair is whatever they hold at that moment.
                                BackupSettings.setJgyCredentials(String.valueOf(((AppCompatEditText) findCachedView(R.id.et_account)).getText()),
                                        String.valueOf(((AppCompatEditText) findCachedView(R.id.et_password)).getText()));
                                ToastHelper.showText("设置成功");
                                // Closing returns to the screen that opened this one, such as the
                                // auto backup screen, whose onRestart re-checks the stored pair.
                                finish();
                            }
                        });
                break;
            case R.id.tv_forget_account_and_password:
                // Clears the stored pair and both fields without contacting the server; the auto
                // backup screen's onRestart will then turn its switch off.
                BackupSettings.setJgyCredentials(null, null);
                ((AppCompatEditText) findCachedView(R.id.et_account)).setText(null);
                ((AppCompatEditText) findCachedView(R.id.et_password)).setText(null);
                ToastHelper.showRes(R.string.delete_finish);
                break;
            case R.id.tv_jgy_help_url:
            case R.id.tv_jgy_help:
                // The browser opens only if some app can handle the link. The in-app
                // WebViewActivity is launched only when no app can handle it.
                final Intent secIntent = new Intent().setAction(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://www.app.example//help/how_backup_to_jgy"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (secIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(secIntent);
                } else {
                    WebViewActivity.openDefault(getAppContext());
                }
                break;
        }
    }
    
}
