/*
 * Drives the WebDAV backup screens end to end against a LocalDavServer started fresh for each
 * test. The account screen checks credentials with the server before keeping them. A manual backup
 * uploads a .cdb file into a folder named yyyy-MM, which the history screen lists; from there a
 * backup is restored, saved to a picked folder and deleted. AutoBackupService uploads and notifies
 * once the change count reaches the trigger, and stops at once when no account is stored. Results
 * arrive after posted and asynchronous work, so the helpers idle the main looper repeatedly while
 * polling for them.
 */
package com.velneria.accountbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velneria.accountbook.MainActivity;
import com.velneria.accountbook.R;
import com.velneria.accountbook.network.webdav.DavBean;
import com.velneria.accountbook.ui.activity.AutoBackupHistoryActivity;
import com.velneria.accountbook.ui.activity.setting.AutoBackupSettingActivity;
import com.velneria.accountbook.ui.activity.setting.BackupAccountConfigActivity;
import com.velneria.accountbook.ui.services.AutoBackupService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.importer.FileImporter;
import app.network.LocalDavServer;
import app.repository.AccountRepository;
import app.storage.BackupSettings;
import app.storage.LocalDocuments;

/**
 * WebDAV backup through its screens (J38–J41) against the WebDAV server on 127.0.0.1; the settings
 * screen is started as the settings list starts it, the others as the screens before them do.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupScreensTest {
    /**
     * Every screen, settings call and file in these tests uses the Robolectric application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new server per test, closed in stopServer so its files and port do not carry over.
     */
    private LocalDavServer server;

    @Before
    public void startServer() throws Exception {
        // Reuses PayAccountScreensTest's setup here, and its teardown after the server is closed.
        new PayAccountScreensTest().setUp();
        // the backup settings outlive a test: each starts with no account and no backup made
        BackupSettings.setJgyCredentials(null, null);
        // -1 records that no backup has been made yet.
        BackupSettings.setLastAutoBackupTime(-1);
        ExportImportSheetTest.forgetFileProviderFolders();
        server = new LocalDavServer();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        new PayAccountScreensTest().tearDown();
    }

    /**
     * Polls at most 400 times with 25 ms sleeps, about ten seconds. It returns without failing
     * when time runs out, so the assertion that follows reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // Idling runs main-looper work posted while sleeping, such as callbacks that update
            // the screen.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static String toast() throws InterruptedException {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Clearing the toast makes the next call wait for a new toast rather than return this one
        // again.
        ShadowToast.reset();
        return text;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the intent the previous screen started and checks its target class. The intent
        // is then reused, so any extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private AutoBackupSettingActivity openSettings() {
        // An explicit intent, with no extras, as the settings list opens this screen.
        return Robolectric.buildActivity(AutoBackupSettingActivity.class,
                new Intent(context, AutoBackupSettingActivity.class)).setup().get();
    }

    @Test
    public void accountIsVerifiedBeforeItIsKept() throws Exception {
        AutoBackupSettingActivity settings = openSettings();
        settings.findViewById(R.id.tv_jgy_account).performClick();
        BackupAccountConfigActivity config = next(settings, BackupAccountConfigActivity.class);
        ((EditText) config.findViewById(R.id.et_account)).setText(LocalDavServer.USER);
        ((EditText) config.findViewById(R.id.et_password)).setText("wrong");
        config.findViewById(R.id.btn_confirm).performClick();
        // A wrong password shows the server's no-auth message and stores nothing. Index 0 of the
        // credentials is the account and index 1 the password.
        assertEquals(context.getString(R.string.text_request_no_auth), toast());
        assertTrue(BackupSettings.getJgyCredentials()[0].isEmpty());

        ((EditText) config.findViewById(R.id.et_password)).setText(LocalDavServer.PASSWORD);
        config.findViewById(R.id.btn_confirm).performClick();
        // The success toast is consumed without checking its text; only what was stored matters
        // here.
        toast();
        assertEquals(LocalDavServer.PASSWORD, BackupSettings.getJgyCredentials()[1]);
        // After a verified save the account screen finishes itself.
        assertTrue(config.isFinishing());
    }

    private static List<DavBean.ResponseBean> rows(AutoBackupHistoryActivity history) {
        return AutoBackupHistoryActivity.getAdapter(history).getData();
    }

    /** Clicks the row of the entry at that index and returns the latest dialog. */
    private static android.app.Dialog clickRow(AutoBackupHistoryActivity history, int index) {
        RecyclerView list = history.findViewById(R.id.list);
        // The RecyclerView is measured unconstrained and laid out by hand at a fixed size, so that
        // view holders exist to click. The clicked holder is at index + 1 because adapter position
        // 0 holds the header.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(index + 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void choose(android.app.Dialog dialog, int item) {
        ListView items = ((AlertDialog) dialog).getListView();
        // Clicks an item by position through the dialog's list, which runs the dialog's item
        // listener. In this test item 0 restores, 1 saves and 2 deletes.
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backUpNowThenRestoreSaveAndDeleteFromTheHistory() throws Exception {
        File template = new File(context.getCacheDir(), "rows.csv");
        // A CSV starting with a byte-order mark, a note row and a header, then one record.
        // Importing it gives the database content to back up and, later, one record to restore.
        Files.write(template.toPath(), "\uFEFF说明,,,,\n日期,账户,分类,金额,备注\n2024/1/2,支付宝,午饭,-30,面条\n"
                .getBytes(StandardCharsets.UTF_8));
        FileImporter.importFile(context, Uri.fromFile(template));
        toast();
        BackupSettings.setJgyCredentials(LocalDavServer.USER, LocalDavServer.PASSWORD);

        MainActivity main = PayAccountScreensTest.open(MainActivity.class, new Intent(context, MainActivity.class));
        // Choosing the backup menu item uploads at once; the toast reports the outcome.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.action_backup));
        assertEquals(context.getString(R.string.do_upload_successful), toast());
        // The upload lands in a folder named after the current year and month.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        File monthDir = new File(server.root, AppConfig.getBasePath() + "/" + month);
        // The only file there is the uploaded backup.
        String name = monthDir.list()[0];
        assertTrue(name.endsWith(".cdb"));

        AutoBackupSettingActivity settings = openSettings();
        settings.findViewById(R.id.tv_backup_history).performClick();
        AutoBackupHistoryActivity history = next(settings, AutoBackupHistoryActivity.class);
        // The history starts at the backup folder, listing the month folder first.
        waitFor(() -> !rows(history).isEmpty());
        assertEquals(month, rows(history).get(0).getDisplayName());
        // Clicking the folder row opens it; the wait ends once the first row is a file and not a
        // folder.
        clickRow(history, 0);
        waitFor(() -> !rows(history).get(0).isDir());
        assertEquals(name, rows(history).get(0).getDisplayName());

        // restore
        AccountRepository.getInstance().deleteAllRecords();
        // The records were deleted just before, so exactly the one imported record must come back.
        choose(clickRow(history, 0), 0);
        assertEquals(context.getString(R.string.import_success), toast());
        assertEquals(1, AccountRepository.getInstance().getRecords().size());

        // save into a folder the picker grants
        File folder = LocalDocuments.install();
        // A fake activity with an intent filter for the tree picker makes
        // ACTION_OPEN_DOCUMENT_TREE resolve under Robolectric's package manager.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName("picker", "Picker"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT_TREE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName("picker", "Picker"), filter);
        choose(clickRow(history, 0), 1);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog starts the folder picker.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker;
        // Skips other activities started for a result until the one that opens the document tree.
        do {
            picker = shadowOf(history).getNextStartedActivityForResult();
        } while (!Intent.ACTION_OPEN_DOCUMENT_TREE.equals(picker.intent.getAction()));
        // Hands the screen the tree URI a picker would return, with read and write grants.
        shadowOf(history).receiveResult(picker.intent, Activity.RESULT_OK, LocalDocuments.pick());
        // The save has finished once a new AlertDialog replaces the confirmation dialog; it is
        // dismissed unread.
        waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();
        File saved = new File(folder, context.getString(R.string.backup_dir) + "/" + name);
        // The saved copy lands in the backup_dir folder inside the picked folder and must match
        // the uploaded file's size.
        assertEquals(new File(monthDir, name).length(), saved.length());

        // delete: one the server refuses keeps the row, then one it accepts removes it
        BackupSettings.setJgyCredentials(LocalDavServer.USER, "wrong");
        // With the wrong password the server refuses the delete, so the file and its row both
        // stay.
        choose(clickRow(history, 0), 2);
        assertEquals(context.getString(R.string.can_not_delete_this_dir), toast());
        assertEquals(1, monthDir.list().length);
        assertEquals(1, rows(history).size());
        BackupSettings.setJgyCredentials(LocalDavServer.USER, LocalDavServer.PASSWORD);
        choose(clickRow(history, 0), 2);
        assertEquals(context.getString(R.string.delete_done), toast());
        // With the right password both the server file and the list row go.
        assertEquals(0, monthDir.list().length);
        assertTrue(rows(history).isEmpty());

        // up to the backup folder
        AutoBackupHistoryActivity.getAdapter(history).getHeaderLayout().getChildAt(0).performClick();
        // Clicking the header's first child leads back to the backup folder, where the month
        // folder is listed again.
        waitFor(() -> !rows(history).isEmpty());
        assertEquals(month, rows(history).get(0).getDisplayName());
    }

    @Test
    public void changeCountStartsTheAutoBackupWhichUploadsAndNotifies() throws Exception {
        // An account is stored and Wi-Fi is not required, so only the change count decides whether
        // a backup runs.
        BackupSettings.setJgyCredentials(LocalDavServer.USER, LocalDavServer.PASSWORD);
        BackupSettings.setOnlyBackupOnWifi(false);
        BackupSettings.setAutoBackupType(0);
        // Sets the change count to exactly the trigger value, so the start call below goes on to
        // start the service.
        BackupSettings.setTotalChange(BackupSettings.getBackupTrigger());
        AccountRepository.getInstance().checkpoint();
        AutoBackupService.startAutoBackup(context);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is created from the intent the start call issued. The test waits until the
        // service calls stopSelf, which happens after its work is done.
        AutoBackupService service = Robolectric.buildService(AutoBackupService.class, started).create().get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertEquals(1, new File(server.root, AppConfig.getBasePath() + "/" + month).list().length);
        // A successful upload resets the change count to 0.
        assertEquals(0, BackupSettings.getTotalChange());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted carries the success text.
        assertEquals(context.getString(R.string.backup_sync_success), shadowOf(notifications).getAllNotifications()
                .get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void withoutAnAccountTheAutoBackupDoesNothing() throws Exception {
        BackupSettings.setAutoBackupType(1);
        // the interval row that this type shows counts hours, as the service does
        View interval = openSettings().findViewById(R.id.ll_backup_interval);
        assertTrue(((TextView) ((ViewGroup) interval).getChildAt(0)).getText().toString().contains("小时"));
        // No account is stored, because startServer cleared the credentials.
        AutoBackupService.startAutoBackup(context);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The start call schedules exactly one alarm and also starts the service.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoBackupService.class.getName(), started.getComponent().getClassName());

        AutoBackupService service = Robolectric.buildService(AutoBackupService.class, started).create().get();
        // Without an account the service stops itself during create, cancels the alarm and uploads
        // nothing.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(0, new File(server.root, "dav").list().length);
    }
}
