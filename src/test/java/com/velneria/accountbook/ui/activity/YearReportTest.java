/*
 * Opens the year report from the user centre on the main screen and follows the dialog to the web
 * page it starts. It then asks the page's JavaScript bridge for the year's summary, the way the
 * bundled HTML would. The test stores records in 2025 and 2024, so the totals show that only the
 * report's year counts. Opening the dialog again and skipping it checks what is saved in the
 * preferences. After each test the database is dropped and the summary repository's shared
 * instance is cleared, so no summary built from this test's data carries over.
 */
package com.velneria.accountbook.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;
import com.velneria.accountbook.MainActivity;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.Record;
import com.velneria.accountbook.ui.activity.webview.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import app.repository.AccountRepository;
import app.stats.SummaryRepository;
import app.storage.AppPreferences;
import j4.JsBridge;

/** J22: the user centre's year report dialog opens the bundled page, which reads the year's summary. */
@RunWith(RobolectricTestRunner.class)
public class YearReportTest {

    @After
    public void forgetDatabase() throws Exception {
        // Each test begins on a database of its own, and this drops the one used here.
        TestBook.forget();
        // Clearing the shared instance with null means the next use of SummaryRepository builds a
        // new one against the next database.
        SummaryRepository.setInstance(null);
    }

    @Test
    public void reportPageShowsTheYearsTotalsAndSkipIsRemembered() throws Exception {
        AccountRepository repository = AccountRepository.getInstance();
        repository.insertCategory(new Category(1L, "Food", "", 0, true, 1));
        repository.insertRecord(new Record(1L, 20.0, "2025-03-01", "12:00:00", Record.OUT, 1L, null, null, null, "lunch"));
        repository.insertRecord(new Record(2L, 500.0, "2025-04-01", "12:00:00", Record.IN, 1L, null, null, null, null));
        // This 2024 record falls outside the 2025 report and must not count.
        repository.insertRecord(new Record(3L, 99.0, "2024-04-01", "12:00:00", Record.OUT, 1L, null, null, null, null));
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) host.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_personal_center, 0);
        ShadowLooper.idleMainLooper();

        host.findViewById(R.id.ll_year_report).performClick();
        // The dialog's view button starts the web screen for the report.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_view_report).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The fragment's root view sits inside the container, and the WebView is that root's first
        // child.
        ViewGroup fragmentView = (ViewGroup) ((ViewGroup) page.findViewById(R.id.fragment_container)).getChildAt(0);
        ShadowWebView web = shadowOf((WebView) fragmentView.getChildAt(0));
        assertEquals("file:///android_asset/yearreport/2025.html", web.getLastLoadedUrl());
        // Opening the asset throws if the bundled page is missing. This proves the loaded URL
        // points at a real file.
        page.getAssets().open("yearreport/2025.html").close();
        // The bridge is the object registered under "JSBridge". Its getYearSummary answers with a
        // JSON string for the year asked for.
        JSONObject summary = new JSONObject(((JsBridge) web.getJavascriptInterface("JSBridge")).getYearSummary("2025"));
        // Only the two 2025 records count: 20.0 spent and 500.0 received.
        assertEquals(2, summary.getInt("totalCount"));
        assertEquals(20.0, summary.getDouble("totalExpense"), 0.001);
        assertEquals(500.0, summary.getDouble("totalIncome"), 0.001);
        // The only 2025 expense is the 20.0 Food record with the remark lunch, which gives
        // "Food-lunch".
        assertEquals("Food-lunch", summary.getString("maxRecord"));

        host.findViewById(R.id.ll_year_report).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Skip closes the dialog, and the dialog-shown flag stays unset.
        dialog.findViewById(R.id.btn_skip).performClick();
        assertFalse(AppPreferences.isYearReportDialogShown());
        assertFalse(dialog.isShowing());
    }
}
