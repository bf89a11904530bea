/*
 * Shows history in four tabbed pages (by day, month, year and a custom range), all held in one
 * fragment list that the pager, the tab listener, the toolbar and the menu index by the current
 * position. The selected tab is saved in onStop and restored in onDataReady. Menu items and tab
 * reselection reach the current page only when it implements the matching interface. Shortcut
 * launches pass through the security lock screen when a launcher password is set.
 */
package com.velneria.accountbook.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velneria.accountbook.view.CustomViewPager;
import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.fragment.history.HistoryByCustomFragment;
import com.velneria.accountbook.ui.fragment.history.HistoryByDayFragment;
import com.velneria.accountbook.ui.fragment.history.HistoryByMonthFragment;
import com.velneria.accountbook.ui.fragment.history.HistoryByYearFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.storage.AppPreferences;
import app.ui.BaseActivity;
import app.util.ShortcutHelper;

import com.velneria.accountbook.ui.adapter.TabPagerAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.callbacks.ActivityCallbacks;

public final class HistoryActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    public Map<Integer, View> viewCache;
    /**
     * The order must match the tab titles in onDataReady, because pager and tab positions index
     * straight into this list.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public HistoryActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    /**
     * Gives the anonymous tab listener below access to the fragment list.
     */
    public static final ArrayList access$getFragments$p(HistoryActivity activity) {
        return activity.fragments;
    }

    @Override
    public void onToolbarReady() {
        super.onToolbarReady();
        // Needs onDataReady to have filled the list, since get on an empty list throws; a page
        // that does not implement ActivityCallbacks is left as it is.
        Object obj = this.fragments.get(((CustomViewPager) findCachedView(R.id.viewPager)).getCurrentItem());
        Fragment fragment = (Fragment) obj;
        if (fragment instanceof ActivityCallbacks) {
            ((ActivityCallbacks) fragment).scrollToTop();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.activity_history_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Menu actions reach only the page now shown; pages without the listener interface ignore
        // them, and the event still goes on to the base class.
        Object obj = this.fragments.get(((CustomViewPager) findCachedView(R.id.viewPager)).getCurrentItem());
        Fragment fragment = (Fragment) obj;
        if (fragment instanceof HistoryActivityListener) {
            int itemId = menuItem.getItemId();
            if (itemId == R.id.go_today) {
                ((HistoryActivityListener) fragment).resetToToday();
            } else if (itemId == R.id.show_statement) {
                ((HistoryActivityListener) fragment).openStatement();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved on every stop so the next visit reopens the same tab.
        AppPreferences.setLastHistoryIndex(((TabLayout) findCachedView(R.id.tabLayout)).getSelectedTabPosition());
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        setToolbarTitle("");
        ArrayList arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.by_day));
        arrayList.add(getString(R.string.by_month));
        arrayList.add(getString(R.string.by_year));
        arrayList.add(getString(R.string.custom));
        this.fragments.add(HistoryByDayFragment.Companion.newInstance());
        this.fragments.add(HistoryByMonthFragment.Companion.newInstance());
        this.fragments.add(HistoryByYearFragment.Companion.newInstance());
        this.fragments.add(HistoryByCustomFragment.Companion.newInstance());
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        ArrayList<Fragment> arrayList2 = this.fragments;
        TabPagerAdapter adapter = new TabPagerAdapter(supportFragmentManager, arrayList2);
        adapter.setTitles(arrayList);
        ((CustomViewPager) findCachedView(R.id.viewPager)).setAdapter(adapter);
        ((CustomViewPager) findCachedView(R.id.viewPager)).setOffscreenPageLimit(this.fragments.size());
        ((TabLayout) findCachedView(R.id.tabLayout)).setupWithViewPager((CustomViewPager) findCachedView(R.id.viewPager));
        ((TabLayout) findCachedView(R.id.tabLayout)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab scrolls its page to the top; a null tab falls back
                // to the pager's current item.
                Object obj = HistoryActivity.access$getFragments$p(HistoryActivity.this)
                        .get(tab != null ? tab.getPosition()
                        : ((CustomViewPager) HistoryActivity.this.findCachedView(R.id.viewPager)).getCurrentItem());
                Fragment fragment = (Fragment) obj;
                if (fragment instanceof ActivityCallbacks) {
                    ((ActivityCallbacks) fragment).scrollToTop();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                HistoryActivity activity = HistoryActivity.this;
                ViewPager pager = (CustomViewPager) activity.findCachedView(R.id.viewPager);
                // Raises the offscreen limit to at least position + 1 and never lowers it: with
                // the limit set to the page count (4), selecting tab 2 gives max(4, 3) = 4.
                int offscreenPageLimit = ((CustomViewPager) HistoryActivity.this.findCachedView(R.id.viewPager)).getOffscreenPageLimit();
                int position;
                if (tab != null) {
                    position = tab.getPosition();
                } else {
                    position = 0;
                }
                position++;
                pager.setOffscreenPageLimit(Math.max(offscreenPageLimit, position));
            }
        });
        // The listener is registered before this restore so the restored selection reaches it too;
        // getTabAt returns null for an out-of-range saved index, leaving the default tab in place.
        TabLayout.Tab tabAt = ((TabLayout) findCachedView(R.id.tabLayout)).getTabAt(AppPreferences.getLastHistoryIndex());
        if (tabAt != null) {
            tabAt.select();
        }
        BaseBundle bundle = getIntentExtras();
        // Only shortcut launches report use of the dynamic history shortcut.
        if (bundle != null && bundle.getBoolean("fromShortcut")) {
            ShortcutHelper.Companion.getInstance(getAppContext()).reportShortcutUsed("dynamic_history");
        }
    }

    /**
     * Same per-id cache as the other screens: hits skip findViewById and misses are not stored.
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

    public static void start(Context context) {
        Companion.start(context);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, HistoryActivity.class));
        }

        public final void startFromShortcut(Context context) {
            // With a launcher password set, the prepared intent is handed to the lock screen
            // instead of being started directly.
            Intent addFlags = new Intent(context, HistoryActivity.class).putExtra("fromShortcut", true).addFlags(131072).addFlags(4194304);
            if (AppPreferences.hasLauncherPassword()) {
                SecurityLockActivity.Companion.start(context, addFlags);
            } else {
                context.startActivity(addFlags);
            }
        }
    }

    /**
     * Implemented by history pages that respond to the menu's go-today and show-statement items.
     */
    public interface HistoryActivityListener {
        void resetToToday();

        void openStatement();
    }
}
