/*
 * Robolectric tests drive the budget screens through their own UI: they open BudgetHistoryActivity
 * or MainActivity, fill the newest dialog with enter, then read back what AccountRepository or
 * AppPreferences holds or what the views show. The first-day setting changed in one test decides
 * the month ranges of the next. For that reason forgetDatabase puts it back to 1 after each test,
 * together with TestBook.forget.
 */
package com.velneria.accountbook.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.velneria.accountbook.MainActivity;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.BudgetHistory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.adapter.HistoryAdapter;
import app.dialog.BudgetDialog;
import app.dialog.LimitInputDialog;
import app.repository.AccountRepository;
import app.storage.AppPreferences;
import app.util.DateUtils2;

/** J23-J25: the budget dialog from the home page and the budget history screen, and the first day of the month. */
@RunWith(RobolectricTestRunner.class)
public class BudgetTest {

    @After
    public void forgetDatabase() throws Exception {
        // The last test leaves the first day at 31, so it is set back to 1 here for whatever test
        // runs next.
        AppPreferences.setFirstDay(1);
        TestBook.forget();
    }

    /** Types into the latest dialog's field and presses its OK button. */
    private static void enter(int fieldId, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.View field = dialog.findViewById(fieldId);
        // The id can name a TextInputLayout wrapper (as til_budget does) or a bare EditText (as
        // et_input does). Both lead to the EditText, and any other view type fails the cast.
        EditText input = field instanceof TextInputLayout ? ((TextInputLayout) field).getEditText() : (EditText) field;
        input.setText(text);
        // OK is looked up in the same dialog that got the text, so the press always goes to the
        // dialog that was just filled.
        dialog.findViewById(R.id.button_ok).performClick();
    }

    @Test
    public void budgetSetFromTheHistoryMenuIsStoredForTheMonth() {
        BudgetHistoryActivity activity = Robolectric.buildActivity(BudgetHistoryActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_set_budget);
        enter(R.id.til_budget, "1500");
        // The budget is keyed by the "yyyy-MM" month, so the check uses the same format to find
        // the amount just saved.
        String month = DateUtils2.formatNow("yyyy-MM");
        assertEquals(1500.0, AccountRepository.getInstance().getBudget(month), 0.001);
        assertEquals(1, AccountRepository.getInstance().getBudgetHistories().size());

        // Opened again, the history lists the set month and the months before it (none has a budget of its own).
        activity = Robolectric.buildActivity(BudgetHistoryActivity.class).setup().get();
        List<BudgetHistory> months = ((HistoryAdapter) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter()).getData();
        // The history list fills after the screen is built, so the checks wait until the adapter
        // data is no longer empty.
        TestBook.waitFor(() -> !months.isEmpty());
        // There are seven rows: the month that was set and six before it. The month before shows
        // 1500 as well, although only the current month was given a budget.
        assertEquals(7, months.size());
        assertEquals(month, months.get(0).getMonth());
        assertEquals(DateUtils2.addMonths(month, -1, "yyyy-MM"), months.get(1).getMonth());
        assertEquals(1500.0, months.get(1).getBudget(), 0.001);
    }

    @Test
    public void budgetSetFromTheHomeBalanceShowsWhatRemains() throws Exception {
        AppPreferences.setFirstDay(1);
        SampleRecords.save();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView balance = main.findViewById(R.id.balance_text);
        balance.performClick();
        enter(R.id.til_budget, "1000");
        // The test polls up to 100 times at 20 ms each, idling the main looper every time so the
        // posted result reaches the view. 187.50 is the 1000 budget minus the 812.50 that
        // SampleRecords spends in the current month.
        for (int i = 0; i < 100 && !balance.getText().toString().equals("187.50"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("187.50", balance.getText().toString());
        TextView label = main.findViewById(R.id.balance_status_label);
        assertEquals(main.getString(R.string.remaining_budget), label.getText().toString());
    }

    @Test
    public void firstDayIsClampedAndShiftsTheBudgetMonthRange() {
        BudgetHistoryActivity activity = Robolectric.buildActivity(BudgetHistoryActivity.class).setup().get();
        new LimitInputDialog(activity).show();
        // "abc" is not a number, so the first day stays 1 and the dialog stays open for another
        // try.
        enter(R.id.et_input, "abc");
        assertEquals(1, AppPreferences.getFirstDay());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 40 is past any month's length, so it is clamped to 31.
        enter(R.id.et_input, "40");
        assertEquals(31, AppPreferences.getFirstDay());
        // With the first day 31, February 2026 has only 28 days. Its range therefore starts on
        // 2026-02-28 and ends on 2026-03-30, the day before March's 31st.
        new BudgetDialog(activity, "2026-02", false).show();
        TextView range = ShadowDialog.getLatestDialog().findViewById(R.id.tv_current_budget);
        assertTrue(range.getText().toString(), range.getText().toString().contains("2026-02-28"));
        assertTrue(range.getText().toString(), range.getText().toString().contains("2026-03-30"));
    }
}
