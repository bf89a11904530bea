/*
 * Handles clicks from the app's home-screen widgets: it reads which widget class sent the click
 * and which view id was tapped, then starts the matching activity. Every activity start adds
 * FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an activity. After a clock widget
 * click it starts the clock widget service again; after a budget widget click it redraws every
 * budget widget instance.
 */
package com.velneria.accountbook.ui.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.provider.CalendarContract;

import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.activity.FlashActivity;
import com.velneria.accountbook.ui.services.WithClockAppWidgetService;
import com.velneria.accountbook.ui.widget.BudgetAppWidget;
import com.velneria.accountbook.ui.widget.WithClockAppWidget;

import app.config.AppConfig;

public class AppWidgetClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (AppConfig.WIDGET_CLICK_ACTION.equals(intent.getAction())) {
            String stringExtra = intent.getStringExtra("APP_WIDGET_CLASS_NAME");
            // A missing view id arrives as 0, which matches neither tv_time nor tv_calendar, so it
            // falls through to FlashActivity.
            int intExtra = intent.getIntExtra("APP_WIDGET_CLICK_VIEW_ID", 0);
            if (stringExtra.equals(WithClockAppWidget.class.getName())) {
                Intent intent2;
                // tv_time opens the alarm list, tv_calendar opens the calendar app, and any other id
                // starts FlashActivity.
                if (intExtra != R.id.tv_time) {
                    if (intExtra != R.id.tv_calendar) {
                        intent2 = FlashActivity.createIntent(context);
                    } else {
                        intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.addCategory(Intent.CATEGORY_DEFAULT);
                        intent2.setDataAndType(CalendarContract.CONTENT_URI, "time/epoch");
                    }
                } else {
                    intent2 = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                }
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
                // Runs after the activity start, whichever branch built the intent.
                WithClockAppWidgetService.startWidgetService(context, null);
            } else if (stringExtra.equals(BudgetAppWidget.class.getName())) {
                Intent intent3;
                // Tapping layout_budget starts the app's launcher entry; any other id, including a
                // missing one, starts FlashActivity.
                if (intExtra != R.id.layout_budget) {
                    intent3 = FlashActivity.createIntent(context);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent3);
                } else {
                    intent3 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    // When the package has no launch intent, no activity starts, but the widgets
                    // below are still refreshed.
                    if (intent3 != null) {
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent3);
                    }
                }
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Each widget id of BudgetAppWidget is redrawn, not only the one that was tapped.
                for (int i : appWidgetManager.getAppWidgetIds(new ComponentName(context, BudgetAppWidget.class))) {
                    BudgetAppWidget.updateWidget(context, appWidgetManager, i);
                }
            }
        }
    }
}
