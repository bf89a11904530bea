/*
 * Tests the home fragment's toolbar and header against a book holding one 25.50 Food expense from
 * Cash. setUp clears the FileProvider folders, builds the book, starts MainActivity and keeps the
 * HomeFragment's root view; tearDown resets the header-background preference and the folders.
 * Sharing is checked by unwrapping the chooser intent that the toolbar item starts. Header checks
 * cover text color, opacity and position. The background test feeds a picked file back through
 * receiveResult, then resets the background from the same long-press dialog.
 */
package com.velneria.accountbook.ui.fragment;

import com.velneria.accountbook.ui.ExportImportSheetTest;
import static app.repository.AccountRepositoryTest.forgetDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velneria.accountbook.MainActivity;
import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.activity.TestBook;
import com.velneria.accountbook.ui.activity.detail.HomeListRecordsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import app.repository.AccountRepositoryTest;
import app.storage.AppPreferences;
import app.util.DateUtils;
import app.util.ThemeManager;

/** The home screen's toolbar: sharing today's bill (J16), the header's background (J17) and what it shows. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity main;
    private View home;

    @Before
    public void setUp() throws Exception {
        // Folders are cleared before setup as well as after, so files left by earlier tests cannot
        // satisfy the file checks.
        ExportImportSheetTest.forgetFileProviderFolders();
        long cash = HomeListRecordsTest.bookWithCashAndFood();
        AccountRepositoryTest.saveExpense(10, cash, 7, 25.5);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // If no HomeFragment is attached, home stays null and each test fails on its first lookup.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                home = fragment.getView();
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        AppPreferences.setHomeHeaderBg(null);
        forgetDatabase();
        ExportImportSheetTest.forgetFileProviderFolders();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The intent that the system share sheet offers, after this toolbar item. */
    private Intent share(int item) {
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        idle();
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void todaysBillIsSharedAsTextAndAsAnImage() throws Exception {
        String text = share(R.id.action_text).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(DateUtils.getToday()));
        // The text bill must contain today's date and the saved expense, written with a minus sign
        // and two decimals.
        assertTrue(text, text.contains("Food | -25.50"));

        Uri image = share(R.id.action_image).getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is handed out through the app's FileProvider authority, and reading its first
        // byte shows the URI opens through the content resolver.
        assertEquals("com.velneria.accountbook.fileprovider", image.getAuthority());
        try (InputStream in = main.getContentResolver().openInputStream(image)) {
            assertEquals(0x89, in.read());
        }
    }

    @Test
    public void headerLabelsReadBelowTheToolbarAndTheFabHasItsIcon() {
        int header = ThemeManager.resolveThemeAttr(main, R.attr.colorPrimary);
        for (int id : new int[] {R.id.balance_status_label, R.id.income_label, R.id.expense_label}) {
            TextView label = home.findViewById(id);
            // Each label must be fully opaque, readable against the theme's primary color and
            // placed below the toolbar.
            assertEquals(0xff, Color.alpha(label.getCurrentTextColor()));
            assertTrue(TestBook.reads(label.getCurrentTextColor(), header));
            assertTrue(TestBook.belowToolbar(label, home.findViewById(R.id.toolbar)));
        }
        assertNotNull(((FloatingActionButton) home.findViewById(R.id.fab)).getDrawable());
    }

    @Test
    public void pickedImageBecomesTheHeaderBackgroundAndTheGradientResetsIt() throws Exception {
        File picked = new File(main.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The file only needs to exist; its three bytes are never read as an image here.
            out.write(new byte[] {1, 2, 3});
        }
        home.findViewById(R.id.header).performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        // Item 0 starts a chooser whose inner intent is ACTION_PICK for any image type.
        Intent pick = Shadows.shadowOf(main).getNextStartedActivity();
        Intent wanted = pick.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, wanted.getAction());
        assertEquals("image/*", wanted.getType());

        // The picked file's URI is returned as if from the picker. The preference then holds a
        // FileProvider URI, and a copy named picked.png is in the cache folder.
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        Uri header = Uri.parse(AppPreferences.getHomeHeaderBg());
        assertEquals("com.velneria.accountbook.fileprovider", header.getAuthority());
        assertTrue(new File(main.getCacheDir(), "picked.png").isFile());

        home.findViewById(R.id.header).performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        assertNull(AppPreferences.getHomeHeaderBg());
    }
}
