/*
 * Tests of app start and the main screen, beginning the way the launcher icon does: the package's
 * launch intent is sent to FlashActivity. press walks the view tree to click the welcome slides'
 * buttons. texts gathers all visible text so the home list can be searched. The user centre's
 * reset is driven through its three confirmation dialogs by resetFromTheUserCentre.
 */
package com.velneria.accountbook.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import com.velneria.accountbook.MainActivity;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Record;
import com.velneria.accountbook.ui.activity.detail.HomeListRecordsTest;
import com.velneria.accountbook.ui.activity.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.repository.AccountRepository;
import app.repository.AccountRepositoryTest;
import app.storage.AppPreferences;
import app.util.DateUtils;

/** The start as the launcher icon makes it: welcome slides, main screen, lock, and the user centre's reset. */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @After
    public void forgetDatabase() throws Exception {
        // The records saved by a test are dropped so the next test starts empty.
        TestBook.forget();
    }

    @Test
    public void firstStartShowsTheWelcomeSlidesThenTheMainScreenAndLaterStartsGoStraightOn() {
        Activity flash = launch();
        // On a first start, nothing is started until the welcome slides are gone through.
        assertNull(Shadows.shadowOf(flash).getNextStartedActivity());
        for (int i = 0; i < 4; i++) {
            // Each of the four presses clicks the first visible, clickable text labelled "›" or
            // "✓". If no such text is found, the check fails.
            assertTrue(press(flash.getWindow().getDecorView(), "\u203a", "\u2713"));
        }
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(flash).getNextStartedActivity().getComponent().getClassName());

        // Once the slides have been seen, a new launch goes straight to MainActivity.
        Activity again = launch();
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecordOfTodayShowsOnTheHomeListWithThePeriodsSums() throws Exception {
        Record record = new Record(1L, 12.5, DateUtils.getToday(), "09:00:00", Record.OUT, 1L,
                null, null, null, "lunch with Bo");
        AccountRepository.getInstance().insertRecord(record);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling for one second of looper time lets the records load into the sums and the list.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("12.50", ((TextView) main.findViewById(R.id.expense_text)).getText().toString());
        assertEquals("0.00", ((TextView) main.findViewById(R.id.income_text)).getText().toString());
        assertTrue(texts(main.findViewById(R.id.list)).contains("lunch with Bo"));

        // A record saved while the main screen shows comes onto the list and into the sums.
        AccountRepository.getInstance().insertRecord(new Record(2L, 100.0, DateUtils.getToday(), "10:00:00",
                Record.IN, 1L, null, null, null, "salary"));
        // The new record must reach the list without the screen being rebuilt, so the check waits
        // for its note to appear.
        TestBook.waitFor(() -> texts(main.findViewById(R.id.list)).contains("salary"));
        assertTrue(texts(main.findViewById(R.id.list)).contains("salary"));
        assertEquals("100.00", ((TextView) main.findViewById(R.id.income_text)).getText().toString());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackTwiceLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.action_history, R.id.action_statement, R.id.action_settings, R.id.action_search,
                R.id.action_category_manager, R.id.action_payment_manager};
        Class<?>[] screens = {HistoryActivity.class, StatementActivity.class, SettingActivity.class,
                SearchActivity.class, CategoryManagerActivity.class, PayAccountManagerActivity.class};
        // Each menu item is paired by index with the screen it must start.
        for (int i = 0; i < items.length; i++) {
            main.onNavigationItemSelected(menu.findItem(items[i]));
            assertEquals(screens[i].getName(),
                    Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // The first back press does not finish the activity. Only a second one closes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withALauncherPasswordTheMainScreenAsksForTheGestureFirst() {
        // The highest welcome code skips the slides, so the launch goes straight on to the main
        // screen's intent.
        AppPreferences.setVersionWelcomeCode(Integer.MAX_VALUE);
        AppPreferences.setLauncherPassword("0125");
        Intent main = Shadows.shadowOf(launch()).getNextStartedActivity();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // With a launcher password saved, MainActivity's first start is the gesture lock.
        Intent lock = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(SecurityLockActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void clearingAllDataFromTheUserCentreEmptiesTheRecords() throws Exception {
        // The returned id is the cash account's, whose starting balance of 100 is checked below.
        long cash = HomeListRecordsTest.bookWithCashAndFood();
        AccountRepositoryTest.saveExpense(10, cash, 7, 25.5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // "delete only records", then twice OK: the account keeps its starting balance
        resetFromTheUserCentre(main, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, AccountRepository.getInstance().getAllRecords().size());
        // the record's note goes with it
        assertNull(AccountRepository.getInstance().getBalanceChangeNote(11L));
        // Deleting only records keeps the account's starting balance of 100.
        assertEquals(100.0, AccountRepository.getInstance().getPayAccountBalance(cash), 0.001);

        // OK three times clears all data, the starting balance too
        AccountRepositoryTest.saveExpense(10, cash, 7, 25.5);
        resetFromTheUserCentre(main, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, AccountRepository.getInstance().getAllRecords().size());
        // A full clear also resets the starting balance to 0.
        assertEquals(0.0, AccountRepository.getInstance().getPayAccountBalance(cash), 0.001);
    }

    /**
     * Clicks delete-all, then answers three dialogs in turn. The first gets firstButton, the next
     * two get OK. The looper is idled after each press so the following dialog is the newest.
     */
    private static void resetFromTheUserCentre(MainActivity main, int firstButton) {
        main.findViewById(R.id.btn_delete_all).performClick();
        for (int i = 0; i < 3; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((AlertDialog) dialog).getButton(i == 0 ? firstButton : DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent from the package manager is the one a launcher icon sends.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(FlashActivity.class, intent).setup().get();
    }

    /**
     * Searches the tree depth first and clicks only the first match. Its return value is what
     * performClick returned, or false when nothing matched.
     */
    private static boolean press(View view, String... labels) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && view.hasOnClickListeners()) {
            for (String label : labels) {
                // contentEquals compares characters, so styled text still matches a plain label.
                if (label.contentEquals(((TextView) view).getText())) {
                    return view.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), labels)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects the text of every TextView under view, depth first, one per line, so a test can
     * check whether a note shows anywhere in the list.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
