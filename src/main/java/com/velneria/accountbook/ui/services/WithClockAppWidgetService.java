/*
 * Keeps the clock widget's time and date current while any instance of WithClockAppWidget exists.
 * On Android O and later the service runs in the foreground, and a static receiver for the
 * system's per-minute time tick redraws all widget instances with the current time, short date and
 * lunar date. Each onStartCommand re-arms a one-minute exact alarm (request code 222) and
 * refreshes the given or all widget ids, while startWidgetService also sets a repeating alarm
 * (request code 7) that starts the service again. When no widget instance remains, the service
 * leaves the foreground, stops itself and cancels both alarms through stopWidgetService.
 */
package com.velneria.accountbook.ui.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.activity.webview.WebViewActivity;
import com.velneria.accountbook.ui.widget.WithClockAppWidget;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import app.util.ChineseLunarCalendar;
import app.util.NotificationUtils;

import app.core.Logger;

public class WithClockAppWidgetService extends Service {

    private Context appContext;

    /**
     * Static, so one receiver is registered at a time; onDestroy unregisters it and clears the
     * field so the next onCreate registers again.
     */
    private static BroadcastReceiver timeTickReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        // startWidgetService uses startForegroundService on these versions, which requires the
        // service to call startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification notification = NotificationUtils.buildNotification(this, "2")
                    .setContentTitle(getString(R.string.foreground_service_notification))
                    .setContentText(getString(R.string.foreground_service_notification_text))
                    .setContentIntent(android.app.PendingIntent.getActivity(appContext, 10,
                            WebViewActivity.newIntent(appContext, "https://www.app.example//help/foreground_service_directions"),
                            android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_MUTABLE))
                    .build();
            startForeground(1, notification);
        }

        // Passing null refreshes every instance of the widget and stops the service if there are
        // none.
        updateWidgets(null);

        if (timeTickReceiver == null) {
            timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateWidgetViews();
                }
            };
            // The time tick broadcast arrives once a minute and reaches only receivers registered
            // in code, which is why it is registered here.
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("WithClockAppWidgetService onStartCommand ");

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with code 222, so each call leaves
        // one pending alarm, 60,000 ms of elapsed time ahead, that wakes the device and may fire
        // even in idle mode.
        PendingIntent operation = PendingIntent.getService(appContext, 222,
                new Intent(appContext, WithClockAppWidgetService.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000 * 60, operation);

        // START_STICKY can restart the service with a null intent; the ids then stay null and
        // every widget is refreshed.
        int[] appWidgetIds = null;
        if (intent != null) {
            appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        }
        updateWidgets(appWidgetIds);
        return Service.START_STICKY;
    }

    private void updateWidgets(int[] appWidgetIds) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
        ComponentName cn = getWidgetComponentName();
        // Only the all-widgets path checks for an empty list; an explicit id array is used as
        // given, and an empty one updates nothing.
        if (appWidgetIds == null) {
            appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            if (appWidgetIds.length < 1) {
                stopForeground(true);
                stopWidgetService(this);
            }
        }
        for (int appWidgetId : appWidgetIds) {
            WithClockAppWidget.updateWidgetViews(appContext, appWidgetManager, appWidgetId);
        }
    }

    private void updateWidgetViews() {
        AppWidgetManager awm = AppWidgetManager.getInstance(appContext);
        // Builds one fresh view set and applies it to every instance of the provider at once,
        // rebinding the click intents because the new RemoteViews replaces the old ones.
        RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.android_4_widget_with_clock);
        ComponentName cn = getWidgetComponentName();

        long now = System.currentTimeMillis();
        final String today = ChineseLunarCalendar.getLunarDateFromMillis(now);

        // The same formatter is reused with two patterns; both follow the default locale, so the
        // weekday name from EEE matches the device language.
        SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getInstance();
        dateFormat.applyPattern("HH:mm");
        views.setTextViewText(R.id.text_view_widget_with_clock_time, dateFormat.format(now));
        dateFormat.applyPattern("MM/dd EEE");
        views.setTextViewText(R.id.text_view_widget_with_clock_date, dateFormat.format(now) + " | " + today);

        WithClockAppWidget.bindClickIntents(appContext, views);

        awm.updateAppWidget(cn, views);

        // Runs after every tick so the service ends once no widget instance is left.
        stopServiceIfNoWidgets();
    }

    private ComponentName getWidgetComponentName() {
        return new ComponentName(appContext, WithClockAppWidget.class);
    }

    private void stopServiceIfNoWidgets() {
        ComponentName cn = getWidgetComponentName();
        AppWidgetManager awm = AppWidgetManager.getInstance(appContext);
        int[] appWidgetIds = awm.getAppWidgetIds(cn);
        if (appWidgetIds.length < 1) {
            stopForeground(true);
            stopWidgetService(this);
            Logger.info("cancelAllWorkByTag : RefreshWithClockWidgetWorker");
        }
    }

    /**
     * Starts or refreshes the service, passing ids only when given so that null means all widgets.
     */
    public static void startWidgetService(Context context, int[] appWidgetIds) {
        Intent intent = new Intent(context, WithClockAppWidgetService.class);

        if (appWidgetIds != null) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(intent);
        } else {
            // Any exception from the foreground start is dropped so the alarm setup below still
            // runs.
            try {
                context.startForegroundService(intent);
            } catch (Exception e) {
            }
        }

        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent operation = PendingIntent.getService(context, 7,
                    new Intent(context, WithClockAppWidgetService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(operation);
            // INTERVAL_FIFTEEN_MINUTES / 15 is 60,000 ms, so the service is started about once a
            // minute. ELAPSED_REALTIME does not wake the device, so due alarms wait until it is
            // awake, and inexact timing lets the system shift them.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 1000,
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES / 15, operation);
        } catch (Exception ignore) {}
    }

    /**
     * Stops the service, then cancels both alarms by rebuilding matching PendingIntents for the
     * same component and codes 7 and 222; any error is dropped.
     */
    public static void stopWidgetService(Context context) {
        try {
            context.stopService(new Intent(context, WithClockAppWidgetService.class));
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent operation = PendingIntent.getService(context, 7,
                    new Intent(context, WithClockAppWidgetService.class),
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(operation);
            PendingIntent wakeUpOperation = PendingIntent.getService(context, 222,
                    new Intent(context, WithClockAppWidgetService.class),
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(wakeUpOperation);
        } catch (Exception ignore) {}
    }
}
