/*
 * Runs the backup path against LocalDavServer, whose no-argument constructor points the app's
 * WebDAV address at itself until close. backUp starts BackupHelper.exportAndUpload and pumps the
 * main looper until one of the three callbacks records a result. The tests then check the served
 * folder on disk and query the server through DavService. stopServer also drops the database
 * singletons, because the export opened a database that the next test must not reuse.
 */
package app.network;

import app.repository.AccountRepositoryTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import app.repository.AccountRepository;
import app.network.client.ApiError;
import app.network.client.DavService;
import app.network.client.ProgressDialogObserver;
import app.storage.BackupHelper;
import app.storage.BackupSettings;
import app.util.Base64Util;

import com.velneria.accountbook.R;
import com.velneria.accountbook.network.webdav.DavBean;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * J38 / J39 / J41 against a real WebDAV server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDavBackupTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalDavServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalDavServer();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        AccountRepositoryTest.forgetDatabase();
    }

    /** Runs exportAndUpload and waits for its callback; returns "ok" or the failure. */
    private Object backUp() throws InterruptedException {
        // result stays null until a callback fires; each callback stores something of a different
        // type ("ok", the ApiError or the throwable), so the tests can tell the outcomes apart.
        AtomicReference<Object> result = new AtomicReference<>();
        BackupHelper.exportAndUpload(context, false, new BackupHelper.BackupCallback() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                result.set("ok");
            }

            @Override
            public void onFail(ApiError error) {
                result.set(error);
            }

            @Override
            public void onException(ErrorMessage reason, Throwable throwable) {
                result.set(throwable);
            }
        });
        // At most 400 rounds of idling plus a 25 ms sleep, about ten seconds; if no callback
        // comes, null is returned and the callers' assertions fail.
        for (int i = 0; i < 400 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return result.get();
    }

    @Test
    public void backupGoesIntoTheMonthFolderAndCanBeListedAndDeleted() throws Exception {
        BackupSettings.setJgyCredentials(LocalDavServer.USER, LocalDavServer.PASSWORD);
        AccountRepository.getInstance().checkpoint();
        assertEquals("ok", backUp());
        // a second backup in the same month finds its folders already there
        assertEquals("ok", backUp());
        assertTrue(BackupSettings.getLastAutoBackupTime() > 0);

        // The backup lands in a folder named for the current month in yyyy-MM form, under
        // AppConfig.getBasePath() inside the served root.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        File monthDir = new File(server.root, AppConfig.getBasePath() + "/" + month);
        String[] names = monthDir.list();
        assertTrue(names.length > 0);
        assertTrue(names[0].endsWith(".cdb"));

        DavService dav = ServiceFactory.createXmlApi();
        DavBean listing = dav.listDirectory(AppConfig.getBasePath() + "/" + month + "/").blockingFirst();
        // With maxDepth 1 the listing holds the month folder itself plus one entry per file, hence
        // names.length + 1; entry 0 is the folder, which is why it is not a .cdb, and entry 1 is a
        // backup.
        assertEquals(names.length + 1, listing.getList().size());
        DavBean.ResponseBean backup = listing.getList().get(1);
        assertTrue(backup.isCdb());
        assertFalse(listing.getList().get(0).isCdb());

        // The server answers the delete with 204, and one file fewer remains on disk.
        assertEquals(204, dav.delete(backup.getHref()).blockingFirst().code());
        assertEquals(names.length - 1, monthDir.list().length);
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() {
        try {
            // The Authorization header is built by hand: "Basic " followed by the Base64 of
            // user:password.
            ServiceFactory.createXmlApi().verifyAccount(AppConfig.getJgyUrl(),
                    "Basic " + Base64Util.encode(LocalDavServer.USER + ":wrong")).blockingFirst();
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.code());
            // parseError turns the 401 response into the text_request_no_auth string that the user
            // sees.
            assertEquals(context.getString(R.string.text_request_no_auth),
                    ProgressDialogObserver.Companion.parseError(e.response()).getErrorMessage());
        }
        // The same call with the right password completes, so the refusal above came from the
        // password alone.
        ResponseBody accepted = ServiceFactory.createXmlApi().verifyAccount(AppConfig.getJgyUrl(),
                "Basic " + Base64Util.encode(LocalDavServer.USER + ":" + LocalDavServer.PASSWORD)).blockingFirst();
        assertNotNull(accepted);
    }

    @Test
    public void withoutCredentialsNothingIsSent() throws Exception {
        // Without credentials the backup ends in an ApiError of code 401 rather than an exception,
        // and the dav folder, which the server creates empty, stays empty.
        BackupSettings.setJgyCredentials(null, null);
        Object result = backUp();
        assertEquals(401, ((ApiError) result).getCode());
        assertEquals(0, new File(server.root, "dav").list().length);
    }
}
