/*
 * Deletes a transfer from its detail screen under Robolectric. The test saves a linked pair of
 * balance-change notes that point at each other and opens the detail activity for one of them. It
 * then selects the delete menu item and confirms the dialog. The repository must afterwards hold
 * neither note, and the screen must be finishing. The note factory is shared with the home-list
 * tests.
 */
package com.velneria.accountbook.ui.activity.detail;

import static app.repository.AccountRepositoryTest.forgetDatabase;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppContextHolder;
import app.repository.AccountRepository;
import app.repository.AccountRepositoryTest;
import app.storage.AppPreferences;

/** Deleting a transfer from its detail screen (J15). */
@RunWith(RobolectricTestRunner.class)
public class BalanceChangeDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        AppPreferences.setNeedInitCategory(false);
        AppPreferences.setNeedInitPayAccount(false);
        // Preferences are set before the database is dropped so the app does not seed default
        // categories or accounts.
        forgetDatabase();
    }

    @After
    public void tearDown() throws Exception {
        forgetDatabase();
    }

    /**
     * Builds one side of a transfer: pair is the id of the opposite note, and balance is set equal
     * to difference. A transfer of 40 from Bank to Cash is written as note 21 (Cash, +40) and note
     * 20 (Bank, −40), each pointing at the other.
     */
    static BalanceChangeNote note(long id, long account, long other, long pair, double difference) {
        BalanceChangeNote note = new BalanceChangeNote();
        note.setId(id);
        note.setPayAccountId(account);
        note.setOtherPayAccountId(other);
        note.setOtherBalanceChangeNoteId(pair);
        note.setDifference(difference);
        note.setBalance(difference);
        note.setCreateAt(System.currentTimeMillis());
        note.setChangeAt(System.currentTimeMillis());
        return note;
    }

    @Test
    public void deletingATransferRemovesBothNotes() {
        long cash = AccountRepositoryTest.accountWithBalance(1, "Cash", 100);
        long bank = AccountRepositoryTest.accountWithBalance(2, "Bank", 500);
        AccountRepository repository = AccountRepository.getInstance();
        repository.saveBalanceChangeNotes(note(21, cash, bank, 20, 40), note(20, bank, cash, 21, -40));
        // Note 21 exists before the screen opens, so its absence later shows it was removed
        // through its link to note 20.
        assertNotNull(repository.getBalanceChangeNote(21L));

        // Only note 20 is passed to the screen, so deleting note 21 must follow that note's
        // partner id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceChangeDetailActivity.class)
                .putExtra("balanceChangeNoteId", 20L);
        BalanceChangeDetailActivity activity =
                Robolectric.buildActivity(BalanceChangeDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_balance));
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(repository.getBalanceChangeNote(20L));
        assertNull(repository.getBalanceChangeNote(21L));
        assertTrue(activity.isFinishing());
    }
}
