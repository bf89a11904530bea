/*
 * Draws a clock-style widget with this month's income, outgoings and remaining budget, plus
 * today's Gregorian and lunar dates, over a background whose colour and alpha are saved per widget
 * id. Lifecycle callbacks mostly hand off to WithClockAppWidgetService: update and enable start
 * it, disable stops it, and deletion clears the stored preferences of each removed id. The drawing
 * itself is in the public static updateWidgetViews, which needs no provider instance. That method
 * queries the repository, formats the text, binds three click intents with request codes 200–202
 * and pushes the views.
 */
package com.velneria.accountbook.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;

import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.activity.WithClockAppWidgetConfigureActivity;
import com.velneria.accountbook.ui.receiver.AppWidgetClickReceiver;
import com.velneria.accountbook.ui.services.WithClockAppWidgetService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import app.config.AppConfig;
import app.repository.AccountRepository;
import app.util.ChineseLunarCalendar;
import app.util.DateUtils;
import app.util.MoneyFormatter;

/**
 * Implementation of App Widget functionality.
 */
public class WithClockAppWidget extends AppWidgetProvider {

    /**
     * Same explicit-broadcast construction as the budget widget, but tagged with this class name;
     * the request code is what keeps the three per-view intents distinct.
     */
    protected static PendingIntent createClickIntent(Context context,
                                                     int requestCode,
                                                     @IdRes int clickViewId) {
        Intent intent = new Intent(AppConfig.ACTION_WIDGET_CLICK);
        intent.putExtra("APP_WIDGET_CLASS_NAME",
                WithClockAppWidget.class.getName());
        intent.putExtra("APP_WIDGET_CLICK_VIEW_ID",
                clickViewId);
        intent.setPackage(context.getPackageName());
        intent.setClass(context, AppWidgetClickReceiver.class);
        int version = Build.VERSION.SDK_INT;
        return PendingIntent.getBroadcast(context,
                requestCode,
                intent,
                version >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Each tappable view gets its own intent and request code, so a tap on the time or the
     * calendar reports that view's id rather than the layout's.
     */
    public static void bindClickIntents(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.tv_time,
                createClickIntent(context, 201, R.id.tv_time));
        views.setOnClickPendingIntent(R.id.tv_calendar,
                createClickIntent(context, 202, R.id.tv_calendar));
        views.setOnClickPendingIntent(R.id.layout_main,
                createClickIntent(context, 200, R.id.layout_main));
    }

    public static void updateWidgetViews(Context context,
                                         AppWidgetManager appWidgetManager,
                                         int widgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_withclock);
        // Income and outgoings cover the first of the month through today; the third argument is 0
        // for income and 1 for outgoings, and each figure is a separate repository query.
        double income = AccountRepository.getInstance()
                .getTotalMoney(DateUtils.getFirstOfMonth(),
                        DateUtils.getToday(),
                        0, 2);
        double outgoings = AccountRepository.getInstance()
                .getTotalMoney(DateUtils.getFirstOfMonth(),
                        DateUtils.getToday(),
                        1, 2);
        double budget = AccountRepository.getInstance()
                .getCurrentBudget();
        // The shown budget is the current budget minus outgoings. Example: budget 2000 and
        // outgoings 750 show 1250; overspending shows a negative amount.
        views.setTextViewText(R.id.tv_budget_title,
                "预算：" +
                        MoneyFormatter.formatMoney(budget - outgoings));
        views.setTextViewText(R.id.tv_income,
                "收入："
                        + MoneyFormatter.formatMoney(income));
        views.setTextViewText(R.id.tv_outgoings,
                "支出："
                        + MoneyFormatter.formatMoney(outgoings));
        // One timestamp feeds both the lunar and the Gregorian text, so the two parts always
        // describe the same moment.
        long time = System.currentTimeMillis();
        String lunarDateString = ChineseLunarCalendar.getLunarDateFromMillis(time);
        // The default-locale formatter is cast so a custom pattern can be applied; "MM/dd EEE"
        // gives text such as "03/05 Tue" in an English locale.
        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
        formatter.applyPattern("MM/dd EEE");
        String calendarDate = formatter.format(time);
        views.setTextViewText(R.id.tv_calendar,
                calendarDate + " | " + lunarDateString);
        bindClickIntents(context, views);
        // The stored alpha runs from 0 to 255; the default of 125 is about half transparent.
        int defaultAlpha = 125;
        int alpha = WithClockAppWidgetConfigureActivity.loadPref(context,
                widgetId,
                "_bg_alpha",
                defaultAlpha);
        int defaultColor = Color.WHITE;
        int color = WithClockAppWidgetConfigureActivity.loadPref(context, widgetId, "_bg", defaultColor);
        // The stored colour's own alpha byte is dropped and replaced by the separate alpha
        // preference. Example: 0xFF336699 with alpha 125 becomes 0x7D336699, and the white default
        // becomes 0x7DFFFFFF.
        int r = (color & 0x00ff0000) >> 16;
        int g = (color & 0x0000ff00) >> 8;
        int b = (color & 0x000000ff);
        // RemoteViews cannot hold view objects, so the background is set by naming the
        // setBackgroundColor method to be called on the remote view.
        views.setInt(R.id.layout_main,
                "setBackgroundColor",
                Color.argb(alpha, r, g, b));
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Nothing is drawn here; the ids to refresh are handed to the service.
        WithClockAppWidgetService.startWidgetService(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        // The first instance being added starts the service without specific ids.
        WithClockAppWidgetService.startWidgetService(context, null);
    }

    @Override
    public void onDisabled(Context context) {
        // Runs once the last instance is removed, so the service stops only when no widget of this
        // type remains.
        WithClockAppWidgetService.stopWidgetService(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Removes the stored colour and alpha of each deleted widget.
            WithClockAppWidgetConfigureActivity.clearPrefs(context, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Runs for every broadcast except the disabled one, after the superclass dispatch. An
        // update broadcast therefore starts the service twice: once with ids from onUpdate and
        // once with null.
        if (!AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) {
            WithClockAppWidgetService.startWidgetService(context, null);
        }
    }
}
