package com.velneria.accountbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.google.android.material.tabs.TabLayout;
import com.velneria.accountbook.MainActivity;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.ui.activity.TestBook;
import com.velneria.accountbook.ui.activity.add.AddRecordAndTransferAccountActivityTest;
import com.velneria.accountbook.ui.dialog.ExportAndImportSheet;
import com.velneria.accountbook.ui.fragment.ExportFragment;
import com.velneria.accountbook.ui.fragment.ImportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import app.importer.FileImporter;
import app.repository.AccountRepository;
import app.storage.LocalDocuments;

/**
 * The export / import sheet of the user centre (J32–J37). The system file picker is the host: each
 * pick is answered with the URI it would return, over a folder of {@link LocalDocuments}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportImportSheetTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Root returned by LocalDocuments.install. Each kind of export lands in a subfolder named by a
     * string resource.
     */
    private File folder;
    private MainActivity host;
    private ExportAndImportSheet sheet;

    @Before
    public void openSheet() throws Exception {
        // A throwaway instance, used only to run the shared setup.
        new PayAccountScreensTest().setUp();
        // Cleared before anything in this test uses FileProvider.
        forgetFileProviderFolders();
        folder = LocalDocuments.install();
        // the system folder picker is there to answer
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName("picker", "Picker"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT_TREE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName("picker", "Picker"), filter);
        // the user centre's export entry
        host = PayAccountScreensTest.open(MainActivity.class, new Intent(context, MainActivity.class));
        host.onNavigationItemSelected(new RoboMenuItem(R.id.action_personal_center));
        // Idling after each step runs the fragment transactions and posted UI work, so the next
        // view lookup finds the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.ll_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up by the simple class name. This gives null if the sheet was shown under another
        // tag.
        sheet = (ExportAndImportSheet) host.getSupportFragmentManager()
                .findFragmentByTag(ExportAndImportSheet.class.getSimpleName());
    }

    /** FileProvider keeps the folders of the first test that used it. */
    public static void forgetFileProviderFolders() throws Exception {
        // sCache is a private static map in FileProvider. It is cleared by reflection so that
        // lookups in each test start fresh.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void closeDatabase() throws Exception {
        new PayAccountScreensTest().tearDown();
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Searches the sheet's child fragments and returns the first page of the given type. It
        // throws an AssertionError naming the type if that page has not been created.
        for (Fragment fragment : sheet.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type);
    }

    private void click(Fragment page, int id) {
        page.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the picker the screen started with the given result. */
    private void pick(Intent result) {
        // Takes the next activity started for result. A null here means the preceding click did
        // not launch a picker.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(started);
        // The original intent is passed back with RESULT_OK, so the result reaches the code that
        // made the request.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the toast of a job that runs off the main thread. */
    private String toast() throws InterruptedException {
        // Polls up to 400 times at 25 ms apart, about ten seconds, idling the main looper each
        // time so a toast posted by the background job can appear.
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Reset after reading so the next call waits for a new toast. It returns null if none came
        // in time.
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    private File onlyFile(int folderName) {
        // Exactly one file is expected. listFiles returns null when the subfolder does not exist,
        // and the length check would then throw.
        File[] files = new File(folder, context.getString(folderName)).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    /** The text colour of the tab with this index. */
    private int tabText(TabLayout tabs, int index) {
        // Finds the tab's text view by its label and reads its current colour.
        return ((TextView) AddRecordAndTransferAccountActivityTest.find(tabs, tabs.getTabAt(index).getText().toString())).getCurrentTextColor();
    }

    @Test
    public void templateIsWrittenAndImported() throws Exception {
        TabLayout tabs = sheet.requireView().findViewById(R.id.tab_layout);
        int strip = ((ColorDrawable) tabs.getBackground()).getColor();
        // Both tab labels must differ from the strip's background colour, and from each other, so
        // the selected tab stands out.
        assertTrue(tabText(tabs, 0) != strip && tabText(tabs, 1) != strip && tabText(tabs, 0) != tabText(tabs, 1));
        ImportFragment importPage = page(ImportFragment.class);
        File template = new File(folder, context.getString(R.string.template_file_name));
        click(importPage, R.id.tv_get_template);
        // The template is written to the URI the picker returns, which points into the test
        // folder.
        pick(new Intent().setData(LocalDocuments.uriOf(template)));
        // A dialog follows the write. It is dismissed so it cannot be mistaken for a later
        // getLatestDialog result.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertEquals("日期,账户,分类,金额,备注", Files.readAllLines(template.toPath()).get(1));

        assertEquals(context.getString(R.string.lt_import_template), ((TextView) importPage.requireView().findViewById(R.id.btn_import)).getText().toString());
        click(importPage, R.id.btn_import);
        pick(new Intent().setData(LocalDocuments.uriOf(template)));
        assertEquals(context.getString(R.string.import_success), toast());
        // Importing the written template must yield two records, so the template carries two
        // importable rows.
        assertEquals(2, AccountRepository.getInstance().getRecords().size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void exportsGoIntoThePickedFolderAndTheBackupRestores() throws Exception {
        // A UTF-8 CSV with a byte-order mark, a note row, a header and two data rows: an amount of
        // -30 and one of 5000, in two categories.
        File template = new File(context.getCacheDir(), "rows.csv");
        Files.write(template.toPath(), ("\uFEFF说明,,,,\n日期,账户,分类,金额,备注\n2024/1/2,支付宝,午饭,-30,面条\n"
                + "2024/1/3,工商银行,工资,5000,\n").getBytes(StandardCharsets.UTF_8));
        FileImporter.importFile(context, android.net.Uri.fromFile(template));
        // Waits for the import job to finish, and clears its toast so later waits are not
        // satisfied early.
        toast();

        ExportFragment exportPage = page(ExportFragment.class);
        click(exportPage, R.id.btn_export_cdb);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(LocalDocuments.pick());
        toast();
        File cdb = onlyFile(R.string.cdb_dir);
        assertTrue(cdb.getName().endsWith(".cdb"));

        // the folder is granted now: the other exports go straight into it; the first holds the one category chosen from the book's
        CheckBox filter = exportPage.requireView().findViewById(R.id.cb_specified_categories);
        filter.setChecked(true);
        BaseQuickAdapter<Category, ?> categories = (BaseQuickAdapter<Category, ?>) ((RecyclerView) exportPage.requireView().findViewById(R.id.list_category)).getAdapter();
        TestBook.waitFor(() -> categories.getData().size() == 2);
        // Clicks the row named 午饭 whichever position it holds, since load order is not fixed.
        categories.getOnItemClickListener().onItemClick(categories, null, categories.getData().get(0).getCategoryName().equals("午饭") ? 0 : 1);
        click(exportPage, R.id.btn_export);
        toast();
        filter.setChecked(false);
        // The CSV export is read as GBK.
        List<String> rows = Files.readAllLines(onlyFile(R.string.csv_dir).toPath(), Charset.forName("GBK"));
        assertEquals("日期,账户,分类,金额,备注", rows.get(1));
        // A note line, the header and one data row make three lines. This proves the filter kept
        // only the chosen category's row.
        assertEquals(3, rows.size());
        assertTrue(rows.get(2), rows.get(2).contains("午饭"));
        click(exportPage, R.id.btn_export_statistics);
        toast();
        rows = Files.readAllLines(onlyFile(R.string.use_public_dir).toPath(), Charset.forName("GBK"));
        // The statistics file's second line starts with an income total of 5000. The -30 row does
        // not count as income.
        assertTrue(rows.get(1), rows.get(1).startsWith("收入总额:5000"));

        // Records are cleared so the restore must bring them back.
        AccountRepository.getInstance().deleteAllRecords();
        // The button with id btn_import_template carries the cdb import label, so it is the one
        // tapped to restore the backup.
        assertEquals(context.getString(R.string.lt_import_cdb), ((TextView) page(ImportFragment.class).requireView().findViewById(R.id.btn_import_template)).getText().toString());
        click(page(ImportFragment.class), R.id.btn_import_template);
        pick(new Intent().setData(LocalDocuments.uriOf(cdb)));
        assertEquals(context.getString(R.string.import_success), toast());
        assertEquals(2, AccountRepository.getInstance().getRecords().size());
    }
}
