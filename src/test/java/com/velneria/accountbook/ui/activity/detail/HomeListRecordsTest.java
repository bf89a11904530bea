/*
 * Tests the home list's rows for records and transfers. A static helper builds a fresh book with
 * the account Cash and the category Food; each test saves an expense or a transfer pair and opens
 * MainActivity. Rows are found by laying out the list and climbing from a matched label to the
 * list's direct child. Tapping a row leads to a detail screen. Long-pressing opens a four-item
 * dialog, and the tests pick items by position and check either the intent started or the
 * repository afterwards. tearDown clears the show-transfers-on-home preference that one test turns
 * on.
 */
package com.velneria.accountbook.ui.activity.detail;

import static app.repository.AccountRepositoryTest.forgetDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velneria.accountbook.MainActivity;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.ui.activity.add.AddRecordAndTransferAccountActivity;
import com.velneria.accountbook.ui.activity.add.AddRecordAndTransferAccountActivityTest;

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

import java.util.concurrent.TimeUnit;

import app.core.AppContextHolder;
import app.repository.AccountRepository;
import app.repository.AccountRepositoryTest;
import app.storage.AppPreferences;

/**
 * Records and transfers on the home list: a tapped record's detail screen (J13) and the long-press
 * menu (J14, J15).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListRecordsTest {

    /**
     * Id of the seeded Cash account, starting at 100.
     */
    private long cash;

    @Before
    public void setUp() throws Exception {
        cash = bookWithCashAndFood();
    }

    /** A new database holding the account "Cash" (balance 100, returned) and the category "Food" (7). */
    public static long bookWithCashAndFood() throws Exception {
        // The order matters: the context holder is initialised first, the first-run flags are
        // cleared, and only then is the database dropped and reseeded. HomeFragmentTest reuses
        // this helper for its own setup.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        AppPreferences.setNeedInitCategory(false);
        AppPreferences.setNeedInitPayAccount(false);
        forgetDatabase();
        long cash = AccountRepositoryTest.accountWithBalance(1, "Cash", 100);
        repository().insertCategory(new Category(7L, "Food", "", 0xff00ff00, true, 1));
        return cash;
    }

    @After
    public void tearDown() throws Exception {
        // The preference lives outside the database, so forgetDatabase does not clear it.
        AppPreferences.setShowTransferOnHome(false);
        forgetDatabase();
    }

    private static AccountRepository repository() {
        return AccountRepository.getInstance();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The home list's row that shows this text. */
    private static View homeRow(MainActivity main, String text) {
        // The list is measured and laid out by hand so that the RecyclerView creates row views;
        // the text must then be in some row, or the climb below throws.
        RecyclerView list = main.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View view = AddRecordAndTransferAccountActivityTest.find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static MainActivity home() {
        // Starts MainActivity without an intent; the idle lets the home list load before rows are
        // looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Long-presses the row and picks the menu item at this place (delete, detail, copy, modify). */
    private static void longPressMenu(View row, int which) {
        row.performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        idle();
    }

    @Test
    public void recordTappedOnTheHomeListIsShownEditedAndDeletedWithItsNote() throws Exception {
        // Cash 100 pays 25.50 for Food, so the detail screen's balance after this record should
        // read 74.50.
        AccountRepositoryTest.saveExpense(10, cash, 7, 25.5);
        MainActivity main = home();
        homeRow(main, "Food").performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(RecordDetailsActivity.class.getName(), intent.getComponent().getClassName());
        RecordDetailsActivity detail = Robolectric.buildActivity(RecordDetailsActivity.class, intent).setup().get();
        TextView balance = detail.findViewById(R.id.tv_balance);
        // the record and the balance after it are read on Room's background threads
        for (int i = 0; i < 100 && !balance.getText().toString().matches("[0-9.]+"); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("Food", ((TextView) detail.findViewById(R.id.tv_category)).getText().toString());
        assertEquals("Cash", ((TextView) detail.findViewById(R.id.tv_pay_account)).getText().toString());
        assertEquals("25.50", ((TextView) detail.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(detail.getString(R.string.payout), ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("74.50", balance.getText().toString());

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.opt_edit));
        Intent edit = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(AddRecordAndTransferAccountActivity.class.getName(), edit.getComponent().getClassName());
        // Edit passes the record id, 10, as the recordId extra.
        assertEquals(10L, edit.getLongExtra("recordId", -1));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.opt_delete));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(repository().getRecord(10));
        // After deletion there must be no record 10 and no note with id 11, and Cash must be back
        // at 100.
        assertNull(repository().getBalanceChangeNote(11L));
        assertEquals(100.0, repository().getPayAccountBalance(cash), 0.001);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void longPressOnARecordCopiesAndDeletesItWithItsNote() {
        AccountRepositoryTest.saveExpense(10, cash, 7, 25.5);
        MainActivity main = home();

        // Position 2 is copy; it opens the editor with the same recordId, just as modify does
        // below.
        longPressMenu(homeRow(main, "Food"), 2);
        Intent copy = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AddRecordAndTransferAccountActivity.class.getName(), copy.getComponent().getClassName());
        assertEquals(10L, copy.getLongExtra("recordId", -1));
        // modify opens the record in the editor
        longPressMenu(homeRow(main, "Food"), 3);
        Intent modify = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AddRecordAndTransferAccountActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals(10L, modify.getLongExtra("recordId", -1));

        longPressMenu(homeRow(main, "Food"), 0);
        assertNull(repository().getRecord(10));
        assertNull(repository().getBalanceChangeNote(11L));
        assertEquals(100.0, repository().getPayAccountBalance(cash), 0.001);
        // The row must also be gone from the list on screen, not only from the database.
        assertNull(AddRecordAndTransferAccountActivityTest.find(main.findViewById(R.id.list), "Food"));
    }

    @Test
    public void longPressOnATransferOpensItsEditorAndDeletesBothNotes() {
        long bank = AccountRepositoryTest.accountWithBalance(2, "Bank", 500);
        // The same linked pair as in the detail test: 40 moves from Bank to Cash, recorded as note
        // 20 on Bank and note 21 on Cash.
        repository().saveBalanceChangeNotes(BalanceChangeDetailActivityTest.note(21, cash, bank, 20, 40),
                BalanceChangeDetailActivityTest.note(20, bank, cash, 21, -40));
        // Transfer rows appear on the home list only while this preference is on.
        AppPreferences.setShowTransferOnHome(true);
        MainActivity main = home();
        // Each row tells the direction of its own account's money.
        assertNotNull(AddRecordAndTransferAccountActivityTest.find(homeRow(main, "Cash"), "从 Bank 转入"));
        assertNotNull(AddRecordAndTransferAccountActivityTest.find(homeRow(main, "Bank"), "转出到 Cash"));

        // Copying a transfer opens the editor on its transfer page (pagePosition 1) rather than
        // passing a record id.
        longPressMenu(homeRow(main, "Bank"), 2);
        Intent edit = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AddRecordAndTransferAccountActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("pagePosition", 0));
        longPressMenu(homeRow(main, "Bank"), 3);
        Intent modify = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AddRecordAndTransferAccountActivity.class.getName(), modify.getComponent().getClassName());
        // Modify passes the long-pressed row's own note, 20, as balanceNoteId.
        assertEquals(20L, modify.getLongExtra("balanceNoteId", -1));

        longPressMenu(homeRow(main, "Bank"), 0);
        assertNull(repository().getBalanceChangeNote(20L));
        assertNull(repository().getBalanceChangeNote(21L));
        // Both balances stay at their seeded values: Bank 500 and Cash 100.
        assertEquals(500.0, repository().getPayAccountBalance(bank), 0.001);
        assertEquals(100.0, repository().getPayAccountBalance(cash), 0.001);
    }
}
