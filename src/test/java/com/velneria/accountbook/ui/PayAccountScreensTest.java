package com.velneria.accountbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velneria.accountbook.R;
import com.velneria.accountbook.data.AccountBookDatabase;
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;
import com.velneria.accountbook.ui.activity.add.AddPayAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import app.core.AppContextHolder;
import app.repository.AccountRepository;
import app.storage.AppPreferences;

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
        AccountBookDatabase database = AccountBookDatabase.getInstance();
        if (database != null) {
            database.close();
        }
        forgetDatabase();
    }

    static void forgetDatabase() throws Exception {
        AccountBookDatabase.setInstance(null);
        Field field = AccountRepository.class.getDeclaredField("sharedInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Fills the account form and saves it from the toolbar. */
    static AddPayAccountActivity saveAccount(Long id, String name, String balance) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPayAccountActivity.class);
        if (id != null) {
            intent.putExtra("payAccountId", id.longValue());
        }
        AddPayAccountActivity activity = open(AddPayAccountActivity.class, intent);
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
    public void newAccountKeepsItsOpeningBalanceAndAnEditWritesTheDifference() {
        assertTrue(saveAccount(null, "  Wallet ", "80+20").isFinishing());
        PayAccount wallet = account("Wallet");
        assertNotNull(wallet);
        AccountRepository repository = AccountRepository.getInstance();
        assertEquals(100.0, repository.getBalance(wallet.getId()), 0.001);

        assertTrue(saveAccount(wallet.getId(), null, "150").isFinishing());
        assertEquals(150.0, repository.getBalance(wallet.getId()), 0.001);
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
        AddPayAccountActivity tooRich = saveAccount(null, "Gold", "20000000000");

        assertTrue(!again.isFinishing() && !tooRich.isFinishing());
        assertEquals(1, AccountRepository.getInstance().getAllBalanceChangeNotes().size());
        assertEquals(null, account("Gold"));
    }
}
