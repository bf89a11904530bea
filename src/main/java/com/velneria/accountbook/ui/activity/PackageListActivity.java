/*
 * Shows every launchable installed app in a vertical list. initData scans PackageManager for
 * packages that have a launch intent and wraps each one in a PackageItem with its name, label and
 * icon. It then feeds the list to PackageAdapter with a linear layout manager. Tapping an item
 * shows its label as a toast and closes the activity.
 */
package com.velneria.accountbook.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.model.PackageItem;
import com.velneria.accountbook.ui.adapter.PackageAdapter;
import app.core.Logger;
import app.core.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class PackageListActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_package_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

    }

    @Override
    protected void initData() {
        super.initData();
        // The whole scan, including loading each label and icon, runs inside initData before the
        // list is shown.
        List<PackageItem> list = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        for (PackageInfo packageInfo :
                packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
            // Packages with no launch intent are skipped, so only apps that can be opened from a
            // launcher appear.
            if ((packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null)) {
                list.add(new PackageItem(packageInfo.packageName, packageInfo.applicationInfo.loadLabel(packageManager), packageInfo.applicationInfo.loadIcon(packageManager)));
                Logger.log(packageInfo.packageName + ":" + packageInfo.applicationInfo.loadLabel(packageManager));
            }
        }
        // A layout manager is set here, before the adapter is attached below.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        final PackageAdapter adapter = new PackageAdapter(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Shows the tapped app's label, then finish closes the activity.
                ToastHelper.showText(((PackageItem) adapter.getData().get(position)).getLabel().toString());
                finish();
            }
        });

        recyclerView.setAdapter(adapter);

    }
}
