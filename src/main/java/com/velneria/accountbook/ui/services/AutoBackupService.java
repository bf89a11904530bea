/*
 * Runs one automatic backup each time the service is created. onCreate checks the credentials, the
 * interval, the Wi-Fi rule and network availability, then hands the export and upload to
 * BackupHelper. Its callbacks either record success or retry until a failure or exception counter
 * passes its limit. Blocked or exhausted runs end with stopSelf, sometimes after arming a one-shot
 * alarm that restarts the service 30 minutes later. The static startAutoBackup picks, from the
 * configured backup type, whether to start the service now and, for the interval type, sets a
 * repeating alarm. cancelAutoBackup removes both alarms (request codes 0 and 1) and resets the
 * stored counters.
 */
package com.velneria.accountbook.ui.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.activity.AutoBackupHistoryActivity;

import app.network.ErrorMessage;
import app.network.client.ApiError;

import app.core.Logger;

import app.storage.BackupHelper;
import app.storage.BackupSettings;

import app.util.NetworkUtils;
import app.util.NotificationUtils;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class AutoBackupService extends Service {

    private Context appContext;

    /**
     * Counted apart from exceptionCount; both start at zero for each new service instance, so the
     * retry budget resets only when the service is created again.
     */
    private int failCount = 0;
    private int exceptionCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("AutoBackupService", "onCreate: ");

        appContext = this;
        // The backup runs only from onCreate, so a start request arriving while an earlier run is
        // still alive does not begin a second backup; onStartCommand only logs it.
        if (checkBackupCondition()) {
            exportAndUpload();
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug("AutoBackupService", "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Alarms built in this class carry no extras, so the log line is skipped for them; the
        // default return value decides restart behaviour.
        if (intent != null && intent.getExtras() != null) {
            int type = intent.getExtras().getInt("requestCode", 0);
            Logger.debug("AutoBackupService", "onStartCommand: " + type + "," + intent.getAction() + "," + intent.getDataString());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void exportAndUpload() {
        BackupHelper.exportAndUpload(appContext, false, new BackupHelper.BackupCallback() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                // The stored time feeds the interval checks in checkBackupCondition and
                // startAutoBackup, and zeroing the change total restarts the count used by the
                // change-count type.
                BackupSettings.setLastAutoBackupTime(System.currentTimeMillis());
                BackupSettings.setTotalChange(0);
                showBackupNotification(true, getString(R.string.backup_sync_success));
                stopSelf();
            }

            @Override
            public void onFail(ApiError apiError) {
                Logger.debug("AutoBackupService", "exportAndUpload onFail: ");

                // Each failure retries at once through a fresh exportAndUpload call, with no delay
                // between attempts.
                failCount++;
                if (checkFailCount(apiError)) {
                    exportAndUpload();
                }
            }

            @Override
            public void onException(ErrorMessage error, Throwable t) {
                Logger.debug("AutoBackupService", "exportAndUpload onException: ");
                exceptionCount++;
                if (checkErrorCount(error.getMessageResId())) {
                    exportAndUpload();
                }
            }
        });
    }

    /**
     * Retries are allowed while failCount is at most 10. The first failure makes it 1 and retries;
     * the eleventh makes it 11, which shows the server's error text, optionally arms the 30-minute
     * retry, stops the service and returns false.
     */
    private boolean checkFailCount(ApiError apiError) {
        boolean result = 10 >= failCount;
        if (!result) {
            Logger.debug("AutoBackupService", "checkFailCount: 达到最大失败次数" + failCount);
            showBackupNotification(false, apiError.getErrorMessage());
            if (BackupSettings.isTryAgainAfterBackupFail()) {
                scheduleRetry();
            }
            stopSelf();
        }
        return result;
    }

    /**
     * Same limit as checkFailCount but counted over exceptions, with the shown message taken from
     * the string resource id the error carries.
     */
    private boolean checkErrorCount(int messageResId) {
        boolean result = 10 >= exceptionCount;
        if (!result) {
            Logger.debug("AutoBackupService", "checkErrorCount: 达到最大错误次数" + exceptionCount);
            showBackupNotification(false, getString(messageResId));
            if (BackupSettings.isTryAgainAfterBackupFail()) {
                scheduleRetry();
            }
            stopSelf();
        }
        return result;
    }

    /**
     * Returns true only when a backup may run now. Missing account or password cancels auto backup
     * entirely; that case and the too-soon case fall through to the shared stopSelf, while the
     * Wi-Fi and no-network cases leave through scheduleRetry, which stops the service itself.
     */
    private boolean checkBackupCondition() {
        String[] jgyCredentials = BackupSettings.getJgyCredentials();
        if (TextUtils.isEmpty(jgyCredentials[0]) || TextUtils.isEmpty(jgyCredentials[1])) {
            Logger.debug("AutoBackupService", "checkBackupCondition: 没有帐号或密码，取消自动备份");
            cancelAutoBackup(appContext);

        } else if (BackupSettings.getAutoBackupType() == 1 &&
                System.currentTimeMillis() - BackupSettings.getLastAutoBackupTime() < getBackupIntervalMillis() / 3) {
            // For the interval type a run is skipped when less than a third of the interval has
            // passed since the last backup: with a 24-hour interval that is 86,400,000 / 3 =
            // 28,800,000 ms, so a start 7 hours after the last backup is rejected.
            Logger.debug("AutoBackupService", "checkBackupCondition: 两次备份间隔太小了，stopSelf");

        } else if (BackupSettings.isOnlyBackupOnWifi() && !NetworkUtils.isWifiConnected(appContext)) {
            Logger.debug("AutoBackupService", "checkBackupCondition: 仅wifi下同步，当前不是wifi");
            scheduleRetry();
            return false;

        } else if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Logger.debug("AutoBackupService", "checkBackupCondition: 当前没有网络");
            scheduleRetry();
            return false;

        } else {
            return true;
        }

        stopSelf();
        return false;
    }

    private void scheduleRetry() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // The intent and request code 1 match the retryOperation in cancelAutoBackup, so that
        // cancel can find this alarm; FLAG_UPDATE_CURRENT reuses an existing PendingIntent rather
        // than making another.
        Intent intent = new Intent(appContext, AutoBackupService.class);
        PendingIntent pendingIntent = PendingIntent.getService(appContext, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A one-shot wall-clock alarm 30 * 60 * 1000 = 1,800,000 ms ahead that wakes the device
        // and recreates the service, which repeats all checks in onCreate.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30 * 60 * 1000, pendingIntent);
        Logger.debug("AutoBackupService", "tryAfter: 30分钟后再试");
        stopSelf();
    }

    private void showBackupNotification(boolean success, String text) {
        // The user setting gates success and failure notices alike.
        if (!BackupSettings.isNotifyAfterBackup()) {
            return;
        }
        Intent intent = new Intent(appContext, AutoBackupHistoryActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 8, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = NotificationUtils.buildNotification(appContext, "1")
                .setContentText(text)
                .setContentTitle(getString(R.string.backup_notification_title))
                .setTicker(text)
                .setContentIntent(pendingIntent)
                .build();

        // Using the current time as the id gives each notice its own id, so a new one is added
        // rather than replacing the last.
        NotificationUtils.notify2(appContext, (int) System.currentTimeMillis(), notification);
    }

    /**
     * Stops both alarms by rebuilding PendingIntents with the same component and request codes 0
     * and 1 used when they were set; the flags play no part in the match.
     */
    public static void cancelAutoBackup(Context context) {
        Logger.debug("AutoBackupService", "cancel: ");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AutoBackupService.class);
        PendingIntent operation = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent retryOperation = PendingIntent.getService(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(operation);
        alarmManager.cancel(retryOperation);

        // A change total of -1 makes the change-count type in startAutoBackup start a backup on
        // its next call, and a last time of -1 makes the interval type see the interval as already
        // passed.
        BackupSettings.setLastAutoBackupTime(-1);
        BackupSettings.setTotalChange(-1);

        context.stopService(intent);
    }

    /**
     * 根据自动备份类型，立即开始备份或设置定时备份。
     */
    public static void startAutoBackup(Context context) {
        Logger.debug("AutoBackupService", "start: 开始检测设置自动备份");

        Intent intent = new Intent(context, AutoBackupService.class);

        switch (BackupSettings.getAutoBackupType()) {
            case 0: // 按变更次数
                int totalChange = BackupSettings.getTotalChange();
                // A negative total, as left by cancelAutoBackup, or a total at or above the
                // trigger starts a backup at once; otherwise nothing is started or scheduled.
                if (totalChange < 0 || totalChange >= BackupSettings.getBackupTrigger()) {
                    context.startService(intent);
                }
                break;

            case 1: // 按时间间隔
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent operation = PendingIntent.getService(context, 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Overdue check against the full interval, while checkBackupCondition refuses only
                // runs under a third of it.
                if (System.currentTimeMillis() - BackupSettings.getLastAutoBackupTime() > getBackupIntervalMillis()) {
                    context.startService(intent);// 超过间隔，立即备份
                    Logger.debug("AutoBackupService", "start: 马上同步");
                }

                // Cancelling first clears an alarm set by an earlier call; the repeating alarm
                // then first fires 30,000 ms from now and after that once per interval.
                alarmManager.cancel(operation);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + 30 * 1000,
                        getBackupIntervalMillis(),
                        operation);
                break;

            case 2:
            case 3:
                context.startService(intent);
        }
    }

    private static long getBackupIntervalMillis() {
        // The backup space setting is read as hours: 1.5 gives 1.5 * 60 * 60 * 1000 = 5,400,000
        // ms, and the cast drops any fraction of a millisecond.
        long millis = (long) (BackupSettings.getBackupSpace() * 60.0 * 60.0 * 1000.0);
        Logger.debug("AutoBackupService", millis + "");
        return millis;
    }
}
