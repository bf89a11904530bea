/*
 * Serves a JSON file through LocalApiServer and points ServiceFactory.API_URL at it for each test,
 * so UpdateApi's update check and announcement fetch read the entries published there. startServer
 * writes the data and swaps the property in, and stopServer puts the earlier value back and stops
 * the server. The announcement test also drives the dialog on a Robolectric activity. It checks
 * that the dialog shows once per app start and stays away after "never show" is chosen.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import api.UpdateApi;

import app.dialog.AnnouncementDialog;

import com.velneria.accountbook.R;

import com.velneria.accountbook.model.Announcement;
import com.velneria.accountbook.model.AppVersion;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * J7 / J8: the update check and the announcement read what the server publishes.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateApiTest {
    private String previousUrl;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        File data = folder.newFile("api.json");
        // updateLog holds a backslash followed by n, not a newline: the Java literal a\\\\nb puts
        // a\\nb into the JSON text, which decodes to a, backslash, n, b, the value asserted below.
        Files.write(data.toPath(), ("{\"update.json\": {\"Official\": {\"versionCode\": 99, \"versionName\": \"9.9\","
                + " \"force\": true, \"updateLog\": \"a\\\\nb\", \"apkUrl\": \"https://example.com/a.apk\"}},"
                + " \"announcement.json\": {\"id\": 7, \"title\": \"Notice\", \"content\": \"Hello\", \"confirmText\": \"OK\"}}")
                .getBytes(StandardCharsets.UTF_8));
        server = new LocalApiServer(0, data);
        // setProperty returns the value it replaces, kept so that stopServer can restore it.
        previousUrl = System.setProperty(ServiceFactory.API_URL, server.url());
    }

    @After
    public void stopServer() {
        System.setProperty(ServiceFactory.API_URL, previousUrl);
        server.close();
    }

    @Test
    public void publishedVersionReachesTheUpdateCheckForAnyChannel() {
        // The data publishes only an "Official" entry, yet asking for a channel the data does not
        // list still yields that entry.
        AppVersion version = UpdateApi.fetchAppUpdate(ServiceFactory.createApi()).blockingFirst().getVersion("Google");
        assertEquals(99, version.versionCode);
        assertTrue(version.force);
        assertEquals("a\\nb", version.updateLog);
        assertEquals("https://example.com/a.apk", version.apkUrl);
    }

    @Test
    public void announcementShowsOnceAndNeverShowHolds() {
        Announcement announcement = UpdateApi.fetchAnnouncement(ServiceFactory.createApi()).blockingFirst();
        assertEquals(7, announcement.getId());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        announcement.showDialogIfCan(activity);
        // Idling the main looper lets the queued dialog show before the second call is made.
        shadowOf(Looper.getMainLooper()).idle();
        announcement.showDialogIfCan(activity);
        // The second call, made while the first dialog is up, shows nothing, so the count stays at
        // 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Notice", ((TextView) dialog.findViewById(R.id.tv_announcement_title)).getText().toString());

        dialog.findViewById(R.id.btn_never_show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // the next start of the app
        AnnouncementDialog.getShownKeys().clear();
        announcement.showDialogIfCan(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
