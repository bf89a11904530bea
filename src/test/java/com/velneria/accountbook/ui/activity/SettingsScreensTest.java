/*
 * Walks the settings and profile screens the way a user would: it opens drawer items on the main
 * screen, clicks through to the screens they start, and checks what the main screen shows
 * afterwards. Before each test a temporary JSON file is served by a LocalApiServer, and
 * ServiceFactory.API_URL points at that server, so update checks and announcements read whatever
 * the test publishes. The preferences and the test database are cleared before and after every
 * test. The static helpers start, next, drawer and click chain screens together by starting each
 * activity that the one before it asked for, and SecurityLockActivityTest uses them as well.
 */
package com.velneria.accountbook.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.velneria.accountbook.MainActivity;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;
import com.velneria.accountbook.model.DatabaseEntity.Record;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.AppContextHolder;
import app.core.PreferenceStore;
import app.dialog.AnnouncementDialog;
import app.dialog.NewYearDialog;
import app.repository.AccountRepository;
import app.util.ChineseDateUtils;
import app.util.DateUtils;

import app.network.LocalApiServer;
import app.network.ServiceFactory;
import app.storage.AppPreferences;
import app.util.ThemeManager;

/**
 * Settings, profile, licences, the new-year dialog and the WeChat and donate dialogs it opens (J2, J4, J46, J47, J49, J50, J51, J53), reached from the main screen's drawer, and the
 * update check the main screen makes (J7) against the local update server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Holds the API URL property as it was before setUp, so that tearDown can put it back.
     */
    private String previousUrl;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File published;
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        // The file is created empty by the rule and filled by publish. The server reads it again
        // for each request, so a test can change the answers between checks.
        published = folder.newFile("api.json");
        publish("{}");
        server = new LocalApiServer(0, published);
        // System.setProperty returns the earlier value, which is kept in previousUrl.
        previousUrl = System.setProperty(ServiceFactory.API_URL, server.url());
        clearPreferences();
        // Turning off the first-run seeding keeps default categories and pay accounts out of the
        // database, so it starts with only what each test inserts.
        AppPreferences.setNeedInitCategory(false);
        AppPreferences.setNeedInitPayAccount(false);
        TestBook.forget();
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty(ServiceFactory.API_URL, previousUrl);
        server.close();
        clearPreferences();
        TestBook.forget();
    }

    /** AppPreferences keeps one SharedPreferences for the whole run: each test here starts and ends with it empty. */
    static void clearPreferences() throws Exception {
        // The SharedPreferences sits in a private field of PreferenceStore, so it is reached by
        // reflection on the AppPreferences instance. commit() writes at once, so the clear is done
        // before the test goes on.
        Field prefs = PreferenceStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(AppPreferences.INSTANCE)).edit().clear().commit();
    }

    private void publish(String json) throws Exception {
        Files.write(published.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Publishes this version for every channel; the installed build is version 1. */
    private void publishVersion(int code) throws Exception {
        // The published object maps each served name to its content. Here update.json holds one
        // Official entry carrying the given version code.
        publish("{\"update.json\": {\"Official\": {\"versionCode\": " + code + ", \"versionName\": \"v" + code
                + "\", \"force\": false, \"updateLog\": \"fixes\", \"apkUrl\": \"https://example.com/a.apk\"}}}");
    }

    /** Starts the main screen; returns the update dialog it shows once the check has answered, or null. */
    private static AlertDialog updateCheck() throws Exception {
        // Forgetting the dialogs shown so far keeps an earlier check's dialog from being returned
        // as this one's answer.
        ShadowDialog.reset();
        main();
        // The answer comes back off the main thread, so the loop sleeps and then idles the looper.
        // It tries up to 100 times, about two seconds, and returns the first AlertDialog still
        // showing.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    return (AlertDialog) dialog;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume. Idling afterwards runs what those steps posted to
        // the main thread.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Starts the screen that {@code from} asked for last. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> next(Activity from) throws Exception {
        // The intent names the activity class that the calling screen asked for. The same intent
        // is handed to the new activity, so its extras arrive as well.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    static MainActivity main() {
        return start(MainActivity.class, null).get();
    }

    /** Opens a drawer item of the main screen and the screen it starts. */
    static Activity drawer(MainActivity main, int item) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // performIdentifierAction runs the drawer item as if it had been tapped.
        return next(main).get();
    }

    static Activity click(Activity on, int view) throws Exception {
        on.findViewById(view).performClick();
        return next(on).get();
    }

    @Test
    public void updateCheckShowsTheChangelogOnceAndOffersANewerVersionUntilIgnored() throws Exception {
        // Version 1 is the installed version, so the check shows its changelog and offers no
        // update.
        publishVersion(1);
        AlertDialog changelog = updateCheck();
        assertEquals("fixes", ((TextView) changelog.findViewById(android.R.id.message)).getText().toString());
        changelog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the changelog is confirmed, the same version shows nothing on the next start.
        assertNull(updateCheck());

        publishVersion(2);
        AlertDialog offer = updateCheck();
        // A higher version code makes the dialog an update offer.
        assertEquals("更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button ignores this version, so the next check shows no dialog.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(updateCheck());
    }

    @Test
    public void launcherPasswordSwitchSetsAGestureThatTheNextStartAsksFor() throws Exception {
        Activity settings = drawer(main(), R.id.action_settings);
        Switch password = settings.findViewById(R.id.launcher_password_switch);
        // The switch does not turn on by itself. It asks the lock screen, for a result, to set a
        // gesture.
        password.performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        Activity lock = start(SecurityLockActivity.class, request.intent).get();
        View grid = lock.findViewById(R.id.lock);
        // The gesture is drawn twice, once to enter it and once to confirm it. After the second
        // drawing the lock screen finishes.
        SecurityLockActivityTest.draw(grid, 0, 1, 2, 5);
        SecurityLockActivityTest.draw(grid, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        // Passing the lock screen's result code back to settings is what leaves the switch on.
        shadowOf(settings).receiveResult(request.intent, shadowOf(lock).getResultCode(), null);
        assertTrue(password.isChecked());

        // A fresh main screen now starts the lock screen first.
        Intent asked = shadowOf(main()).getNextStartedActivity();
        assertEquals(SecurityLockActivity.class.getName(), asked.getComponent().getClassName());
    }

    @Test
    public void interfaceSwitchHidesThePayAccountOnTheHomeList() throws Exception {
        AccountRepository repository = AccountRepository.getInstance();
        repository.insertCategory(new Category(1L, "Food", "", 0, true, 1));
        Record record = new Record(1L, 12.0, DateUtils.formatDate(new Date(), "yyyy-MM-dd"), "08:30:00", Record.OUT, 1L, null, null, null, null);
        // insertPayAccount returns the stored id, which links the record to the Wallet account.
        record.setPayAccountId(repository.insertPayAccount(new PayAccount(1L, "Wallet", 0, PayAccount.TYPE_CASH, "", "", 1)));
        repository.insertRecord(record);
        MainActivity main = main();
        View payAccount = null;
        // The home list loads off the main thread, so the loop polls up to 100 times, 20 ms apart,
        // until a row with a pay account view appears.
        for (int i = 0; i < 100 && payAccount == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            payAccount = main.findViewById(R.id.tvPayAccount);
        }
        assertEquals("Wallet", ((TextView) payAccount).getText().toString());

        Activity settings = drawer(main, R.id.action_settings);
        settings.findViewById(R.id.tv_interface_setting).performClick();
        ActivityController<Activity> appearance = next(settings);
        appearance.get().findViewById(R.id.switch_show_pay_account).performClick();
        // The main screen is checked only after the appearance screen has been destroyed and the
        // looper has run.
        appearance.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.tvPayAccount).getVisibility());
    }

    @Test
    public void transfersOnHomeTurnedOnOffAndOnListARecordWithoutAccountOnce() throws Exception {
        AccountRepository repository = AccountRepository.getInstance();
        repository.insertCategory(new Category(1L, "Food", "", 0, true, 1));
        repository.insertRecord(new Record(1L, 12.0, "2024-01-03", "08:30:00", Record.OUT, 1L, null, null, null, null));
        Activity appearance = click(drawer(main(), R.id.action_settings), R.id.tv_interface_setting);
        Switch transfers = appearance.findViewById(R.id.switch_transfer_on_home);
        // Three clicks turn transfers on, off and on again. Each time the switch turns on, a
        // confirmation dialog appears and is accepted.
        for (int i = 0; i < 3; i++) {
            transfers.performClick();
            if (transfers.isChecked()) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // The stored preference changes off the main thread. The loop waits, up to 100 rounds,
            // for it to match the switch before the next click.
            for (int wait = 0; wait < 100 && AppPreferences.isShowTransferOnHome() != transfers.isChecked(); wait++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        }
        // Page 1 holds up to 60 rows of records and transfers mixed together. The one record
        // without an account has to show once, not once for each time transfers were turned on.
        assertEquals(1, repository.listBalanceChangePage(1, 60, "").stream().filter(row -> row instanceof Record).count());
    }

    @Test
    public void drawerItemTurnedOffInNavSettingsLeavesTheDrawer() throws Exception {
        MainActivity main = main();
        Activity appearance = click(drawer(main, R.id.action_settings), R.id.tv_interface_setting);
        appearance.findViewById(R.id.tv_nav_setting).performClick();
        ActivityController<Activity> nav = next(appearance);
        nav.get().findViewById(R.id.switch_display_search).performClick();
        // The drawer menu is read only after the nav settings screen is gone.
        nav.pause().stop().destroy();
        assertFalse(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.action_search).isVisible());
    }

    @Test
    public void welcomeSlidesShownAgainFromSettingsJustClose() throws Exception {
        // Setting the welcome code to the installed version means these slides are opened from
        // settings rather than shown as a first-start welcome.
        AppPreferences.setVersionWelcomeCode(AppContextHolder.getVersionCode());
        FlashActivity slides = (FlashActivity) click(drawer(main(), R.id.action_settings), R.id.tv_show_welcome);
        assertNull(shadowOf(slides).getNextStartedActivity());
        // Finishing the slides closes them and, unlike a first start, opens no other screen.
        slides.onDonePressed(null);
        assertTrue(slides.isFinishing());
        assertNull(shadowOf(slides).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newYearDialogOpensTheDonatePageWithoutAlipayAndDontRemindHolds() throws Exception {
        // An announcement is published so the main screen shows it as a fourth dialog to check.
        publish("{\"announcement.json\": {\"id\": 7, \"title\": \"Notice\", \"content\": \"Hello\", \"confirmText\": \"OK\"}}");
        // Shown keys are remembered across tests. Clearing them lets this announcement show again.
        AnnouncementDialog.getShownKeys().clear();
        MainActivity main = main();
        // With checkActivities on, Robolectric rejects any start whose intent no activity matches.
        // The chooser filter added on the main screen gives the chooser intent a match.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter chooser = new IntentFilter(Intent.ACTION_CHOOSER);
        chooser.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(main.getComponentName(), chooser);
        NewYearDialog.launcher.show(main);
        Dialog greeting = ShadowDialog.getLatestDialog();
        greeting.findViewById(R.id.donateWechatText).performClick();
        Dialog weChat = ShadowDialog.getLatestDialog();
        // This taps the greeting's Alipay text while the WeChat dialog is open. The chooser it
        // starts wraps the donate page intent, which EXTRA_INTENT carries.
        greeting.findViewById(R.id.donateAlipayText).performClick();
        Intent page = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.donate-site.example/#donates", page.getDataString());
        // Two seconds on the looper clock let the donate dialog come up. It is then the latest
        // dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Dialog donate = ShadowDialog.getLatestDialog();
        // The announcement arrives from the local server off the main thread, so the test waits
        // for it before reading the shown dialogs.
        TestBook.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AnnouncementDialog));
        Dialog announcement = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AnnouncementDialog).findFirst().get();
        for (Dialog dialog : new Dialog[] {greeting, weChat, donate, announcement}) {
            assertTextsStandOnTheirOwnGround(dialog);
        }

        greeting.findViewById(R.id.dialogActionText).performClick();
        assertFalse(greeting.isShowing());
        // The flag checked is the one for the dialog shown today: the year-end dialog at year end,
        // the new year dialog otherwise. It stays unset after the dialog is closed.
        assertFalse(ChineseDateUtils.isYearEnd() ? AppPreferences.isNewYearEveDialogShown() : AppPreferences.isNewYearDialogShown());
    }

    /**
     * The dialog window draws no frame of its own, so the dialog is drawn by itself onto a see-through bitmap:
     * behind each text every pixel is solid, and the text reads on the colour that is most often there.
     */
    private static void assertTextsStandOnTheirOwnGround(Dialog dialog) {
        // The decor view is the whole dialog window. It is drawn into an ARGB bitmap that starts
        // fully transparent, so any pixel the dialog leaves undrawn keeps alpha 0.
        View root = dialog.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        List<TextView> texts = new ArrayList<>();
        collectTexts(root, texts);
        assertFalse(texts.isEmpty());
        for (TextView text : texts) {
            // The text's position in the window is also its position in the bitmap. Its width and
            // height then bound the pixels looked at: a 10x4 text checks 40 pixels.
            int[] at = new int[2];
            text.getLocationInWindow(at);
            Map<Integer, Integer> counts = new HashMap<>();
            for (int x = at[0]; x < at[0] + text.getWidth(); x++) {
                for (int y = at[1]; y < at[1] + text.getHeight(); y++) {
                    int pixel = drawn.getPixel(x, y);
                    assertEquals(text.getText() + " has nothing behind it", 0xff, Color.alpha(pixel));
                    // Counting each colour lets the most frequent one stand for the background,
                    // even where the glyphs cover some pixels.
                    counts.merge(pixel, 1, Integer::sum);
                }
            }
            // For example, 30 white pixels and 10 black glyph pixels make white the ground. The
            // text colour is then held to a contrast ratio over 3 against white.
            int ground = Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
            assertTrue(text.getText() + " does not read", TestBook.reads(text.getCurrentTextColor(), ground));
        }
    }

    private static void collectTexts(View view, List<TextView> texts) {
        // A view that is shown and is a TextView with text is collected, and that includes
        // buttons. Empty or hidden texts are left out, and other ViewGroups are searched through.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void pickedThemeIsTheThemeAfterRestart() throws Exception {
        Activity settings = drawer(main(), R.id.action_settings);
        Activity picker = click(click(settings, R.id.tv_interface_setting), R.id.tv_theme_setting);
        RecyclerView themes = picker.findViewById(R.id.rv);
        // The second row of the list is picked. The restart check expects it to be the md_red_500
        // theme.
        themes.getChildAt(1).findViewById(R.id.theme_btn_select).performClick();

        // A new main screen reads the stored theme. Its colorPrimary attribute gives that theme's
        // primary colour.
        MainActivity restarted = main();
        assertEquals(ContextCompat.getColor(restarted, R.color.md_red_500),
                ThemeManager.resolveThemeAttr(restarted, R.attr.colorPrimary));
    }

    @Test
    public void nicknameEditedInTheProfileShowsInTheDrawerHeader() throws Exception {
        MainActivity main = main();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getHeaderView(0).performClick();
        Activity profile = next(main).get();
        Activity edit = click(profile, R.id.ll_nick_name);
        ((EditText) edit.findViewById(R.id.edt_display_name)).setText("Lin");
        edit.findViewById(R.id.btn_finish).performClick();

        // Both the drawer header and the profile screen show the new name without being restarted.
        assertEquals("Lin", ((TextView) nav.getHeaderView(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Lin", ((TextView) profile.findViewById(R.id.tv_nick)).getText().toString());
    }

    @Test
    public void pickingTheSameImageTwiceKeepsTheAvatarFile() throws Exception {
        MainActivity main = main();
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        Activity profile = next(main).get();
        Uri image = Uri.parse("content://media/external/images/media/42");
        for (int i = 0; i < 2; i++) {
            // The input stream is registered again on each pass, because the pick reads it to the
            // end.
            shadowOf(profile.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {1, 2, 3}));
            profile.findViewById(R.id.iv_head_icon).performClick();
            // The gallery result is handed to the profile screen, which copies the picked image
            // into its avatar file.
            shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(image));
            ShadowLooper.idleMainLooper();
        }

        File avatar = new File(AppPreferences.getLocalAvatar());
        assertTrue(avatar.exists());
        // After the second pick of the same image, the file still holds its three bytes.
        assertEquals(3, avatar.length());
    }

    @Test
    public void licenceListShowsTheRowsOfTheAsset() throws Exception {
        Activity about = click(drawer(main(), R.id.action_settings), R.id.ll_about);
        Activity licences = click(about, R.id.tv_license);
        RecyclerView list = licences.findViewById(R.id.rv);
        // The list has one row per entry in the licence asset: 30 of them.
        assertEquals(30, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("AndroidX AppCompat", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());

        first.findViewById(R.id.tv_version).performClick();
        // Tapping a row's version opens the licence text, and the intent's URI contains its file
        // name.
        assertTrue(shadowOf(licences).getNextStartedActivity().toUri(0).contains("LICENSE-2.0.txt"));
    }
}
