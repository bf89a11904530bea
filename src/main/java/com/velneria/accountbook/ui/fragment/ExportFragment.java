/*
 * Collects export options (date range, export type, an optional category filter and an optional
 * charset) and starts one of three exports. onActivityReady wires every control to this fragment
 * and feeds the category grid from the repository's LiveData. onClick routes each button, requests
 * a directory through requestDirectoryUri, then calls the matching FileImporter export.
 * buildExportInfo turns the current widget state into an ExportInfo, treating placeholder date
 * labels as no bound. Views are looked up through findCachedView, whose cache is cleared in
 * onDestroyView.
 */
package com.velneria.accountbook.ui.fragment;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseFragment;
import com.velneria.accountbook.model.ExportInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.Unit;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.adapter.CategorySelectAdapter;

import app.datepicker.DialogBuilder;

import app.importer.FileImporter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

import app.repository.AccountRepository;

import app.core.ToastHelper;

public final class ExportFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {


  /**
   * Maps view ids to views for findCachedView. Entries are valid only while the current view
   * hierarchy exists.
   */
  public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();


  /**
   * Category grid adapter. Its selection is checked before exports and copied into ExportInfo.
   */
  private final CategorySelectAdapter adapter = new CategorySelectAdapter();

  /**
   * Replaces the grid data each time the observed category list changes.
   */
  private static final void updateAdapterList(final ExportFragment exportFragment, List list) {
    Intrinsics.checkNotNullParameter(exportFragment, "this$0");
    exportFragment.adapter.setNewData(list);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_export;
  }


  @Override
  protected void onActivityReady() {
    // After the base setup, the help label gets a paint flag. The charset field starts enabled
    // only if its checkbox is already checked. Clicks and check changes are routed to this
    // fragment, and the category list is laid out as a 5-column grid.
    super.onActivityReady();
    ((TextView) findCachedView(R.id.tv_help)).getPaint().setFlags(8);
    ((EditText) findCachedView(R.id.et_custom_code)).setEnabled(((CheckBox) findCachedView(R.id.cb_custom_code)).isChecked());
    ((TextView) findCachedView(R.id.tv_help)).setOnClickListener(this);
    ((Button) findCachedView(R.id.btn_export_cdb)).setOnClickListener(this);
    ((Button) findCachedView(R.id.btn_export)).setOnClickListener(this);
    ((Button) findCachedView(R.id.btn_export_statistics)).setOnClickListener(this);
    ((TextView) findCachedView(R.id.export_star_time)).setOnClickListener(this);
    ((TextView) findCachedView(R.id.export_end_time)).setOnClickListener(this);
    ((CheckBox) findCachedView(R.id.cb_specified_categories)).setOnCheckedChangeListener(this);
    ((CheckBox) findCachedView(R.id.cb_custom_code)).setOnCheckedChangeListener(this);
    ((RecyclerView) findCachedView(R.id.list_category)).setLayoutManager(new GridLayoutManager(getHostContext(), 5));
    final ExportFragment exportFragment = this;
    // This fragment is the lifecycle owner, so LiveData stops delivering updates once the fragment
    // is destroyed.
    AccountRepository.provider.getInstance().observeCategoriesByType().observe(
            this,list -> updateAdapterList(exportFragment, list)
    );
    this.adapter.setSelectionMode(1);
    // Tapping a category selects it in the adapter by position.
    this.adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onCategorySelected(exportFragment, baseQuickAdapter, view, position));
    ((RecyclerView) findCachedView(R.id.list_category)).setAdapter(this.adapter);
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    // A null button gives a null id, which matches neither branch.
    Integer valueOf = compoundButton != null ? Integer.valueOf(compoundButton.getId()) : null;
    if (valueOf != null && valueOf.intValue() == R.id.cb_specified_categories) {
      ((RecyclerView) findCachedView(R.id.list_category)).setVisibility(isChecked ? View.VISIBLE : View.GONE);
    } else if (valueOf != null && valueOf.intValue() == R.id.cb_custom_code) {
      ((EditText) findCachedView(R.id.et_custom_code)).setEnabled(isChecked);
      // Unchecking resets the text to GBK. buildExportInfo ignores this text anyway while the box
      // is unchecked.
      if (!isChecked) {
        ((EditText) findCachedView(R.id.et_custom_code)).setText("GBK");
      }
    }
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    // A null view gives a null id, and nothing is handled.
    Integer valueOf = view != null ? Integer.valueOf(view.getId()) : null;
    if (valueOf != null && valueOf.intValue() == R.id.tv_help) {
      new androidx.appcompat.app.AlertDialog.Builder(getHostContext())
              .setTitle(R.string.help)
              .setMessage(R.string.export_description)
              .setPositiveButton(android.R.string.ok, null)
              .show();
    } else if ((valueOf != null && valueOf.intValue() == R.id.btn_export_cdb) || ((valueOf != null && valueOf.intValue() == R.id.btn_export) || (valueOf != null && valueOf.intValue() == R.id.btn_export_statistics))) {
      // All three export buttons share one directory request. The captured id valueOf picks the
      // export once the result arrives.
      requestDirectoryUri(true, new Function3<Uri, Boolean, CharSequence, Unit>() {
        @Override
        public Unit invoke(Uri uri, Boolean granted, CharSequence msg) {
          onResult(uri, granted.booleanValue(), msg);
          return Unit.INSTANCE;
        }

        public final void onResult(Uri uri, boolean granted, CharSequence msg) {
          Intrinsics.checkNotNullParameter(msg, "<anonymous parameter 2>");
          // A null uri with granted true only shows a toast. Every other combination, including
          // granted false, goes on to an export. Because only the three export ids reach this
          // callback, the final branch is the statistics button.
          if (uri == null && granted) {
            ToastHelper.show(R.string.export_cannot_access_dir);
          } else if (valueOf.intValue() == R.id.btn_export_cdb) {
            exportCdbWithPermission(ExportFragment.this);
          } else if (valueOf.intValue() == R.id.btn_export) {
            exportDataWithPermission(ExportFragment.this);
          } else {
            exportStatisticsWithPermission(ExportFragment.this);
          }
        }
      });
    } else if (valueOf != null && valueOf.intValue() == R.id.export_star_time) {
      // The picker opens on the current label text. A chosen date is written into the label, and
      // cancelling restores the choose_star_date placeholder, which buildExportInfo treats as no
      // start bound.
      DialogBuilder.show$default(new DialogBuilder(getHostContext()).setTitle(getString(R.string.choose_star_date)).setSelectedDateText(((TextView) findCachedView(R.id.export_star_time)).getText().toString()).setOnTextSelectListener(new Function1<String, Unit>() {
        @Override
        public Unit invoke(String strTime) {
          ((TextView) findCachedView(R.id.export_star_time)).setText(strTime);
          return Unit.INSTANCE;
        }
      }).setOnCancelListener(new Function0<Unit>() {
        @Override
        public Unit invoke() {
          ((TextView) findCachedView(R.id.export_star_time)).setText(getString(R.string.choose_star_date));
          return Unit.INSTANCE;
        }
      }), false, 1, null);
    } else if (valueOf != null && valueOf.intValue() == R.id.export_end_time) {
      // Works like the start date, with choose_end_date as the placeholder that means no end
      // bound.
      DialogBuilder.show$default(new DialogBuilder(getHostContext()).setTitle(getString(R.string.choose_end_date)).setSelectedDateText(((TextView) findCachedView(R.id.export_end_time)).getText().toString()).setOnTextSelectListener(new Function1<String, Unit>() {
        @Override
        public Unit invoke(String strTime) {
          ((TextView) findCachedView(R.id.export_end_time)).setText(strTime);
          return Unit.INSTANCE;
        }
      }).setOnCancelListener(new Function0<Unit>() {
        @Override
        public Unit invoke() {
          ((TextView) findCachedView(R.id.export_end_time)).setText(getString(R.string.choose_end_date));
          return Unit.INSTANCE;
        }
      }), false, 1, null);
    }
  }

  private static final void onCategorySelected(final ExportFragment exportFragment, BaseQuickAdapter baseQuickAdapter, View view, int i) {
    Intrinsics.checkNotNullParameter(exportFragment, "this$0");
    exportFragment.adapter.selectItem(i);
  }

  /**
   * These WithPermission helpers only forward to the private export methods and add no checks of
   * their own.
   */
  public static final void exportCdbWithPermission(final ExportFragment exportFragment) {
    exportFragment.exportCdb();
  }

  private final void exportCdb() {
    FileImporter.exportCdbFile(getHostContext());
  }

  public static final void exportDataWithPermission(final ExportFragment exportFragment) {
    exportFragment.exportData();
  }

  private final void exportData() {
    // With the category filter on, an empty selection shows a tip and nothing is exported. With
    // the filter off, the selection is not checked.
    if (((CheckBox) findCachedView(R.id.cb_specified_categories)).isChecked() && this.adapter.getSelectedCategories().size() <= 0) {
      ToastHelper.show(R.string.specify_category_empty_tip);
    } else {
      FileImporter.exportDataFile(getHostContext(), buildExportInfo());
    }
  }

  public static final void exportStatisticsWithPermission(final ExportFragment exportFragment) {
    exportFragment.exportStatistics();
  }

  private final void exportStatistics() {
    // Applies the same empty-category guard as exportData before the statistics export.
    if (((CheckBox) findCachedView(R.id.cb_specified_categories)).isChecked() && this.adapter.getSelectedCategories().size() <= 0) {
      ToastHelper.show(R.string.specify_category_empty_tip);
    } else {
      FileImporter.exportStatisticsFile(getHostContext(), buildExportInfo());
    }
  }

  private final ExportInfo buildExportInfo() {
    String spTime = ((TextView) findCachedView(R.id.export_star_time)).getText().toString();
    String epTime = ((TextView) findCachedView(R.id.export_end_time)).getText().toString();
    // A label that still shows its placeholder means no bound. For example, an untouched start
    // label gives star null, while a picked date gives that date's text.
    String star = Intrinsics.areEqual(spTime, getString(R.string.choose_star_date)) ? null : spTime;
    String end = Intrinsics.areEqual(epTime, getString(R.string.choose_end_date)) ? null : epTime;
    // The export type is the spinner position. The selected categories are passed along with the
    // checkbox state even when the filter is off.
    ExportInfo config = ExportInfo.newInstant().setStarStrTime(star).setEndStrTime(end).setExportType(((Spinner) findCachedView(R.id.export_type)).getSelectedItemPosition()).setSpecifiedCategories(((CheckBox) findCachedView(R.id.cb_specified_categories)).isChecked()).setCategories(this.adapter.getSelectedCategories());
    // The charset is set only when the custom box is checked and its text is non-empty; otherwise
    // ExportInfo keeps its own default.
    if (((CheckBox) findCachedView(R.id.cb_custom_code)).isChecked() && !Intrinsics.areEqual(((EditText) findCachedView(R.id.et_custom_code)).getText().toString(), "")) {
      config.setCharset(((EditText) findCachedView(R.id.et_custom_code)).getText().toString());
    }
    Intrinsics.checkNotNullExpressionValue(config, "config");
    return config;
  }

  @Override
  public void clearViewCache() {
    viewCache.clear();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the cache after the view is destroyed keeps later lookups from returning views of
    // the old hierarchy.
    clearViewCache();
  }


  /**
   * Checks the cache first, then the current root view, and stores each hit. Returns null when
   * there is no view yet or the id is absent, and misses are not cached.
   */
  public View findCachedView(int i) {
    Map<Integer, View> map = viewCache;
    View view = map.get(i);
    if (view == null) {
      View root = getView();
      if (root == null || (view = root.findViewById(i)) == null) {
        return null;
      }
      map.put(i, view);
    }
    return view;
  }
}
