/*
 * Opens a two-tab editor whose first tab edits income and expense records and whose second edits
 * transfers. The static start methods put the record id, note id, page and shortcut flag in the
 * intent's extras. onInitViews hands the same extras to both fragments and picks the opening page
 * from "pagePosition". The save menu item calls saveAndReset on the fragment that the selected tab
 * shows. Views are looked up once and then kept in a per-activity map.
 */
package com.velneria.accountbook.ui.activity.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote;
import com.velneria.accountbook.ui.activity.SecurityLockActivity;
import com.velneria.accountbook.ui.adapter.TabPagerAdapter;
import com.velneria.accountbook.ui.fragment.AddRecordFragment;
import com.velneria.accountbook.ui.fragment.TransferAccountFragment;
import com.velneria.accountbook.view.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.storage.AppPreferences;
import app.ui.BaseActivity;
import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * The add-record screen: tab 0 adds or edits a record ("recordId" extra), tab 1 adds or edits a
 * transfer ("balanceNoteId" extra). Both fragments get the intent's extras as arguments.
 */
public final class AddRecordAndTransferAccountActivity extends BaseActivity {

    /**
     * Maps a view id to the view found for it, created on first use. A lookup that finds nothing
     * stores null, so the next call for that id searches again.
     */
    private HashMap viewCache;
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Only the two known fragment types can save. Any other fragment at that position is left
     * untouched and nothing is saved.
     */
    private final void saveCurrentRecord() {
        TabLayout tabLayout = (TabLayout) findCachedView(R.id.tabLayout);
        int selectedTabPosition = tabLayout.getSelectedTabPosition();
        // The tab position indexes fragments directly, so tab order must match the order fragments
        // were added in onInitViews.
        Fragment fragment = this.fragments.get(selectedTabPosition);
        if (fragment instanceof AddRecordFragment) {
            ((AddRecordFragment) fragment).saveAndReset();
        } else if (fragment instanceof TransferAccountFragment) {
            ((TransferAccountFragment) fragment).saveAndReset();
        }
    }

    /**
     * Returns the cached view for the id, or calls findViewById once and caches the result.
     * Calling it before the layout is set would cache a null result.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View findViewById = (View) this.viewCache.get(Integer.valueOf(i));
        if (findViewById == null) {
            findViewById = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), findViewById);
        }
        return findViewById;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_record_v2;
    }

    @Override
    protected void onInitViews() {
        // The base class sets the layout before this runs, so the pager and tab lookups below can
        // find their views.
        super.onInitViews();
        setToolbarTitle("");
        ArrayList arrayList = new ArrayList();
        // The extras may be null on a plain launch, and then both fragments get null arguments.
        Bundle extras = getIntentExtras();
        AddRecordFragment addRecordFragment = new AddRecordFragment();
        addRecordFragment.setArguments(extras);
        TransferAccountFragment transferAccountFragment = new TransferAccountFragment();
        transferAccountFragment.setArguments(extras);
        this.fragments.add(addRecordFragment);
        this.fragments.add(transferAccountFragment);
        // The titles are added in the same order as the fragments, so the first title labels the
        // record tab and the second labels the transfer tab.
        arrayList.add("\u6536\u652f");
        arrayList.add("\u8f6c\u8d26");
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), (List<Fragment>) this.fragments);
        tabPagerAdapter.setTitles((List<String>) arrayList);
        CustomViewPager customViewPager = (CustomViewPager) findCachedView(R.id.viewPager);
        customViewPager.setAdapter(tabPagerAdapter);
        ((TabLayout) findCachedView(R.id.tabLayout)).setupWithViewPager((CustomViewPager) findCachedView(R.id.viewPager));
        // "pagePosition" is 0 or 1 as the start methods write it, and it defaults to the record
        // tab when missing.
        customViewPager.setCurrentItem(extras != null ? extras.getInt("pagePosition", 0) : 0);
        if (extras != null && extras.getBoolean("fromShortcut")) {
            ShortcutManagerCompat.reportShortcutUsed(getAppContext(), "dynamic_add_one");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_record, menu);
        // The menu is inflated before calling super, so the save item is added alongside the base
        // class's items.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // A null menu item skips saving. Every item, save included, still goes on to the base
        // class.
        Integer valueOf = menuItem != null ? Integer.valueOf(menuItem.getItemId()) : null;
        if (valueOf != null && valueOf.intValue() == R.id.save) {
            saveCurrentRecord();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Opens the screen; a record id edits that record, page 1 opens the transfer tab. Null
     * arguments take the defaults: a new record on page 0, no transition.
     */
    public static void start(Context context, Long recordId, Integer pagePosition, ActivityOptionsCompat options) {
        Intent intent = new Intent(context, AddRecordAndTransferAccountActivity.class);
        if (recordId != null) {
            intent.putExtra("recordId", recordId.longValue());
        }
        // Only 0 or 1 is stored. For example, 2 or -1 is dropped and the screen opens on page 0.
        if (pagePosition != null && pagePosition >= 0 && pagePosition <= 1) {
            intent.putExtra("pagePosition", pagePosition.intValue());
        }
        ContextCompat.startActivity(context, intent, options != null ? options.toBundle() : null);
    }

    public static void startWithRecordId(Context context, Long recordId) {
        start(context, recordId, null, null);
    }

    public static void startWithNote(Context context, BalanceChangeNote note) {
        startWithNote(context, note, null);
    }

    /**
     * Opens the transfer tab editing the transfer that the balance-change note belongs to.
     */
    public static void startWithNote(Context context, BalanceChangeNote note, ActivityOptionsCompat options) {
        // A transfer is found by its balance-change note id, and page 1 makes the transfer tab
        // come up first.
        Intent intent = new Intent(context, AddRecordAndTransferAccountActivity.class)
                .putExtra("balanceNoteId", note.getId().longValue())
                .putExtra("pagePosition", 1);
        ContextCompat.startActivity(context, intent, options != null ? options.toBundle() : null);
    }

    /**
     * From a launcher shortcut or a widget: as the other shortcut screens, it opens behind the lock
     * screen when a launcher password is set. fromShortcut marks a launch by the dynamic shortcut,
     * whose use is reported.
     */
    public static void startFromShortcut(Context context, boolean fromShortcut) {
        // REORDER_TO_FRONT brings forward an instance of this screen that is already in the task,
        // rather than stacking a second copy.
        Intent intent = new Intent(context, AddRecordAndTransferAccountActivity.class)
                .putExtra("fromShortcut", fromShortcut)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (AppPreferences.hasLauncherPassword()) {
            // The intent is handed over without being started, so this screen opens only through
            // the lock screen.
            SecurityLockActivity.Companion.start(context, intent);
        } else {
            context.startActivity(intent);
        }
    }
}
