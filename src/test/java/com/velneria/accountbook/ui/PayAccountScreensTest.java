/*
 * Robolectric tests for the pay-account form, manager and detail screens. The class also holds the
 * helpers other screen tests call: setUp and tearDown, open, and fromDrawer. setUp initialises the
 * app context holder, clears the category and pay-account seeding flags and forgets the database.
 * tearDown resets RxJava plugins, undoing any scheduler a test installed, and forgets the database
 * again. Tests create or edit accounts through the form, reach the manager from the drawer and the
 * detail screen by tapping a row, then check balances, balance change notes and records in the
 * repository.
 */
package com.velneria.accountbook.ui;

import static app.repository.AccountRepositoryTest.forgetDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velneria.accountbook.MainActivity;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;
import com.velneria.accountbook.model.DatabaseEntity.Record;
import com.velneria.accountbook.ui.activity.PayAccountManagerActivity;
import com.velneria.accountbook.ui.activity.TestBook;
import com.velneria.accountbook.ui.activity.add.AddPayAccountActivity;
import com.velneria.accountbook.ui.activity.add.AddRecordAndTransferAccountActivity;
import com.velneria.accountbook.ui.activity.detail.PayAccountDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.adapter.PayAccountSelectAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import app.core.AppContextHolder;
import app.repository.AccountRepository;
import app.repository.AccountRepositoryTest;
import app.storage.AppPreferences;
import app.util.MoneyFormatter;

/** Pay accounts through their screens (J29-J31), started by the intents the drawer sends. */
@RunWith(RobolectricTestRunner.class)
public class PayAccountScreensTest {

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        AppPreferences.setNeedInitCategory(false);
        AppPreferences.setNeedInitPayAccount(false);
        forgetDatabase();
    }

    @After
    public void tearDown() throws Exception {
        // One test swaps the io scheduler. This reset gives later tests the normal schedulers
        // again.
        RxJavaPlugins.reset();
        forgetDatabase();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity to resumed and visible. The idle runs work posted during
        // startup.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Fills the account form and saves it from the toolbar. */
    static AddPayAccountActivity saveAccount(Long id, String name, String balance) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPayAccountActivity.class);
        // The id goes in as a long extra only when given, so a null id opens the form for a new
        // account.
        if (id != null) {
            intent.putExtra("payAccountId", id.longValue());
        }
        return saveAccountFrom(intent, name, balance);
    }

    static AddPayAccountActivity saveAccountFrom(Intent intent, String name, String balance) {
        AddPayAccountActivity activity = open(AddPayAccountActivity.class, intent);
        // A null name leaves the field as the screen filled it, which the edit path uses. The
        // balance is always typed.
        if (name != null) {
            ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        }
        ((EditText) activity.findViewById(R.id.et_balance)).setText(balance);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static PayAccount account(String name) {
        return AccountRepository.getInstance().getPayAccountByName(name);
    }

    @Test
    public void newAccountKeepsItsOpeningBalanceAndAnEditWritesTheDifference() throws Exception {
        // Looking the account up by "Wallet" proves the name was trimmed, and a balance of 100
        // proves "80+20" was summed. The cash type and inclusive flag come from the form's
        // defaults.
        assertTrue(saveAccount(null, "  Wallet ", "80+20").isFinishing());
        PayAccount wallet = account("Wallet");
        assertNotNull(wallet);
        assertEquals(PayAccount.TYPE_CASH, wallet.getType().intValue());
        assertTrue(wallet.getInclusive());
        AccountRepository repository = AccountRepository.getInstance();
        assertEquals(100.0, repository.getBalance(wallet.getId()), 0.001);

        // The first page and the table observer's first reload wait for the io thread and answer in that order:
        // the note list still shows the note.
        Queue<Runnable> io = new ConcurrentLinkedQueue<>();
        // Schedulers.from(io::add) turns each io task into a queue entry, so the test decides when
        // the background work runs.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io::add));
        PayAccountDetailActivity detail = openDetail(wallet.getId());
        // Fifty rounds of 20 ms, about a second, idle the main looper. At round 25 every queued io
        // task runs in queue order, including any added while draining. The remaining rounds
        // deliver the results on the main thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            if (i == 25) {
                for (Runnable task = io.poll(); task != null; task = io.poll()) {
                    task.run();
                }
            }
        }
        // The note list must still show the one opening-balance note after both answers arrive.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.list)).getAdapter()).getData().size());
        assertHeaderBelowTheToolbarAndFabIcon(detail, R.id.fab_add_record);
        assertTrue(detail.findViewById(R.id.cb_inclusive).getWidth() > 0);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        // The edit item starts the form. A null name keeps the existing name, and the balance
        // becomes 150.
        assertTrue(saveAccountFrom(Shadows.shadowOf(detail).getNextStartedActivity(), null, "150").isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals(150.0, repository.getBalance(wallet.getId()), 0.001);
        // The header refreshes asynchronously, so the test waits until it shows the formatted 150.
        TestBook.waitFor(() -> MoneyFormatter.formatMoney(150.0).equals(text(detail, R.id.tv_all_balance)));
        assertEquals(MoneyFormatter.formatMoney(150.0), text(detail, R.id.tv_all_balance));
        // Two notes: the opening one, and one for the edit with difference 50 (150 minus 100) and
        // balance 150.
        List<BalanceChangeNote> notes = repository.getAllBalanceChangeNotes();
        assertEquals(2, notes.size());
        boolean changeNoted = false;
        for (BalanceChangeNote note : notes) {
            changeNoted |= note.getDifference() == 50.0 && note.getBalance() == 150.0;
        }
        assertTrue(changeNoted);
    }

    @Test
    public void duplicateNameOrOverLimitBalanceIsRefused() {
        saveAccount(null, "Card", "10");
        AddPayAccountActivity again = saveAccount(null, "Card", "5");
        // The balance 20000000000 is above the form's limit, so this save is refused.
        AddPayAccountActivity tooRich = saveAccount(null, "Gold", "20000000000");

        assertTrue(!again.isFinishing() && !tooRich.isFinishing());
        // Only Card's opening save wrote a note. Neither refused save added one.
        assertEquals(1, AccountRepository.getInstance().getAllBalanceChangeNotes().size());
        assertEquals(null, account("Gold"));
    }

    /** The header's first line (the label over tv_all_balance) shows below the toolbar; the FAB has an icon. */
    private static void assertHeaderBelowTheToolbarAndFabIcon(Activity activity, int fab) {
        // The label is the first child of the view group that holds tv_all_balance.
        View label = ((ViewGroup) activity.findViewById(R.id.tv_all_balance).getParent()).getChildAt(0);
        assertTrue(TestBook.belowToolbar(label, activity.findViewById(R.id.toolbar)));
        assertNotNull(((FloatingActionButton) activity.findViewById(fab)).getDrawable());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The pay-account manager as the drawer starts it. */
    private static PayAccountManagerActivity openManager() {
        PayAccountManagerActivity manager = fromDrawer(PayAccountManagerActivity.class, R.id.action_payment_manager);
        // The account list fills asynchronously; the wait keeps the later row lookups from finding
        // nothing.
        TestBook.waitFor(() -> ((RecyclerView) manager.findViewById(R.id.list)).getChildCount() > 0);
        return manager;
    }

    /** Opens the screen that a drawer item of the main screen starts. */
    static <T extends Activity> T fromDrawer(Class<T> type, int item) {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.onNavigationItemSelected(new RoboMenuItem(item));
        // Returns null-backed failure if the drawer item started no activity, since
        // getNextStartedActivity would then give null.
        return open(type, Shadows.shadowOf(main).getNextStartedActivity());
    }

    /** An account's detail screen, opened by tapping its row in the manager. */
    private static PayAccountDetailActivity openDetail(long id) {
        PayAccountManagerActivity manager = openManager();
        RecyclerView list = manager.findViewById(R.id.list);
        List<PayAccount> rows = ((PayAccountSelectAdapter) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            // Only the matching row is clicked. If no row matches, nothing starts and the later
            // open gets a null intent. findViewHolderForAdapterPosition returns null for rows not
            // laid out.
            if (rows.get(i).getId() == id) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        return open(PayAccountDetailActivity.class, Shadows.shadowOf(manager).getNextStartedActivity());
    }

    @Test
    public void managerShowsTheTotalOfTheIncludedAccounts() {
        AccountRepositoryTest.accountWithBalance(1, "Cash", 100);
        PayAccount card = AccountRepository.getInstance().getPayAccount(AccountRepositoryTest.accountWithBalance(2, "Card", 50));
        // Card is written back with inclusive off, so the manager's total must leave it out.
        card.setInclusive(false);
        AccountRepository.getInstance().insertPayAccount(card);

        PayAccountManagerActivity manager = openManager();
        // Only Cash's 100 counts toward the total.
        assertEquals(MoneyFormatter.formatMoney(100.0), text(manager, R.id.tv_all_balance));
        assertHeaderBelowTheToolbarAndFabIcon(manager, R.id.fab_add);
    }

    @Test
    public void deletingAnAccountDeletesItsRecordsAndNotes() {
        long cash = AccountRepositoryTest.accountWithBalance(1, "Cash", 100);
        long bank = AccountRepositoryTest.accountWithBalance(2, "Bank", 5);
        AccountRepository repository = AccountRepository.getInstance();
        for (long id = 10; id < 13; id++) {
            // Records 10 and 11 go to Cash and record 12 to Bank.
            Record record = new Record(id, 5.0, "2026-12-01", "08:00:00", Record.OUT, 1L, null, null, null, null);
            record.setPayAccountId(id < 12 ? cash : bank);
            repository.saveRecord(record);
        }
        PayAccountDetailActivity detail = openDetail(cash);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(detail.isFinishing());
        assertEquals(null, repository.getPayAccount(cash));
        assertEquals(null, repository.getRecord(10));
        assertEquals(null, repository.getRecord(11));
        assertNotNull(repository.getRecord(12));
        // Exactly one balance change note is left after Cash and its records are removed.
        assertEquals(1, repository.getAllBalanceChangeNotes().size());
    }

    @Test
    public void managerFabLongPressAddsARecordAndItsMenuOpensTheTransferPage() {
        PayAccountManagerActivity manager = openManager();
        // A long press on the FAB starts the add-record screen without a page extra. The menu item
        // starts the same screen with pagePosition 1.
        manager.findViewById(R.id.fab_add).performLongClick();
        Intent add = Shadows.shadowOf(manager).getNextStartedActivity();
        manager.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_specify_category));
        Intent transfer = Shadows.shadowOf(manager).getNextStartedActivity();

        assertEquals(AddRecordAndTransferAccountActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra("pagePosition"));
        // getIntExtra falls back to 0, so a missing extra would fail this check.
        assertEquals(1, transfer.getIntExtra("pagePosition", 0));
    }
}
