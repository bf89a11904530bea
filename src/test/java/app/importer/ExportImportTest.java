/*
 * Robolectric tests of FileImporter's import and export jobs, checked by the toast each job shows,
 * the repository afterwards and the files left in the export folder. await starts a job, then
 * idles the main looper and sleeps until a toast appears, and returns its text; exportedLines
 * picks the output file whose name the toast contains. Input files are written into the cache, and
 * the hooks reset FileProvider before each test and the database after it, so record counts start
 * from zero.
 */
package app.importer;

import app.repository.AccountRepositoryTest;
import com.velneria.accountbook.ui.ExportImportSheetTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import app.repository.AccountRepository;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;
import com.velneria.accountbook.model.ExportInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;

/**
 * J32–J37 through the export / import facade the sheet calls, with no storage folder granted, so
 * files go to the app's export folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** FileProvider keeps the folders of the first test that used it; each test has its own. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        ExportImportSheetTest.forgetFileProviderFolders();
    }

    /** Each test starts on a database of its own. */
    @After
    public void forgetDatabase() throws Exception {
        AccountRepositoryTest.forgetDatabase();
    }

    /** Runs a facade job and returns the message it toasts. */
    private String await(Runnable job) throws InterruptedException {
        // Cleared first, so a toast left by an earlier job is not read as this job's answer.
        ShadowToast.reset();
        job.run();
        // At most 400 rounds of 25 ms, about ten seconds: idling runs what the job posted to the
        // main thread, and the sleep lets work on other threads finish.
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The import template as the import tab writes it, filled with three rows. */
    private Uri filledTemplate() throws Exception {
        File file = new File(context.getCacheDir(), "template.csv");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The UTF-8 byte order mark, written as raw bytes ahead of the text.
            out.write(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
            Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            // A note line before the header, then three rows with slash, dash and compact dates,
            // one positive amount, and one remark split over two columns by a comma.
            writer.write("金额为正数则为收入，负数为支出。避免单元格内容包含英文逗号,,,,\n"
                    + "日期,账户,分类,金额,备注\n"
                    + "2024/1/2,支付宝,午饭,-30,面条\n"
                    + "2024-01-03,工商银行,工资,5000,\n"
                    + "20240104,现金,其他,-12.5,a,b\n");
            // The writer is never closed; without this flush its buffered text would be lost when
            // the try closes only the file stream.
            writer.flush();
        }
        return Uri.fromFile(file);
    }

    private List<String> exportedLines(String message, Charset charset) throws Exception {
        // The toast must name exactly one file in the folder.
        File[] files = new File(FileImporter.getExportPath()).listFiles((dir, name) -> message.contains(name));
        assertEquals(message, 1, files.length);
        return Files.readAllLines(files[0].toPath(), charset);
    }

    @Test
    public void importedTemplateRowsAreExportedAsCsv() throws Exception {
        assertEquals(context.getString(R.string.import_success), await(() -> {
            // filledTemplate throws checked exceptions, which a Runnable may not, so they are
            // rethrown unchecked.
            try {
                FileImporter.importFile(context, filledTemplate());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
        AccountRepository repository = AccountRepository.getInstance();
        // Three data rows give three records; the note line and the header add none.
        assertEquals(3, repository.getRecords().size());
        assertTrue(repository.getCategories().stream().anyMatch(c -> "午饭".equals(c.getCategoryName())));
        assertTrue(repository.getPayAccounts(false, false).stream().anyMatch(a -> "工商银行".equals(a.getName())));

        // Only the two negative rows are exported, so the file holds the line before the header,
        // the header and two rows, and the 5000 row is left out.
        String message = await(() -> FileImporter.exportDataFile(context, ExportInfo.newInstant().setExportType(ExportInfo.TYPE_ONLY_OUT)));
        List<String> lines = exportedLines(message, Charset.forName("GBK"));
        assertEquals("日期,账户,分类,金额,备注", lines.get(1));
        assertEquals(4, lines.size());
        // Newest first: the compact date 20240104 comes out as 2024-01-04, -12.5 as -12.50, the
        // account as 无账户, and the split remark a,b rejoined with a full-width comma.
        assertEquals("2024-01-04,无账户,其他,-12.50,a，b", lines.get(2));
        assertEquals("2024-01-02,支付宝,午饭,-30.00,面条", lines.get(3));

        message = await(() -> FileImporter.exportStatisticsFile(context, ExportInfo.newInstant()));
        lines = exportedLines(message, Charset.forName("GBK"));
        assertTrue(lines.get(1), lines.get(1).startsWith("收入总额:5000"));
        // Two tables side by side, categories then accounts, with an empty column between them.
        assertEquals("分类,金额,占比,,账户,金额,占比", lines.get(2));
    }

    @Test
    public void exportedDatabaseRestoresTheRecords() throws Exception {
        await(() -> {
            try {
                FileImporter.importFile(context, filledTemplate());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        String message = await(() -> FileImporter.exportCdbFile(context));
        // The database copy is found by its .cdb extension, not by the toast text.
        File[] files = new File(FileImporter.getExportPath()).listFiles((dir, name) -> name.endsWith(".cdb"));
        assertEquals(message, 1, files.length);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(files[0].getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM RECORD", null)) {
            cursor.moveToFirst();
            assertEquals(3, cursor.getInt(0));
        }

        // Empties the records, so the count after importBackup can only come from the backup.
        AccountRepository.getInstance().deleteAllRecords();
        assertEquals(0, AccountRepository.getInstance().getRecords().size());
        assertEquals(context.getString(R.string.import_success),
                await(() -> FileImporter.importBackup(context, Uri.fromFile(files[0]))));
        assertEquals(3, AccountRepository.getInstance().getRecords().size());
    }

    @Test
    public void fileThatIsNotATemplateIsRefused() throws Exception {
        File file = new File(context.getCacheDir(), "notes.csv");
        Files.write(file.toPath(), "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));
        // A header unlike the template's is refused with not_a_standard_template and nothing is
        // saved.
        assertEquals(context.getString(R.string.not_a_standard_template),
                await(() -> FileImporter.importFile(context, Uri.fromFile(file))));
        assertEquals(0, AccountRepository.getInstance().getRecords().size());

        // A bad amount on a later row saves no record and leaves no balance note of the rows before it.
        String rows = "日期,账户,分类,金额,备注\n2024-01-03,招商银行信用卡,工资,5000,\n2024-01-04,招商银行信用卡,午饭,abc,\n";
        assertEquals(context.getString(R.string.invalid_money_format, "3"), importBytes("bad.csv", rows.getBytes(Charset.forName("GBK"))));
        assertEquals(0, AccountRepository.getInstance().getRecords().size());
        // Midnight of 2024-01-03 in the device zone, in epoch milliseconds, the key
        // listBalanceChangeNotesAt is asked with.
        long firstRowDay = LocalDate.of(2024, 1, 3).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(0, AccountRepository.getInstance().listBalanceChangeNotesAt(firstRowDay).size());
        // The account is read with no null check, so it must exist after the failed import.
        PayAccount card = AccountRepository.getInstance().getPayAccountByName("招商银行信用卡");
        // a bank's credit card is a credit account
        assertEquals(PayAccount.TYPE_CREDIT_CARD, card.getType().intValue());
    }

    /** Writes the bytes to a file of that name and returns the message its import toasts. */
    private String importBytes(String name, byte[] content) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), content);
        return await(() -> FileImporter.importFile(context, Uri.fromFile(file)));
    }

    @Test
    public void templateImportsWithMixedDatesABomBeforeItsHeaderOrAnUpperCaseName() throws Exception {
        // GBK bytes with no byte order mark, with dash and slash dates mixed.
        String rows = "日期,账户,分类,金额,备注\n2024-01-03,现金,工资,5000,\n2024/1/5,现金,午饭,-30,\n";
        String success = context.getString(R.string.import_success);
        assertEquals(success, importBytes("dates.csv", rows.getBytes(Charset.forName("GBK"))));
        // Each import adds its two rows to those already there, 2 then 4 then 6; the same rows are
        // not merged.
        assertEquals(2, AccountRepository.getInstance().getRecords().size());
        // The same rows as UTF-8 behind a byte order mark.
        assertEquals(success, importBytes("bom.csv", ("\uFEFF" + rows).getBytes(StandardCharsets.UTF_8)));
        assertEquals(4, AccountRepository.getInstance().getRecords().size());
        assertEquals(success, importBytes("ROWS.CSV", rows.getBytes(Charset.forName("GBK"))));
        assertEquals(6, AccountRepository.getInstance().getRecords().size());
    }

    @Test
    public void categoryNameWithACommaIsQuotedInTheStatisticsExport() throws Exception {
        Uri template = filledTemplate();
        await(() -> FileImporter.importFile(context, template));
        AccountRepository repository = AccountRepository.getInstance();
        // get() throws if the import did not create the category.
        Category lunch = repository.getCategories().stream().filter(c -> "午饭".equals(c.getCategoryName())).findFirst().get();
        lunch.setCategoryName("早,午饭");
        repository.updateCategories(Collections.singletonList(lunch));

        String message = await(() -> FileImporter.exportStatisticsFile(context, ExportInfo.newInstant()));
        List<String> lines = exportedLines(message, Charset.forName("GBK"));
        // The lunch category's one row of -30 is totalled as 30.00, and its name is quoted whole.
        assertTrue(String.join("\n", lines), lines.stream().anyMatch(l -> l.startsWith("\"早,午饭\",30.00,")));
    }
}
