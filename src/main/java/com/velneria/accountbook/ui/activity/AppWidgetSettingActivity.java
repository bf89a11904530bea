/*
 * Lets the user configure an app widget: two rows open a color dialog and three rows open a list
 * of launchable installed apps. initViews binds the row and label views, and initData attaches
 * this activity as their click listener, so initViews must run first. onClick maps each row id to
 * showColorDialog with type 1 or 2, or to showAppPicker with type 3, 4 or 5. The color dialog
 * reads and writes alpha and color pairs in AppPreferences, then broadcasts a refresh action. The
 * app picker dialog is built on first use and cached in the dialog field for later calls.
 */
package com.velneria.accountbook.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.model.PackageItem;
import com.velneria.accountbook.ui.adapter.PackageAdapter;
import app.util.ThemeColors;
import app.core.Logger;
import app.storage.AppPreferences;
import app.core.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class AppWidgetSettingActivity extends BaseActivity {

    /**
     * Clickable rows; each one is routed by its view id in onClick.
     */
    private View contentColorLayout, bgColorLayout, timeLayout, dateLayout, otherLayout;
    /**
     * Labels beside the rows; the color dialog's two buttons rewrite contentColorText or
     * bgColorText.
     */
    private TextView contentColorText, bgColorText, timeText, dateText, otherText;

    /**
     * Any Context can call this; the activity is launched with a plain explicit intent and no
     * extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AppWidgetSettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_widget_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        contentColorLayout = findViewById(R.id.ll_content_color);
        bgColorLayout = findViewById(R.id.ll_bg_color);
        timeLayout = findViewById(R.id.ll_time);
        dateLayout = findViewById(R.id.ll_date);
        otherLayout = findViewById(R.id.ll_other);

        // The casts assume these ids are TextViews in the layout; a different view type would
        // throw ClassCastException here.
        contentColorText = (TextView) findViewById(R.id.tv_content_color);
        bgColorText = (TextView) findViewById(R.id.tv_bg_color);
        timeText = (TextView) findViewById(R.id.tv_time);
        dateText = (TextView) findViewById(R.id.tv_date);
        otherText = (TextView) findViewById(R.id.tv_other);

    }

    @Override
    protected void initData() {
        super.initData();
        // The activity itself is the listener, so every row click ends up in onClick below.
        contentColorLayout.setOnClickListener(this);
        bgColorLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
    }

    /**
     * Cached app picker; it stays null until the first showAppPicker call, which creates it.
     */
    AlertDialog dialog;

    /**
     * The first call inflates the list layout, scans the installed packages, builds the adapter
     * and shows a new dialog. Later calls re-show that same dialog, so its list keeps the packages
     * found on the first call.
     */
    private void showAppPicker(int type) {
        if (dialog == null) {
            // The content view is passed only so the inflated root gets layout params;
            // attachToRoot is false, so the view goes into the dialog rather than the screen.
            View view = LayoutInflater.from(context).inflate(R.layout.activity_package_list, (ViewGroup) findViewById(android.R.id.content), false);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

            List<PackageItem> list = new ArrayList<>();
            PackageManager packageManager = getPackageManager();
            for (PackageInfo packageInfo :
                    packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
                // Only packages that have a launch intent are kept, which leaves out packages with
                // no launcher entry.
                if ((packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null)) {
                    list.add(new PackageItem(packageInfo.packageName, packageInfo.applicationInfo.loadLabel(packageManager), packageInfo.applicationInfo.loadIcon(packageManager)));
                    // loadLabel runs a second time here just to build the log line.
                    Logger.log(packageInfo.packageName + ":" + packageInfo.applicationInfo.loadLabel(packageManager));
                }
            }
            final PackageAdapter adapter = new PackageAdapter(list);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                    // The position indexes the adapter's data list; a tap shows the app's label as
                    // a toast and leaves the dialog open.
                    ToastHelper.showText(((PackageItem) adapter.getData().get(position)).getLabel().toString());
                }
            });

            recyclerView.setAdapter(adapter);

            // The positive button has no listener, so pressing it just dismisses the dialog, and
            // the cached instance can be shown again.
            dialog = new AlertDialog.Builder(context).setView(view)
                    .setPositiveButton("确定", null)
                    .setTitle("标题")
                    .show();
        } else {
            dialog.show();
        }
    }


    /**
     * Type 2 edits the background keys, and any other value edits the content keys. The dialog
     * previews the chosen color at the chosen alpha, and its buttons either save or remove both
     * keys.
     */
    private void showColorDialog(int type) {
        // One-element arrays serve as mutable cells that the anonymous listeners below can both
        // read and write.
        final int alpha[] = new int[1];
        final int colors[] = new int[1];
        final TextView targetText;
        final String ALPHA_KEY, COLOR_KEY;
        if (type == 2) {
            targetText = bgColorText;
            ALPHA_KEY = "KEY_APP_WIDGET_BG_ALPHA";
            COLOR_KEY = "KEY_APP_WIDGET_BG_COLOR";
            // The background alpha defaults to 255 (opaque), while the content alpha below
            // defaults to 0. Both colors default to TRANSPARENT.
            alpha[0] = AppPreferences.INSTANCE.getInt(ALPHA_KEY, 255);
            colors[0] = AppPreferences.INSTANCE.getInt(COLOR_KEY, Color.TRANSPARENT);
        } else {
            targetText = contentColorText;
            ALPHA_KEY = "KEY_APP_WIDGET_CONTENT_ALPHA";
            COLOR_KEY = "KEY_APP_WIDGET_CONTENT_COLOR";
            alpha[0] = AppPreferences.INSTANCE.getInt(ALPHA_KEY, 0);
            colors[0] = AppPreferences.INSTANCE.getInt(COLOR_KEY, Color.TRANSPARENT);
        }
        View colorPickerView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_color, null);
        final ImageView colorPreveiw = (ImageView) colorPickerView.findViewById(R.id.iv_review);
        final LineColorPicker primaryColorPicker = (LineColorPicker) colorPickerView
                .findViewById(R.id.primaryColorPicker);
        final LineColorPicker secondaryColorPicker = (LineColorPicker) colorPickerView
                .findViewById(R.id.secondaryColorPicker);
        final SeekBar alphaSeekBar = (SeekBar) colorPickerView
                .findViewById(R.id.sb_alpha);
        // Converts the 0–255 alpha to a 0–100 progress value. For example, 255 gives 100, and 128
        // gives 50.19, which truncates to 50.
        alphaSeekBar.setProgress((int) ((alpha[0] / 255f) * 100));
        colorPreveiw.setBackgroundColor(colors[0]);
        // setBackgroundColor installs a color drawable, and the stored alpha is applied to that
        // drawable afterwards.
        colorPreveiw.getBackground().setAlpha(alpha[0]);
        primaryColorPicker.setColors(ThemeColors.getDefaultColors(getApplicationContext()));
        primaryColorPicker
                .setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        // Picking a primary color replaces the secondary palette with the shade
                        // set for that color and preselects the primary color in it.
                        secondaryColorPicker.setColors(ThemeColors
                                .getColorSet(getApplicationContext(), primaryColorPicker.getColor()));
                        secondaryColorPicker
                                .setSelectedColor(primaryColorPicker.getColor());
                    }
                });
        secondaryColorPicker
                .setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        // Only this listener writes colors[0]; the primary listener changes the
                        // palette but not the saved color.
                        colors[0] = color;
                        colorPreveiw.setBackgroundColor(color);
                        // The alpha is reapplied because the new background color replaces the one
                        // the earlier alpha was set on.
                        colorPreveiw.getBackground().setAlpha(alpha[0]);
                    }
                });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress back to 0–255 by truncation. For example, 50 gives 127.5, which
                // becomes 127.
                alpha[0] = (int) ((progress / 100f) * 255);
                colorPreveiw.getBackground().setAlpha(alpha[0]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        new AlertDialog.Builder(context).setTitle("选择颜色")
                .setView(colorPickerView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        targetText.setText("自定义");
                        // The alpha is recomputed from the seek bar rather than taken from
                        // alpha[0]. Confirming without changes can still shift it: a stored 128
                        // becomes progress 50 and is saved as 127.
                        AppPreferences.INSTANCE.putInt(ALPHA_KEY, (int) ((alphaSeekBar.getProgress() / 100f) * 255));
                        AppPreferences.INSTANCE.putInt(COLOR_KEY, colors[0]);
                        // Sends the refresh action so receivers of it can redraw the widget with
                        // the new values.
                        sendBroadcast(new Intent("com.velneria.accountbook.action.REFRESH_APPWIDGET"));
                    }
                })
                .setNegativeButton("默认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        targetText.setText("默认");
                        // Removing both keys makes the next read in this dialog fall back to the
                        // defaults chosen above.
                        AppPreferences.INSTANCE.remove(ALPHA_KEY);
                        AppPreferences.INSTANCE.remove(COLOR_KEY);
                        sendBroadcast(new Intent("com.velneria.accountbook.action.REFRESH_APPWIDGET"));
                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first; ids not listed in the switch get no extra handling here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_content_color:
                showColorDialog(1);
                break;
            case R.id.ll_bg_color:
                showColorDialog(2);
                break;
            case R.id.ll_time:
                showAppPicker(3);
                break;
            case R.id.ll_date:
                showAppPicker(4);
                break;
            case R.id.ll_other:
                showAppPicker(5);
                break;
        }
    }
}
