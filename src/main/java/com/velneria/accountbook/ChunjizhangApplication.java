package com.velneria.accountbook;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.core.AppContextHolder;

/**
 * The application: holds the context for the app-wide helpers and runs the lock's background
 * timer. Once no activity of the app has been visible for {@link #LOCK_DELAY_MILLIS}, a refresh is
 * pending, and the next activity that restarts shows the lock screen (BaseActivity.onRestart).
 */
public class ChunjizhangApplication extends Application implements Application.ActivityLifecycleCallbacks {
    static final long LOCK_DELAY_MILLIS = 30_000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pendingCheck = () -> refreshPending = true;
    private int startedActivities;
    private boolean refreshPending;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        registerActivityLifecycleCallbacks(this);
    }

    public void cancelPendingCheck() {
        handler.removeCallbacks(pendingCheck);
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities <= 0 && !activity.isChangingConfigurations()) {
            cancelPendingCheck();
            handler.postDelayed(pendingCheck, LOCK_DELAY_MILLIS);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
