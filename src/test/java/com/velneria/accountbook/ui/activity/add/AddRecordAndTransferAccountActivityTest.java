/*
 * Drives the add-record screen under Robolectric the way a user would. Each test builds the
 * activity from an intent, taps category cells and account-sheet rows, and types amounts on the
 * on-screen keyboard. It then reads the result back from the AccountRepository singleton. setUp
 * resets the database and seeds two accounts and two categories with fixed ids, and every balance
 * check is measured against those seeds. After each simulated tap the helpers idle the main
 * looper, so posted work finishes before the next step. Edits are tested by capturing the intent
 * the activity starts and opening a second activity from it.
 */
package com.velneria.accountbook.ui.activity.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.Record;
import com.velneria.accountbook.ui.activity.TestBook;
import com.velneria.accountbook.ui.dialog.PayAccountPickerSheet;
import com.velneria.accountbook.ui.fragment.AddRecordFragment;
import com.velneria.accountbook.ui.fragment.TransferAccountFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppContextHolder;
import app.repository.AccountRepository;
import app.repository.AccountRepositoryTest;
import app.util.ThemeManager;

import static app.repository.AccountRepositoryTest.forgetDatabase;
import app.storage.AppPreferences;

/**
 * The add-record screen started by its intent, as FlashActivity and the home screen start it:
 * records typed on its keyboard (J10), edited (J11) and transfers (J12).
 */
@RunWith(RobolectricTestRunner.class)
public class AddRecordAndTransferAccountActivityTest {

    /**
     * The application context, used to build intents and to read the expected toast strings.
     */
    private Context context;
    /**
     * Ids returned for the seeded accounts: Cash starts at 100 and Bank at 500, and every balance
     * assertion below is worked out from these starting values.
     */
    private long cash;
    private long bank;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The first-run flags for categories, pay accounts and the add-record tour are cleared
        // before any screen opens, so setup state stays as seeded here.
        AppPreferences.setNeedInitCategory(false);
        AppPreferences.setNeedInitPayAccount(false);
        AppPreferences.setTourAddRecord(false);
        // The database is dropped before seeding, so each test sees exactly two accounts and two
        // categories, with Food as id 7 and Rent as id 8.
        forgetDatabase();
        cash = account(1, "Cash", 100);
        bank = account(2, "Bank", 500);
        repository().insertCategory(new Category(7L, "Food", "", 0xff00ff00, true, 1));
        repository().insertCategory(new Category(8L, "Rent", "", 0xffff0000, true, 2));
    }

    @After
    public void tearDown() throws Exception {
        forgetDatabase();
    }

    private static AccountRepository repository() {
        return AccountRepository.getInstance();
    }

    private static long account(long id, String name, double balance) {
        return AccountRepositoryTest.accountWithBalance(id, name, balance);
    }

    /**
     * setup() takes the activity through create, start and resume, and the idle afterwards lets
     * posted work settle before the test reads views.
     */
    private AddRecordAndTransferAccountActivity open(Intent intent) {
        ActivityController<AddRecordAndTransferAccountActivity> controller =
                Robolectric.buildActivity(AddRecordAndTransferAccountActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * Runs main-looper tasks that fall due within the next second, including delayed posts up to
     * that horizon.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps a view as a finger does: down, then up. */
    private static void touch(View view) {
        // Both events hit point (1,1) inside the view, with the up event 10 ms after the down
        // event; the idle afterwards lets the tap's posted work finish before the next key.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        idle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly,
     * checking the root before its children; it returns null when nothing matches. Other test
     * classes reuse it, for example to assert that a row has disappeared.
     */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each character must match a key label exactly, one key per character; for "12+3.5" that is
     * six taps. If a character has no key, find returns null and touch throws.
     */
    private static void type(View keyboard, String keys) {
        for (char key : keys.toCharArray()) {
            touch(find(keyboard, String.valueOf(key)));
        }
    }

    /**
     * Index 0 selects the record form and any other index selects the transfer form; it matches by
     * exact class and throws an AssertionError if that page's fragment is not attached.
     */
    private static Fragment page(AddRecordAndTransferAccountActivity activity, int index) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == (index == 0 ? AddRecordFragment.class : TransferAccountFragment.class)) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + index);
    }

    /** Taps the grid cell that shows this text. */
    private static void tapItem(RecyclerView list, String text) {
        // The text must be present in the list. The climb stops at the list's direct child, which
        // is the cell that receives the click rather than the inner label.
        View view = find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Opens the account sheet by its label and picks the row with this name. */
    private static void pickAccount(Fragment fragment, int labelId, String name) {
        // The click opens the picker sheet as a child fragment; if several are attached, the last
        // one found is used.
        fragment.getView().findViewById(labelId).performClick();
        idle();
        PayAccountPickerSheet sheet = null;
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof PayAccountPickerSheet) {
                sheet = (PayAccountPickerSheet) child;
            }
        }
        assertNotNull(sheet);
        RecyclerView list = sheet.getView().findViewById(R.id.recycler_view);
        // The list is measured 1080 wide and at most 1920 tall and then laid out, because a
        // RecyclerView creates its row views only during layout, and without that find would have
        // no rows to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        tapItem(list, name);
    }

    /**
     * Only records dated today are read, which covers everything these tests save.
     */
    private static List<Record> records() {
        return repository().listRecordsByDate(app.util.DateUtils.getToday());
    }

    @Test
    public void typedExpenseIsSavedWithItsCategoryAndAccountAndMovesTheBalance() {
        AddRecordAndTransferAccountActivity activity =
                open(new Intent(context, AddRecordAndTransferAccountActivity.class));
        Fragment form = page(activity, 0);
        View root = form.getView();
        RecyclerView categories = root.findViewById(R.id.category_list);
        // The Rent label's text color must read against the theme's window background color.
        int window = ThemeManager.resolveThemeAttr(activity, R.attr.backgroundWindowColor);
        assertTrue(TestBook.reads(((TextView) find(categories, "Rent")).getCurrentTextColor(), window));
        tapItem(categories, "Rent");
        pickAccount(form, R.id.pay_account, "Bank");
        View keyboard = root.findViewById(R.id.keyBoardView);
        // The keyboard evaluates the expression, so 12 + 3.5 is saved as 15.5.
        type(keyboard, "12+3.5");

        touch(root.findViewById(R.id.tv_key_done));

        List<Record> saved = records();
        assertEquals(1, saved.size());
        Record record = saved.get(0);
        assertEquals(15.5, record.getMoney(), 0.001);
        assertEquals(8L, record.getCategoryId().longValue());
        assertEquals(Long.valueOf(bank), record.getPayAccountId());
        // Bank falls from 500 to 484.5 (500 − 15.5), while Cash stays at 100, which shows that
        // only the picked account moves.
        assertEquals(484.5, repository().getPayAccountBalance(bank), 0.001);
        assertEquals(100.0, repository().getPayAccountBalance(cash), 0.001);
        assertEquals(context.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyAmountIsRefusedAndEditingKeepsTheRecordIdAndMovesTheBalanceByTheChange() {
        AddRecordAndTransferAccountActivity first =
                open(new Intent(context, AddRecordAndTransferAccountActivity.class));
        View root = page(first, 0).getView();
        tapItem(root.findViewById(R.id.category_list), "Food");
        pickAccount(page(first, 0), R.id.pay_account, "Cash");
        // Done with no amount typed must save nothing, show the invalid-amount toast and keep the
        // screen open.
        touch(root.findViewById(R.id.tv_key_done));
        assertTrue(records().isEmpty());
        assertEquals(context.getString(R.string.please_input_correct_money), ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());

        type(root.findViewById(R.id.keyBoardView), "30");
        touch(root.findViewById(R.id.tv_key_done));
        long id = records().get(0).getId();

        // The editor intent is not launched here; Robolectric queues it, and
        // getNextStartedActivity takes it so a second activity can be built from it.
        AddRecordAndTransferAccountActivity.startWithRecordId(first, id);
        Intent edit = org.robolectric.Shadows.shadowOf(first).getNextStartedActivity();
        AddRecordAndTransferAccountActivity second = open(edit);
        View form = page(second, 0).getView();
        type(form.findViewById(R.id.keyBoardView), "45");
        touch(form.findViewById(R.id.tv_key_done));

        List<Record> saved = records();
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).getId().longValue());
        assertEquals(45.0, saved.get(0).getMoney(), 0.001);
        // Cash ends at 55 = 100 − 45. The old 30 is replaced rather than added to, because
        // stacking both would leave 25.
        assertEquals(55.0, repository().getPayAccountBalance(cash), 0.001);
    }

    @Test
    public void transferMovesBothBalancesAndRefusesOneAccountOnBothSides() {
        Intent intent = new Intent(context, AddRecordAndTransferAccountActivity.class).putExtra("pagePosition", 1);
        AddRecordAndTransferAccountActivity activity = open(intent);
        Fragment transfer = page(activity, 1);
        View root = transfer.getView();
        pickAccount(transfer, R.id.tv_transfer_out, "Bank");
        // With Bank on both sides, saving must be refused: the screen stays open and Bank keeps
        // its 500.
        pickAccount(transfer, R.id.tv_transfer_in, "Bank");
        type(root.findViewById(R.id.keyBoardView), "200");
        root.findViewById(R.id.btn_save).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(500.0, repository().getPayAccountBalance(bank), 0.001);

        // The 200 typed earlier is still on the keyboard, so only the incoming account changes
        // before saving again.
        pickAccount(transfer, R.id.tv_transfer_in, "Cash");
        root.findViewById(R.id.btn_save).performClick();
        idle();

        assertTrue(activity.isFinishing());
        // Bank 500 − 200 = 300 and Cash 100 + 200 = 300.
        assertEquals(300.0, repository().getPayAccountBalance(bank), 0.001);
        assertEquals(300.0, repository().getPayAccountBalance(cash), 0.001);
    }

    @Test
    public void emptyingTheRemarkOfAnEditedTransferClearsItOnBothNotes() {
        AddRecordAndTransferAccountActivity first = open(new Intent(context, AddRecordAndTransferAccountActivity.class).putExtra("pagePosition", 1));
        Fragment transfer = page(first, 1);
        pickAccount(transfer, R.id.tv_transfer_out, "Bank");
        pickAccount(transfer, R.id.tv_transfer_in, "Cash");
        type(transfer.getView().findViewById(R.id.keyBoardView), "200");
        ((EditText) transfer.getView().findViewById(R.id.et_transfer_remark)).setText("rent");
        transfer.getView().findViewById(R.id.btn_save).performClick();
        idle();
        // Any note with a linked partner counts as the transfer, and the last one in the list is
        // kept. Either side works, because the check below reads both notes.
        BalanceChangeNote saved = null;
        for (BalanceChangeNote note : repository().getAllBalanceChangeNotes()) {
            if (note.getOtherBalanceChangeNoteId() != null) {
                saved = note;
            }
        }
        assertEquals("rent", saved.getRemark());

        AddRecordAndTransferAccountActivity.startWithNote(first, saved);
        View form = page(open(org.robolectric.Shadows.shadowOf(first).getNextStartedActivity()), 1).getView();
        EditText remark = form.findViewById(R.id.et_transfer_remark);
        assertEquals("rent", remark.getText().toString());
        // Clearing the field must store null on both linked notes, not an empty string and not the
        // old remark.
        remark.setText("");
        form.findViewById(R.id.btn_save).performClick();
        idle();

        assertNull(repository().getBalanceChangeNote(saved.getId()).getRemark());
        assertNull(repository().getBalanceChangeNote(saved.getOtherBalanceChangeNoteId()).getRemark());
    }
}
