/*
 * Shows a two-tab screen: a record-entry fragment and a transfer fragment in a pager, with a tab
 * layout linked to that pager. Companion.start builds the launching intent and adds an optional
 * recordId and an optional pagePosition. setupViews builds both fragments and hands the activity's
 * extras to the record fragment only. It also uses those extras to pick the first page and to
 * update finishSkillMain. The save menu item calls saveCurrentRecord, which passes the save to
 * whichever fragment sits under the selected tab.
 */
package com.velneria.accountbook.ui.activity.kotlin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import com.google.android.material.tabs.TabLayout;
import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.ui.adapter.TabPagerAdapter;
import com.velneria.accountbook.ui.fragment.kotlin.AddRecordFragment;
import com.velneria.accountbook.ui.fragment.kotlin.TransferAccountFragment;
import com.velneria.accountbook.view.CustomViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AddRecordAndTransferAccountActivity extends BaseActivity {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private HashMap viewCache;
    /**
     * Index 0 holds the record fragment and index 1 the transfer fragment, in the same order as
     * the tab titles, so a tab position is also an index into this list.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Reads the selected tab position and uses it to look up the fragment, so the list order must
     * match the tab order. A fragment of any other type is ignored and nothing is saved.
     */
    private final void saveCurrentRecord() {
        TabLayout tabLayout = (TabLayout) findCachedView(R.id.tabLayout);
        Intrinsics.checkExpressionValueIsNotNull((Object) tabLayout, "tabLayout");
        int selectedTabPosition = tabLayout.getSelectedTabPosition();
        Object obj = this.fragments.get(selectedTabPosition);
        Intrinsics.checkExpressionValueIsNotNull(obj, "fs[selectedTabPosition]");
        Fragment fragment = (Fragment) obj;
        if (fragment instanceof AddRecordFragment) {
            ((AddRecordFragment) fragment).saveAndReset();
        } else if (fragment instanceof TransferAccountFragment) {
            ((TransferAccountFragment) fragment).saveAndReset();
        }
    }

    public View findCachedView(int i) {
        // The map is created on first use rather than at construction.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View findViewById = (View) this.viewCache.get(Integer.valueOf(i));
        // A null lookup is stored as well, but the next get returns null again, so a view that is
        // missing is looked up again on every call.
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
    protected void setupViews() {
        boolean shouldFinishSkillMain;
        super.setupViews();
        setToolbarTitle("");
        ArrayList arrayList = new ArrayList();
        AddRecordFragment addRecordFragment = new AddRecordFragment();
        // Only this fragment receives the extras; the transfer fragment is created without
        // arguments.
        addRecordFragment.setArguments(this.extras);
        this.fragments.add(addRecordFragment);
        this.fragments.add(new TransferAccountFragment());
        // The titles are added in the same order as the fragments, so each tab title matches the
        // fragment at the same position.
        arrayList.add("\u6536\u652f");
        arrayList.add("\u8f6c\u8d26");
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), (List<Fragment>) this.fragments);
        tabPagerAdapter.setTitles((List<String>) arrayList);
        CustomViewPager customViewPager = (CustomViewPager) findCachedView(R.id.viewPager);
        Intrinsics.checkExpressionValueIsNotNull((Object) customViewPager, "viewPager");
        customViewPager.setAdapter(tabPagerAdapter);
        ((TabLayout) findCachedView(R.id.tabLayout)).setupWithViewPager((CustomViewPager) findCachedView(R.id.viewPager));
        CustomViewPager customViewPager2 = (CustomViewPager) findCachedView(R.id.viewPager);
        Intrinsics.checkExpressionValueIsNotNull((Object) customViewPager2, "viewPager");
        Bundle bundle = this.extras;
        // With no extras, or with no pagePosition extra, the pager opens on page 0.
        customViewPager2.setCurrentItem(bundle != null ? bundle.getInt("pagePosition", 0) : 0);
        Bundle bundle2 = this.extras;
        // If the extra is missing, the value already in finishSkillMain is kept.
        if (bundle2 != null) {
            shouldFinishSkillMain = bundle2.getBoolean("finishSkillMain", this.finishSkillMain);
        } else {
            shouldFinishSkillMain = this.finishSkillMain;
        }
        this.finishSkillMain = shouldFinishSkillMain;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_record, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Integer valueOf = menuItem != null ? Integer.valueOf(menuItem.getItemId()) : null;
        // A null menu item gives a null id, so nothing is saved, but the superclass still handles
        // the call.
        if (valueOf != null && valueOf.intValue() == R.id.save) {
            saveCurrentRecord();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The mask i marks which arguments were left out. Bit 2 replaces l with null and bit 4
         * replaces num with 0. For example, a mask of 6 calls start(context, null, 0).
         */
        public static void start$default(Companion companion, Context context, Long l, Integer num, int i, Object obj) {
            if ((i & 2) != 0) {
                l = null;
            }
            if ((i & 4) != 0) {
                num = 0;
            }
            companion.start(context, l, num);
        }

        public final void start(Context context, Long l, Integer num) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, AddRecordAndTransferAccountActivity.class);
            // recordId is written only when an id is given.
            if (l != null) {
                intent.putExtra("recordId", l.longValue());
            }
            boolean validPage = true;
            // only pass a page position that exists in the pager
            if (num == null || !new IntRange(0, 1).contains(num.intValue())) {
                validPage = false;
            }
            // For example, num = 2 or null adds no pagePosition extra, so setupViews opens on page
            // 0.
            if (validPage) {
                intent.putExtra("pagePosition", (Serializable) num);
            }
            context.startActivity(intent);
        }
    }
}
