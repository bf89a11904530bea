/*
 * Drives the gesture lock screen under Robolectric: a helper turns grid point indices into touch
 * events, and the tests check refusing, blocking and accepting gestures, locking after time in the
 * background, fingerprint unlock after a stop and resume, and the forgotten-gesture reset. Each
 * test first stores the gesture "0125" in the preferences. The lock screen reads that value, so it
 * has to be set before the activity is built. Unlocking is seen as the lock activity finishing,
 * and as the intent it starts next when one was passed in.
 */
package com.velneria.accountbook.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.repository.AccountRepository;
import app.storage.AppPreferences;
import app.ui.BaseActivity;
import app.util.DateUtils;

/** The gesture lock: unlocking with the stored gesture, and the lock after the app was away. */
@RunWith(RobolectricTestRunner.class)
public class SecurityLockActivityTest {

    @Test
    public void wrongGestureIsRefusedAndTheRightOneOpensTheNextScreen() {
        // The stored digits are grid indices in drawing order, so draw(grid, 0, 1, 2, 5) is the
        // gesture this value accepts.
        AppPreferences.setLauncherPassword("0125");
        Context context = RuntimeEnvironment.getApplication();
        Intent next = new Intent(context, BaseActivity.class);
        Intent lock = new Intent(context, SecurityLockActivity.class)
                .putExtra("nextIntent", next).putExtra("changerState", true);
        // setup() takes the activity through create, start and resume. The layout is then
        // measured, which gives the grid the width and height that draw needs.
        SecurityLockActivity activity = Robolectric.buildActivity(SecurityLockActivity.class, lock).setup().get();
        // The lock view is the grid the touch events go to. Its size decides where each point
        // lies.
        View grid = activity.findViewById(R.id.lock);

        // Three points miss the final 5, so this gesture is wrong. The screen stays open and
        // starts nothing.
        draw(grid, 0, 1, 2);
        assertFalse(activity.isFinishing());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        // The tenth wrong gesture blocks the lock: the countdown shows and the right gesture is refused until it ends.
        for (int i = 1; i < 10; i++) {
            // Together with the first wrong gesture this makes ten in a row.
            draw(grid, 0, 1, 2);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.countdownView).getVisibility());
        draw(grid, 0, 1, 2, 5);
        assertFalse(activity.isFinishing());
        // Moving the last error time 11 seconds into the past lets the screen count the block as
        // over without the test waiting.
        AppPreferences.setLastErrorLauncherPasswordTime(System.currentTimeMillis() - 11_000);

        // This is the right gesture again, drawn after the block. This time the screen accepts it.
        draw(grid, 0, 1, 2, 5);
        // Zeroing the error count stops this test's wrong gestures from staying in the preferences
        // for later tests.
        AppPreferences.setLastErrorLauncherPasswordTimes(0);
        assertTrue(activity.isFinishing());
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BaseActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void returningAfterTheBackgroundDelayShowsTheLock() {
        AppPreferences.setLauncherPassword("0125");
        // BaseActivity is the screen that checks, on resume, how long the app was away.
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();

        // Away for less than the delay: no lock.
        screen.pause().stop();
        // idleMainLooper with a duration moves the looper clock forward. Ten seconds is below the
        // delay this test expects.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        screen.restart().resume();
        assertNull(Shadows.shadowOf(screen.get()).getNextStartedActivity());

        // Away for longer than the delay: the lock screen comes up.
        screen.pause().stop();
        // Thirty-one seconds is past the delay, so on resume BaseActivity starts the lock screen.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        screen.restart().resume();
        Intent started = Shadows.shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SecurityLockActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void fingerprintStillUnlocksAfterTheLockScreenWasStoppedAndResumed() {
        AppPreferences.setLauncherPassword("0125");
        Context context = RuntimeEnvironment.getApplication();
        // The device has to report a fingerprint feature and hardware, and an enrolled finger,
        // before the lock screen offers fingerprint unlock.
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // The shadow gives the test control of the sensor. authenticationSucceeds later plays a
        // successful scan back to whichever listener is registered then.
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Intent lock = new Intent(context, SecurityLockActivity.class).putExtra("changerState", true);
        // No nextIntent is given here, so success only shows as the activity finishing.
        ActivityController<SecurityLockActivity> screen = Robolectric.buildActivity(SecurityLockActivity.class, lock).setup();

        // The stop and resume happen before the scan. The test passes only if the screen is still
        // listening after resuming.
        screen.pause().stop();
        screen.restart().resume();
        sensor.authenticationSucceeds();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void forgottenGestureWipesTheRecordsAndReseedsTheDefaultsAfterThreeConfirmations() throws Exception {
        AppPreferences.setLauncherPassword("0125");
        AccountRepository repository = AccountRepository.getInstance();
        // One record is stored so that the wipe can be seen when the record count drops to zero.
        repository.insertRecord(new Record(1L, 3.0, DateUtils.getToday(), "09:00:00", Record.OUT, 1L,
                null, null, null, null));
        // Emptying the categories first means a category count above zero afterwards can only come
        // from the defaults being seeded again.
        repository.deleteAllCategories();
        Intent lock = new Intent(RuntimeEnvironment.getApplication(), SecurityLockActivity.class)
                .putExtra("changerState", true);
        SecurityLockActivity activity = Robolectric.buildActivity(SecurityLockActivity.class, lock).setup().get();

        activity.findViewById(R.id.btn_reset_password).performClick();
        // Each confirmation brings up the next dialog. The latest dialog is the one waiting for an
        // answer, and idling the looper runs the work the click posts.
        for (int i = 0; i < 3; i++) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        // The wipe removes every record, and the default categories and pay account come back.
        assertEquals(0, repository.getAllRecords().size());
        assertTrue(repository.getCategoryCount() > 0);
        assertTrue(repository.getPayAccountCount() > 0);
        // Drops this test's database so the wiped and reseeded data does not leak into other
        // tests.
        TestBook.forget();
    }

    /** Drags a finger over the given points of the 3x3 grid. */
    static void draw(View grid, int... points) {
        // The 3x3 grid is a square whose side is the shorter side of the view. For a 300x300 view
        // each cell is 100 pixels.
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int k = 0; k < points.length; k++) {
            // The grid is centred in the view, and each point is hit in the middle of its cell.
            // Point 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so on a 300x300 view it lands at x =
            // 250, y = 150.
            float x = (grid.getWidth() - cell * 3) / 2f + cell * (points[k] % 3 + 0.5f);
            float y = (grid.getHeight() - cell * 3) / 2f + cell * (points[k] / 3 + 0.5f);
            // The first point presses the finger down and the later points drag it. All events
            // share one down time and event time.
            int action = k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            // The finger lifts at the last point, and that ends the gesture. A single point gives
            // just a down and an up.
            if (k == points.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
