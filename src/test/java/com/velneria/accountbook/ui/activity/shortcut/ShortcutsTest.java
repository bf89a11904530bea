/*
 * Checks the launcher shortcuts: the app's dynamic shortcuts and the result returned to the older
 * create-shortcut request. Every shortcut intent must target the splash activity. The test starts
 * the splash with that intent and reads which activity the splash launches next. The welcome-code
 * preference is set before routing and reset after each test, because the preference store
 * outlives a single test.
 */
package com.velneria.accountbook.ui.activity.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.velneria.accountbook.ui.activity.FlashActivity;
import com.velneria.accountbook.ui.activity.HistoryActivity;
import com.velneria.accountbook.ui.activity.StatementActivity;
import com.velneria.accountbook.ui.activity.add.AddRecordAndTransferAccountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.AppContextHolder;
import app.storage.AppPreferences;
import app.util.ShortcutHelper;

/** J55: the launcher's app shortcuts, dynamic and the older create-shortcut request. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** AppPreferences keeps the first test's context, so what a test stores there outlives it. */
    @After
    public void forgetWelcome() {
        // Puts the welcome code back to 0 so a later test does not start with the current version
        // already stored.
        AppPreferences.setVersionWelcomeCode(0);
    }

    /** Starts the splash with the intent and returns the screen it routes to. */
    private static String routedFrom(Intent intent) {
        // The looper is advanced 3 seconds so that work the splash posts with a delay of up to
        // that long runs before the next started activity is read.
        Activity flash = Robolectric.buildActivity(FlashActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(flash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void publishedShortcutsOpenAddRecordHistoryAndStatisticsThroughTheSplash() {
        assertTrue(ShortcutHelper.Companion.initShortcuts(app));
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        // Exactly three dynamic shortcuts must be published, one for each entry in the map below.
        assertEquals(3, shortcuts.size());
        // The current version code is stored as the welcome code before any splash is routed.
        AppPreferences.setVersionWelcomeCode(AppContextHolder.getVersionCode());
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("dynamic_add_one", AddRecordAndTransferAccountActivity.class);
        screens.put("dynamic_history", HistoryActivity.class);
        screens.put("dynamic_statistics", StatementActivity.class);
        for (ShortcutInfo shortcut : shortcuts) {
            Intent intent = shortcut.getIntent();
            assertEquals(FlashActivity.class.getName(), intent.getComponent().getClassName());
            // The shortcut's id selects the expected screen; an id missing from the map would fail
            // here with a NullPointerException.
            assertEquals(screens.get(shortcut.getId()).getName(), routedFrom(intent));
        }
    }

    @Test
    public void createShortcutRequestGetsAShortcutToTheSplash() {
        // AddOne answers the create-shortcut action by setting RESULT_OK and finishing; the
        // shortcut's own intent is carried in EXTRA_SHORTCUT_INTENT.
        Activity addOne = Robolectric.buildActivity(AddOne.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(addOne).getResultCode());
        Intent shortcut = shadowOf(addOne).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(FlashActivity.class.getName(), shortcut.getComponent().getClassName());
        assertTrue(addOne.isFinishing());
    }
}
