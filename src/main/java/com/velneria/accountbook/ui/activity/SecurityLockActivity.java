/*
 * Runs the lock screen. onDataReady reads the launch extras into lockEnabled and nextIntent and
 * wires the gesture lock view's listeners. onResume starts fingerprint authentication and restores
 * any pending lockout countdown. Gesture and fingerprint success both clear the stored error time
 * and count, then go through finish(), which cancels fingerprint and, in unlock mode, starts
 * nextIntent. The lockout time and count live in AppPreferences and are shared by the lockout
 * listener, onResume and both success paths, so a lockout outlasts leaving the screen. A chain of
 * three confirmation dialogs wipes all data through ClearDataAction.
 */
package com.velneria.accountbook.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.Fragment;

import app.ui.BaseActivity;
import app.core.ActivityStack;
import app.core.AppContextHolder;
import app.core.ToastHelper;
import com.velneria.accountbook.event.BalanceRefreshEvent;
import com.velneria.accountbook.event.CategoryChangedEvent;
import com.velneria.accountbook.event.DataClearedEvent;
import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.SettingsClearedEvent;
import app.network.listener.Cancellable;
import app.network.listener.OperationListener;
import app.repository.AccountRepository;
import app.storage.AppPreferences;
import app.util.AppExitKt;
import app.util.FingerprintHelper;

import com.google.android.material.appbar.AppBarLayout;
import com.velneria.accountbook.ChunjizhangApplication;
import com.velneria.accountbook.R;
import com.velneria.accountbook.view.CountdownView;
import com.syd.oden.gesturelock.view.GestureLockViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Gesture and fingerprint lock screen. The "changerState" extra and whether a launcher password is
 * stored select the mode. With the lock enabled and a password stored, it unlocks and then opens
 * nextIntent. With the lock enabled and no password, it sets one. With the lock disabled and a
 * password stored, it confirms the gesture and then calls removePassword() on the lock view.
 */
public final class SecurityLockActivity extends BaseActivity {
    /**
     * Holds the launch helpers; the static start(Context) below forwards to it without a next
     * intent.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Replaced in startFingerprint whenever it is missing or cancelled, because a cancelled signal
     * stays cancelled and stopFingerprint cancels it on every stop.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Built on the first fingerprint start and reused on later resumes.
     */
    private FingerprintManagerCompat.AuthenticationCallback authCallback;
    /**
     * Activity to open after a successful unlock; read from the nextIntent extra and null when the
     * extra is absent.
     */
    private Intent nextIntent = null;
    /**
     * Filled lazily by findCachedView, keyed by view id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * True selects set-password or unlock mode, false selects confirm-and-remove mode; stays true
     * when the changerState extra is missing.
     */
    private boolean lockEnabled = true;

    public SecurityLockActivity() {
    }

    /**
     * Lets ClearDataAction reach this activity's app context when it reseeds the default
     * categories and pay accounts.
     */
    public static final Context contextOf(SecurityLockActivity activity) {
        return activity.getAppContext();
    }

    /**
     * Wipes the data inside one repository transaction, then posts cleared and changed events for
     * data, categories, balances and settings, removes the gesture password when the lock view
     * exists, and closes through finish().
     */
    private void resetAppData() {
        final AccountRepository repository = AccountRepository.Companion.getInstance();
        repository.runTransaction(new ClearDataAction(repository, this));

        EventBus.post(new DataClearedEvent());
        EventBus.post(new CategoryChangedEvent());
        EventBus.post(new BalanceRefreshEvent());
        EventBus.post(new SettingsClearedEvent());

        GestureLockViewGroup lockViewGroup = (GestureLockViewGroup) findCachedView(R.id.lock);
        if (lockViewGroup != null) {
            lockViewGroup.removePassword();
        }
        finish();
    }

    /**
     * Sets up the title bar from lockEnabled and the stored password: setting a new password shows
     * the set title, removing one shows the close title, and both hide the reset button; every
     * other case hides the whole app bar.
     */
    private void initLockState() {
        Bundle extras = getIntentExtras();
        this.nextIntent = extras != null ? (Intent) extras.getParcelable("nextIntent") : null;

        BaseBundle baseBundle = getIntentExtras();
        // A missing changerState keeps the field's current value.
        this.lockEnabled = baseBundle != null ?
                baseBundle.getBoolean("changerState", this.lockEnabled) :
                this.lockEnabled;

        if (this.lockEnabled && !AppPreferences.hasLauncherPassword()) {
            setToolbarTitle(getString(R.string.set_password_open_state));
            Button resetButton = (Button) this.findCachedView(R.id.btn_reset_password);
            if (resetButton == null) {
                return;
            }

            resetButton.setVisibility(View.GONE);
            return;
        }

        // Reached in unlock mode with a password stored, or with the lock off and no password to
        // remove; both hide the app bar.
        if (this.lockEnabled || !AppPreferences.hasLauncherPassword()) {
            AppBarLayout appBar = this.getAppBarLayout();
            if (appBar == null) {
                return;
            }

            appBar.setVisibility(View.GONE);
            return;
        }

        setToolbarTitle(getString(R.string.set_password_close_state));
        Button resetButton = (Button) this.findCachedView(R.id.btn_reset_password);
        if (resetButton == null) {
            return;
        }

        resetButton.setVisibility(View.GONE);
    }

    /**
     * OK handler of the reset-password dialog; starts the two further confirmations before any
     * data is wiped.
     */
    private static final void onResetClicked(SecurityLockActivity activity, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.showFirstResetDialog();
    }

    /**
     * Success clears the stored error time and count, removes the password when lockEnabled is
     * false, and finishes. On failure, counts 1 and 2 show the error text with the count appended,
     * while any other count shows the blocked message.
     */
    private static final void onGestureResult(SecurityLockActivity activity, boolean success, int errorTimes) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (success) {
            AppPreferences.setLastErrorLauncherPasswordTime(0L);
            AppPreferences.setLastErrorLauncherPasswordTimes(0);
            if (!activity.lockEnabled) {
                GestureLockViewGroup lockViewGroup = (GestureLockViewGroup) activity.findCachedView(R.id.lock);
                if (lockViewGroup != null) {
                    lockViewGroup.removePassword();
                }
            }
            activity.finish();
            return;
        }

        // Example: errorTimes 2 shows the error text followed by 2; errorTimes 3 falls through to
        // error_times_block.
        boolean originalPassword = 1 <= errorTimes && errorTimes < 3;
        if (originalPassword) {
            ToastHelper.show$default(activity.getString(R.string.set_password_error) + errorTimes, 0, 0, 0, null, 30, null);
            return;
        }

        ToastHelper.showRes(R.string.error_times_block);
    }

    /**
     * Second dialog in the reset chain; OK opens the final one, and Cancel uses a null listener,
     * so it only dismisses.
     */
    private void showFirstResetDialog() {
        SecurityLockActivity activity = this;
        (new AlertDialog.Builder(getAppContext())).setTitle((CharSequence) getString(R.string.reset_notice))
                .setMessage((CharSequence) getString(R.string.reset_notice_content1))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> showSecondResetDialog(activity, dialog, which))
                .setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null)
                .show();
    }

    /**
     * Last dialog in the chain; only its OK reaches confirmReset, so a wipe takes three OK presses
     * starting from the reset button.
     */
    private static final void showSecondResetDialog(SecurityLockActivity activity, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        (new AlertDialog.Builder(activity.getAppContext())).setTitle((CharSequence) activity.getString(R.string.reset_notice))
                .setMessage(
                        (CharSequence) activity.getString(R.string.reset_notice_content2))
                .setPositiveButton(android.R.string.ok, (innerDialog, innerWhich) -> confirmReset(activity, innerDialog, innerWhich))
                .setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null)
                .show();
    }

    /**
     * Final OK handler; performs the wipe through resetAppData.
     */
    private static final void confirmReset(SecurityLockActivity activity, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.resetAppData();
    }

    /**
     * Fingerprint is offered only in unlock mode with a stored password and when FingerprintHelper
     * reports it available; otherwise the icon is hidden and no authentication starts.
     */
    private final void startFingerprint() {
        boolean fingerprintSupported = this.lockEnabled && AppPreferences.hasLauncherPassword() &&
                FingerprintHelper.isFingerprintAvailable(getAppContext());

        if (fingerprintSupported) {
            ImageView fingerprintIcon = (ImageView) this.findCachedView(R.id.iv_finger_print);
            if (fingerprintIcon != null) {
                fingerprintIcon.setVisibility(View.VISIBLE);
            }

            if (this.authCallback == null) {
                this.authCallback = new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        super.onAuthenticationError(errMsgId, errString);

                        // Error code 5 is the one error shown without a toast; every error hides
                        // the fingerprint icon.
                        if (errMsgId != 5) {
                            ToastHelper.show$default(errString != null ? errString.toString() : null, 0, 0, 0, null, 30, null);
                        }

                        ImageView pictureCallback = (ImageView) SecurityLockActivity.this.findCachedView(R.id.iv_finger_print);
                        if (pictureCallback != null) {
                            pictureCallback.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        // Only a toast is shown for a non-matching finger; the authentication
                        // session keeps running for another try.
                        ToastHelper.showRes(R.string.fingerprint_not_recognized);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        // Same reset as the gesture success path, so onResume finds no lockout to
                        // restore on the next open.
                        AppPreferences.setLastErrorLauncherPasswordTime(0L);
                        AppPreferences.setLastErrorLauncherPasswordTimes(0);
                        SecurityLockActivity.this.finish();
                    }
                };
            }

            // A fresh signal is needed after stopFingerprint cancelled the previous one, for
            // example when returning from onStop to onResume.
            if (this.cancellationSignal == null || this.cancellationSignal.isCanceled()) {
                this.cancellationSignal = new CancellationSignal();
            }

            FingerprintHelper.authenticate(getAppContext(), this.authCallback, this.cancellationSignal);
        } else {
            ImageView fallbackIcon = (ImageView) this.findCachedView(R.id.iv_finger_print);
            if (fallbackIcon != null) {
                fallbackIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from finish, onStop and the back key; cancels any pending authenticate call and hides
     * the fingerprint icon.
     */
    private void stopFingerprint() {
        if (this.cancellationSignal != null) {
            this.cancellationSignal.cancel();
        }

        ImageView fingerprintIcon = (ImageView) this.findCachedView(R.id.iv_finger_print);
        if (fingerprintIcon != null) {
            fingerprintIcon.setVisibility(View.GONE);
        }

    }

    // Looks up a view by id and caches it for later calls
    public View findCachedView(int id) {
        // Only found views are cached, so an id that is missing from the layout is looked up again
        // on every call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                return null;
            }

            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Stops fingerprint first and sets result -1 for callers that used startActivityForResult.
     * Only in unlock mode does it fade out, call the application's cancelPendingCheck and start
     * nextIntent; set-password and removal modes just close.
     */
    @Override
    public void finish() {
        this.stopFingerprint();
        this.setResult(-1);
        if (this.lockEnabled && AppPreferences.hasLauncherPassword()) {
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            ((ChunjizhangApplication) AppContextHolder.get()).cancelPendingCheck();
            if (this.nextIntent != null) {
                this.startActivity(this.nextIntent);
            }
        }
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_lock;
    }

    /**
     * The reset-password button opens the first of the three confirmations that lead to
     * resetAppData.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v != null && v.getId() == R.id.btn_reset_password) {
            SecurityLockActivity activity = this;
            (new AlertDialog.Builder(getAppContext())).setTitle(R.string.reset_password)
                    .setMessage(R.string.set_password_reset_message)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onResetClicked(activity, dialog, which))
                    .show();
        }

    }


    /**
     * In unlock mode, key code 4 stops fingerprint and exits the app through ActivityStack before
     * the default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (keyCode == 4 && this.lockEnabled && AppPreferences.hasLauncherPassword()) {
            this.stopFingerprint();
            AppExitKt.exitApp(ActivityStack.INSTANCE);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restarts fingerprint and re-applies a lockout that started earlier; the delay is ten seconds
     * per stored lockout, measured from the stored error time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.startFingerprint();

        // Example: 2 stored lockouts give a 20-second delay; if 7 seconds have passed, remaining
        // is 13, so the toast and the countdown show 13 and the lock's retry count is set to 0.
        int elapsedSeconds = (int) ((System.currentTimeMillis() - AppPreferences.getLastErrorLauncherPasswordTime()) / 1000);
        int delaySeconds = AppPreferences.getLastErrorLauncherPasswordTimes() * 10;

        if (elapsedSeconds < delaySeconds) {
            int remainingTime = delaySeconds - elapsedSeconds;

            ToastHelper.show$default(remainingTime + "秒后重试", 0, 0, 0, null, 30, null);

            CountdownView countdown = (CountdownView) this.findCachedView(R.id.countdownView);
            if (countdown != null) {
                countdown.setTime(remainingTime);
            }

            countdown = (CountdownView) this.findCachedView(R.id.countdownView);
            if (countdown != null) {
                countdown.setVisibility(View.VISIBLE);
            }

            countdown = (CountdownView) this.findCachedView(R.id.countdownView);
            if (countdown != null) {
                countdown.start();
            }

            GestureLockViewGroup lock = (GestureLockViewGroup) this.findCachedView(R.id.lock);
            if (lock != null) {
                lock.setRetryTimes(0);
            }
        } else {
            // Once the delay has passed, retries return to 10 and both stored values are cleared,
            // so the next lockout starts again at 10 seconds.
            GestureLockViewGroup lock = (GestureLockViewGroup) this.findCachedView(R.id.lock);
            if (lock != null) {
                lock.setRetryTimes(10);
            }

            AppPreferences.setLastErrorLauncherPasswordTimes(0);
            AppPreferences.setLastErrorLauncherPasswordTime(0L);
        }

    }

    /**
     * Leaving with no password stored closes the screen instead of keeping it in the back stack.
     */
    @Override
    protected void onStop() {
        this.stopFingerprint();
        if (!AppPreferences.hasLauncherPassword()) {
            this.finish();
        }

        super.onStop();
    }

    /**
     * Reads the mode and extras before wiring the reset button and the four lock-view listeners,
     * all of which find the lock through findCachedView.
     */
    @Override
    protected void onDataReady() {
        super.onDataReady();

        this.initLockState();
        Button resetButton = (Button) this.findCachedView(R.id.btn_reset_password);
        if (resetButton != null) {
            resetButton.setOnClickListener(this);
        }

        ((GestureLockViewGroup) this.findCachedView(R.id.lock))
                .setGesturePasswordSettingListener(new OperationListener() {
                    @Override
                    public void onStart() {
                        ToastHelper.showRes(R.string.input_password);
                    }

                    @Override
                    public boolean isSupported(int mode) {
                        boolean valid;
                        // Values above 3 are accepted, for example 4; 3 or less shows the
                        // too-short message and returns false.
                        if (mode > 3) {
                            ToastHelper.showRes(R.string.input_password_final);
                            valid = true;
                        } else {
                            ToastHelper.showRes(R.string.input_password_too_short);
                            valid = false;
                        }

                        return valid;
                    }

                    @Override
                    public void onFinish() {
                        ToastHelper.showRes(R.string.finished_gesture_password);
                        // After a new password is set, finish() starts nextIntent only if
                        // lockEnabled is true and a password is now stored.
                        SecurityLockActivity.this.finish();
                    }
                });

        SecurityLockActivity activity = this;
        ((GestureLockViewGroup) this.findCachedView(R.id.lock))
                .setGestureEventListener((success, errorTimes) -> onGestureResult(activity, success, errorTimes));

        // After 10 failed attempts the lock is blocked for a growing number of seconds
        ((GestureLockViewGroup) this.findCachedView(R.id.lock))
                .setGestureUnmatchedExceedListener(10, new Cancellable() {
                    // Runs once unmatched attempts pass 10: it resets the view, stores the current
                    // time and raises the lockout count, so each lockout lasts 10 seconds longer
                    // than the one before.
                    @Override
                    public void cancel() {
                        ((GestureLockViewGroup) SecurityLockActivity.this.findCachedView(R.id.lock)).resetView();
                        AppPreferences.setLastErrorLauncherPasswordTime(System.currentTimeMillis());
                        AppPreferences.setLastErrorLauncherPasswordTimes(AppPreferences.getLastErrorLauncherPasswordTimes() + 1);
                        // Example: a stored count of 2 becomes 3, so the toast and the countdown
                        // both use 30 seconds.
                        int retryDelaySeconds = AppPreferences.getLastErrorLauncherPasswordTimes() * 10;

                        ToastHelper.show$default(SecurityLockActivity.this.getString(R.string.password_error_times,
                                String.valueOf(retryDelaySeconds)), 0, 0, 0, null, 30, null);

                        CountdownView countdown = (CountdownView) SecurityLockActivity.this.findCachedView(R.id.countdownView);
                        if (countdown != null) {
                            countdown.setTime(retryDelaySeconds);
                        }

                        countdown = (CountdownView) SecurityLockActivity.this.findCachedView(R.id.countdownView);
                        if (countdown != null) {
                            countdown.setVisibility(View.VISIBLE);
                        }

                        countdown = (CountdownView) SecurityLockActivity.this.findCachedView(R.id.countdownView);
                        if (countdown != null) {
                            countdown.start();
                        }

                    }

                    @Override
                    public boolean isCancelled() {
                        // Same test as onResume: still locked while the whole seconds elapsed are
                        // fewer than count × 10. When not locked, retries go back to 10 before
                        // returning false.
                        boolean locked = (System.currentTimeMillis() - AppPreferences.getLastErrorLauncherPasswordTime()) / 1000 < AppPreferences.getLastErrorLauncherPasswordTimes() * 10;
                        if (!locked) {
                            GestureLockViewGroup lock = (GestureLockViewGroup) SecurityLockActivity.this.findCachedView(R.id.lock);
                            if (lock != null) {
                                lock.setRetryTimes(10);
                            }

                        }

                        return locked;
                    }
                });

        GestureLockViewGroup gestureLock = (GestureLockViewGroup) this.findCachedView(R.id.lock);
        if (gestureLock != null) {
            // Gives the lock view read and write access to the stored launcher password.
            gestureLock.setGestureSpListener(new PasswordStore());
        }

        CountdownView countdownView = (CountdownView) this.findCachedView(R.id.countdownView);
        if (countdownView != null) {
            // The countdown hides itself when it runs out; per-second ticks are ignored.
            countdownView.setOnTimeOutListen(new CountdownView.TimeOutListener() {
                @Override
                public void onTimeOut() {
                    CountdownView timer = (CountdownView) SecurityLockActivity.this.findCachedView(R.id.countdownView);
                    if (timer != null) {
                        timer.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onTick(int hour, int minute, int second) {
                }
            });
        }

    }

    /**
     * Starts without a next intent, so no changerState extra is sent and lockEnabled keeps its
     * default of true.
     */
    public static void start(Context context) {
        Companion.start(context, null);
    }

    public static final class Companion {
        /**
         * A non-null next intent adds both extras; changerState true selects unlock mode, so
         * finish() forwards to that intent after unlocking.
         */
        public final void start(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent lockIntent = new Intent(context, SecurityLockActivity.class);
            if (intent != null) {
                lockIntent.putExtra("nextIntent", intent);
                lockIntent.putExtra("changerState", true);
            }

            context.startActivity(lockIntent);
        }

        public static void startDefaults(Companion companion, Context context, Intent intent, int mask, Object marker) {
            // Bit 2 of mask replaces intent with null; the marker argument is ignored.
            if ((mask & 2) != 0) {
                intent = null;
            }

            companion.start(context, intent);
        }

        /**
         * Gets a context from an Activity, Fragment or plain Context and returns quietly for other
         * types or for a fragment with no context. Activities and fragments start the screen for a
         * result with requestCode, so they receive the -1 set in finish(); a plain context does a
         * normal start.
         */
        public final void launch(Object actOrFragment, int requestCode, boolean changerState) {
            Intrinsics.checkNotNullParameter(actOrFragment, "actOrFragment");
            boolean isActivity = actOrFragment instanceof Activity;

            Object contextSource;
            if (isActivity) {
                contextSource = actOrFragment;
            } else {
                Context resolvedContext;
                if (actOrFragment instanceof Fragment) {
                    resolvedContext = ((Fragment) actOrFragment).getContext();
                } else {
                    if (!(actOrFragment instanceof Context)) {
                        return;
                    }

                    resolvedContext = (Context) actOrFragment;
                }

                contextSource = resolvedContext;
            }

            Context context = (Context) contextSource;
            if (context == null) {
                return;
            }

            Intent intent = new Intent(context, SecurityLockActivity.class);
            intent.putExtra("changerState", changerState);
            if (isActivity) {
                ((Activity) actOrFragment).startActivityForResult(intent, requestCode);
            } else if (actOrFragment instanceof Fragment) {
                ((Fragment) actOrFragment).startActivityForResult(intent, requestCode);
            } else if (actOrFragment instanceof Context) {
                ((Context) actOrFragment).startActivity(intent);
            }


        }

        public static void launchDefaults(Companion companion, Object actOrFragment, int requestCode, boolean changerState, int mask, Object marker) {
            // Bit 4 of mask sets changerState to true.
            if ((mask & 4) != 0) {
                changerState = true;
            }

            companion.launch(actOrFragment, requestCode, changerState);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
