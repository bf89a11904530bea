/*
 * Screen that lists open-source licenses read from a JSON asset. onDataReady gives the
 * RecyclerView a vertical LinearLayoutManager, parses the asset into License objects through
 * loadLicenses and hands them to a LicenseAdapter. onToolbarReady scrolls the list back to its
 * first entry. A read failure produces a toast and an empty list instead of an exception.
 */
package com.velneria.accountbook.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LicenseAdapter;
import kotlin.collections.CollectionsKt;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.ui.BaseActivity;
import app.core.ToastHelper;

import com.google.gson.Gson;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.License;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 开源信息页面
 */

public final class LicenseActivity extends BaseActivity {
    /**
     * Static launcher that other screens use to open this one.
     */
    public static final LicenseLauncher launcher = new LicenseLauncher();
    /**
     * Views looked up by id, filled lazily by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    
    public static final class LicenseLauncher{
        private LicenseLauncher() {
        }
        public final void launch(@NonNull Context context){
            context.startActivity(new Intent(context,LicenseActivity.class));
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
    public void onToolbarReady() {
        // Scrolling to position 0 makes the list start at its first license.
        super.onToolbarReady();
        ((RecyclerView) findCachedView(R.id.rv)).scrollToPosition(0);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_license;
    }
    
    @Override
    protected void onDataReady() {
        super.onDataReady();
        setToolbarTitle(getString(R.string.about_open_source));
        ((RecyclerView) findCachedView(R.id.rv)).setLayoutManager(new LinearLayoutManager(getAppContext()));
        final BaseQuickAdapter<License, BaseViewHolder> adapter = new LicenseAdapter();
        // The asset is parsed synchronously on the calling thread before the adapter is attached.
        adapter.setNewData(loadLicenses());
        ((RecyclerView) findCachedView(R.id.rv)).setAdapter(adapter);
    }
    
    /**
     * Joins every line of the asset with no separator, which is harmless because newlines in JSON
     * are only whitespace, then has Gson map the text to a list through LicenseTypeToken.
     */
    private List<License> loadLicenses() {
        // try-with-resources closes the asset stream on both success and failure; the reader only
        // wraps that stream.
        try (final InputStream inputStream = getAssets().open("license/licenseGoogleReleaseReport.json")) {
            final StringBuilder sb = new StringBuilder();
            // InputStreamReader uses the platform default charset, which is UTF-8 on Android.
            final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String temp;
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }
            // Gson needs the token's generic type, because List.class alone would lose the element
            // type.
            return new Gson().fromJson(sb.toString(), new LicenseTypeToken().getType());
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException: the user sees a toast and the screen shows an empty
        // list.
        ToastHelper.showRes(R.string.failed_parse_app_icon);
        return CollectionsKt.emptyList();
    }
}
