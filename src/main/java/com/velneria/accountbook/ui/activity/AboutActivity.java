/*
 * Shows the about screen: once data is ready it sets the toolbar title and routes taps on two text
 * views to one onClick handler. The options menu opens the official site in an outside browser or
 * falls back to the in-app web view, and the volume-down key opens a surprise screen. Views are
 * looked up through a per-activity cache keyed by resource id.
 */
package com.velneria.accountbook.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.ui.BaseActivity;

import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.activity.setting.LicenseActivity;
import com.velneria.accountbook.ui.activity.webview.WebViewActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AboutActivity extends BaseActivity {
    public Map<Integer, View> viewCache;

    public AboutActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    @Override
    public void onClick(View view) {
        Integer valueOf;
        super.onClick(view);
        if (view != null) {
            valueOf = Integer.valueOf(view.getId());
        } else {
            valueOf = null;
        }
        // A null view, or any id other than the license one, falls through to the second check;
        // ids matching neither are ignored.
        if (valueOf == null || valueOf.intValue() != R.id.tv_license) {
            if (valueOf != null && valueOf.intValue() == R.id.tv_green) {
                WebViewActivity.Companion.openUrl(getAppContext(), "https://green-android.org/");
                return;
            }
            return;
        }
        LicenseActivity.launcher.launch(getAppContext());
    }

    @Override
    public boolean onKeyDown(int i8, KeyEvent keyEvent) {
        // 音量减键打开彩蛋页面
        if (i8 == 25) {
            startActivity(new Intent(getAppContext(), SurprisedActivity.class));
        }
        // Every key, volume-down included, is still passed to the base handler.
        return super.onKeyDown(i8, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.official_website) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://www.ledger-app.example/"));
            intent.addFlags(268435456);
            // Falls back to the in-app web view when no installed activity can handle the view
            // intent, so startActivity is never called with an unresolvable intent.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                WebViewActivity.Companion.openUrl(getAppContext(), "https://www.ledger-app.example/");
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.activity_about_menu;
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        // Listeners are attached only after the base class reports data ready; both casts expect
        // the layout to define these ids as TextViews.
        setToolbarTitleRes(R.string.about_app);
        ((TextView) findCachedView(R.id.tv_license)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_green)).setOnClickListener(this);
    }

    /**
     * Hits skip findViewById; only non-null results are stored, so an id missing from the layout
     * is searched again on every call.
     */
    public View findCachedView(int i) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(i);
        if (view == null) {
            view = findViewById(i);
            if (view != null) {
                cache.put(i, view);
            } else {
                view = null;
            }
        }
        return view;
    }
}
