/*
 * Shows export and import as two tabs inside a bottom sheet, with a toolbar whose back icon
 * dismisses the sheet. onCreateView inflates the layout and tints the toolbar and tabs with the
 * theme's primary color. It then fills a pager with an ExportFragment and an ImportFragment and
 * links the tab strip to that pager.
 */
package com.velneria.accountbook.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velneria.accountbook.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.velneria.accountbook.ui.fragment.ExportFragment;
import com.velneria.accountbook.ui.fragment.ImportFragment;

import java.util.ArrayList;
import java.util.List;

import com.velneria.accountbook.ui.adapter.TabPagerAdapter;

import app.util.ThemeManager;

public class ExportAndImportSheet extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_export_import, viewGroup, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager viewPager = view.findViewById(R.id.view_pager);

        // The color is resolved from the current theme's colorPrimary attribute, so the sheet
        // follows the active theme.
        int primaryColor = ThemeManager.resolveThemeAttr(getContext(), R.attr.colorPrimary);
        toolbar.setBackgroundColor(primaryColor);
        tabLayout.setBackgroundColor(primaryColor);
        toolbar.setTitle(R.string.export_and_import);
        toolbar.setNavigationIcon(R.drawable.ic_nav_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The two lists run in parallel: index 0 is export and index 1 is import, so titles must
        // be added in the same order as fragments.
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        fragmentList.add(new ExportFragment());
        fragmentList.add(new ImportFragment());
        titleList.add(getString(R.string.export));
        titleList.add(getString(R.string.import_data));

        // The child fragment manager ties the pages' lifecycle to this sheet rather than to the
        // host activity.
        TabPagerAdapter sheetPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragmentList);
        sheetPagerAdapter.setTitles(titleList);
        viewPager.setAdapter(sheetPagerAdapter);
        // The limit equals the page count, here 2, so both pages stay created while the user
        // switches between tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabLayout.setupWithViewPager(viewPager);


        // Gives the dialog window the bottom_sheet_dialog_animation style in place of its default
        // animations.
        getDialog().getWindow().setWindowAnimations(R.style.bottom_sheet_dialog_animation);
        return view;
    }


}
