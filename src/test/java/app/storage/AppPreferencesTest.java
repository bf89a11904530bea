/*
 * Checks the launcher password's storage. Setting a value writes something other than the typed
 * text to the "config" preferences under "LauncherPassword", while the getter still returns the
 * typed text. Setting an empty string clears it, so the getter returns null and
 * hasLauncherPassword reports false.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher password (lock screen) is kept encoded and read back as typed. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void launcherPasswordRoundTripsEncoded() {
        AppPreferences.setLauncherPassword("2580");
        // Reads the raw preference directly, bypassing AppPreferences, to see the stored form.
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("config", Context.MODE_PRIVATE).getString("LauncherPassword", null);
        assertNotEquals("2580", stored);
        assertEquals("2580", AppPreferences.getLauncherPassword());
        assertTrue(AppPreferences.hasLauncherPassword());

        // An empty password counts as none, not as a stored empty value.
        AppPreferences.setLauncherPassword("");
        assertNull(AppPreferences.getLauncherPassword());
        assertFalse(AppPreferences.hasLauncherPassword());
    }
}
