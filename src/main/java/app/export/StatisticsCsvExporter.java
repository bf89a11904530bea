/*
 * Exports income and expense statistics for a date range as a CSV table, grouped by category and
 * by account. buildExportFileName builds a descriptive file name and passes it to exportToFile,
 * which loads up to four statement lists from AccountRepository, rejects empty or oversized
 * results, and resolves the output charset. exportToFile then opens a document in the user-chosen
 * public directory, or a local export file if that fails, and hands the stream to writeCsvRows.
 * Every outcome, whether success or a handled error, is returned as a localized message string
 * rather than thrown.
 */
package app.export;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.ExportInfo;
import com.velneria.accountbook.model.StatementListItem;

import app.core.AppContextHolder;
import app.repository.AccountRepository;
import app.importer.FileImporter;
import app.util.DateUtils;
import app.util.MoneyFormatter;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.text.Regex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;

public final class StatisticsCsvExporter extends ExporterBase {
    /**
     * Returns a user-facing message: the export location on success, or a reason the export was
     * skipped. IOException escapes only from writing the local fallback file.
     */
    private String exportToFile(Context context, ExportInfo exportInfo, String fileName) throws IOException {
        List<StatementListItem> incomeCategoryItems;
        List<StatementListItem> incomeAccountItems;
        List<StatementListItem> expenseCategoryItems;
        List<StatementListItem> expenseAccountItems;
        // Export type 1 fetches income only, so the expense lists stay empty and their section is
        // omitted. Type 2 does the reverse, and any other value fetches both.
        if (exportInfo.getExportType() != 1) {
            if (!exportInfo.isSpecifiedCategories()) {
                expenseCategoryItems = AccountRepository.listCategoryStatements$default(AccountRepository.INSTANCE.getInstance(), exportInfo.getStarStrTime(), exportInfo.getEndStrTime(), 1, 1, null, false, 48, null);
                expenseAccountItems = AccountRepository.listAccountStatements$default(AccountRepository.INSTANCE.getInstance(), exportInfo.getStarStrTime(), exportInfo.getEndStrTime(), 1, 1, null, false, 48, null);
            } else {
                // "[1, 2]" -> "(1, 2)"
                String ids = exportInfo.getCategoryIds().toString();
                // The bracketed list text becomes a parenthesized list passed to the repository as
                // the category filter.
                String matchSql = new Regex("\\[").replace(ids, "(");
                String matchSql2 = new Regex("]").replace(matchSql, ")");
                expenseCategoryItems = AccountRepository.listCategoryStatements$default(AccountRepository.INSTANCE.getInstance(), exportInfo.getStarStrTime(), exportInfo.getEndStrTime(), 1, 1, matchSql2, false, 32, null);
                expenseAccountItems = AccountRepository.listAccountStatements$default(AccountRepository.INSTANCE.getInstance(), exportInfo.getStarStrTime(), exportInfo.getEndStrTime(), 1, 1, matchSql2, false, 32, null);
            }
        } else {
            // Empty lists make the count for this section zero, and writeCsvRows skips a section
            // whose count is zero.
            expenseCategoryItems = CollectionsKt.emptyList();
            expenseAccountItems = CollectionsKt.emptyList();
        }
        if (exportInfo.getExportType() != 2) {
            if (!exportInfo.isSpecifiedCategories()) {
                incomeCategoryItems = AccountRepository.listCategoryStatements$default(AccountRepository.INSTANCE.getInstance(), exportInfo.getStarStrTime(), exportInfo.getEndStrTime(), 0, 1, null, false, 48, null);
                incomeAccountItems = AccountRepository.listAccountStatements$default(AccountRepository.INSTANCE.getInstance(), exportInfo.getStarStrTime(), exportInfo.getEndStrTime(), 0, 1, null, false, 48, null);
            } else {
                String ids2 = exportInfo.getCategoryIds().toString();
                String matchSql3 = new Regex("\\[").replace(ids2, "(");
                String matchSql4 = new Regex("]").replace(matchSql3, ")");
                incomeCategoryItems = AccountRepository.listCategoryStatements$default(AccountRepository.INSTANCE.getInstance(), exportInfo.getStarStrTime(), exportInfo.getEndStrTime(), 0, 1, matchSql4, false, 32, null);
                incomeAccountItems = AccountRepository.listAccountStatements$default(AccountRepository.INSTANCE.getInstance(), exportInfo.getStarStrTime(), exportInfo.getEndStrTime(), 0, 1, matchSql4, false, 32, null);
            }
        } else {
            incomeCategoryItems = CollectionsKt.emptyList();
            incomeAccountItems = CollectionsKt.emptyList();
        }
        // Nothing is written when all four lists are empty, so no empty file is created in either
        // directory.
        if (incomeCategoryItems.isEmpty() && expenseCategoryItems.isEmpty() && incomeAccountItems.isEmpty() && expenseAccountItems.isEmpty()) {
            return context.getString(R.string.no_one_can_export);
        }
        // Categories and accounts share rows side by side, so a section needs as many rows as its
        // longer list. For example, 3 categories and 5 accounts need 5 rows.
        int incomeCategoryCount = Math.max(incomeCategoryItems.size(), incomeAccountItems.size());
        int expenseCategoryCount = Math.max(expenseCategoryItems.size(), expenseAccountItems.size());
        // The limit applies to the combined rows of both sections. For example, 40000 income rows
        // plus 20000 expense rows equals 60000, which is rejected.
        if (incomeCategoryCount + expenseCategoryCount >= 60000) {
            return context.getString(R.string.export_data_to_big);
        }
        String charsetName = exportInfo.getCharset();
        if (charsetName == null) {
            // When no charset is chosen, the file is written as GBK.
            charsetName = "GBK";
        }
        Charset charset = null;
        try {
            // An unknown charset name is reported back to the user as an error message that
            // includes the name, instead of being thrown.
            charset = Charset.forName(charsetName);
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
            return context.getString(R.string.export_error, context.getString(R.string.show_encoding, charsetName));
        }
        // Try the picked public directory first, fall back to the local directory on failure.
        DocumentFile publicDir = getDocumentFile(context, R.string.use_public_dir);
        DocumentFile csvFile;
        Uri uri;
        // Each condition must hold before the public path is used. A missing directory, a failed
        // createFile or a null URI all drop through to the local file below.
        if (publicDir != null && (csvFile = publicDir.createFile("text/comma-separated-values", fileName)) != null
                && (uri = csvFile.getUri()) != null) {
            try {
                OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    Throwable cause = null;
                    try {
                        // The success message shows the URL-decoded content URI, so
                        // percent-escaped characters in the name appear readable.
                        String decode = URLDecoder.decode(uri.toString(), "utf-8");
                        return writeCsvRows(charset, context, fileName, incomeCategoryCount, incomeCategoryItems, incomeAccountItems, expenseCategoryCount, expenseCategoryItems, expenseAccountItems, outputStream, decode);
                    } catch (Throwable th) {
                        cause = th;
                        throw th;
                    } finally {
                        // closeFinally closes the stream even when writing throws, and keeps the
                        // original exception as the primary one.
                        CloseableKt.closeFinally(outputStream, cause);
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                // A write failure removes the partly written document before the local fallback
                // runs. A null output stream falls through without deleting.
                csvFile.delete();
            }
        }
        // This is reached when the public directory was unavailable or failed. Here, failures are
        // not caught and propagate to the caller.
        File file = new File(FileImporter.getExportPath(), fileName);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        Throwable th3 = null;
        try {
            String absolutePath = file.getAbsolutePath();
            return writeCsvRows(charset, context, fileName, incomeCategoryCount, incomeCategoryItems, incomeAccountItems, expenseCategoryCount, expenseCategoryItems, expenseAccountItems, fileOutputStream, absolutePath);
        } catch (Throwable th4) {
            th3 = th4;
            throw th4;
        } finally {
            CloseableKt.closeFinally(fileOutputStream, th3);
        }
    }

    private static String escapeCsv(String value) {
        // Quoting is applied only when a field contains a comma, a quote or a line break, because
        // those would otherwise split or shift cells. Plain values and null are returned
        // unchanged.
        if (value == null || (value.indexOf(',') < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0)) {
            return value;
        }
        // Inner quotes are doubled inside the surrounding quotes. For example, the value a"b,c
        // becomes "a""b,c".
        return '"' + value.replace("\"", "\"\"") + '"';
    }

    /**
     * Writes a title row followed by up to two sections, income then expense. Each section has a
     * total line, a header row, and then rows with category cells on the left and account cells on
     * the right, separated by an empty column. It closes the writer, which also closes the given
     * stream, and returns the success message containing path.
     */
    private static final String writeCsvRows(Charset charset, Context context, String title, int incomeCategoryCount, List<StatementListItem> incomeCategoryItems, List<StatementListItem> incomeAccountItems, int expenseCategoryCount, List<StatementListItem> expenseCategoryItems, List<StatementListItem> expenseAccountItems, OutputStream outputStream, String path) throws IOException {
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, charset));
        bufferedWriter.write(title);
        // The trailing commas pad the title row out to the seven columns used by the header rows.
        bufferedWriter.write(",,,,,,");
        NumberFormat format = MoneyFormatter.createFormat(false);
        // Grouping is off so that a value like 12345.6 is not written with a thousands separator,
        // which a comma could split into two cells.
        format.setGroupingUsed(false);
        if (incomeCategoryCount > 0) {
            bufferedWriter.newLine();
            // The section total is read from the first item of whichever list is non-empty. A
            // positive count guarantees that at least one of the two lists has an item.
            bufferedWriter.write("收入总额:" + format.format(!incomeCategoryItems.isEmpty() ? incomeCategoryItems.get(0).getMoneyOfAll() : incomeAccountItems.get(0).getMoneyOfAll()) + ",,,,,");
            bufferedWriter.newLine();
            bufferedWriter.write("分类,金额,占比,,账户,金额,占比");
            int i = 0;
            if (incomeCategoryCount >= 0) {
                while (true) {
                    int i2 = i;
                    bufferedWriter.newLine();
                    // When the category list is shorter than the account list, empty cells keep
                    // the account values aligned under their own header.
                    if (i2 >= incomeCategoryItems.size()) {
                        bufferedWriter.write(",,,");
                    } else {
                        StatementListItem statementListItem = incomeCategoryItems.get(i2);
                        // The percentage is stored as a fraction and scaled to a percent. For
                        // example, 0.25 is written as 25%.
                        bufferedWriter.write(escapeCsv(statementListItem.getCategoryName()) + ',' + format.format(statementListItem.getMoneyOfCategory()) + ',' + format.format(Float.valueOf(statementListItem.getPercentage() * 100)) + "%,");
                    }
                    bufferedWriter.write(",");
                    if (i2 >= incomeAccountItems.size()) {
                        bufferedWriter.write(",,");
                    } else {
                        StatementListItem statementListItem2 = incomeAccountItems.get(i2);
                        bufferedWriter.write(escapeCsv(statementListItem2.getCategoryName()) + ',' + format.format(statementListItem2.getMoneyOfCategory()) + ',' + format.format(Float.valueOf(statementListItem2.getPercentage() * 100)) + "%,");
                    }
                    // The loop index runs from 0 up to and including the count, and each pass
                    // writes one row.
                    if (i2 == incomeCategoryCount) {
                        break;
                    }
                    i = i2 + 1;
                }
            }
        }
        if (expenseCategoryCount > 0) {
            bufferedWriter.newLine();
            // The expense section mirrors the income section, using the expense lists and the
            // expense count.
            bufferedWriter.write("支出总额:" + (!expenseCategoryItems.isEmpty() ? format.format(expenseCategoryItems.get(0).getMoneyOfAll()) : format.format(expenseAccountItems.get(0).getMoneyOfAll())) + ",,,,,");
            bufferedWriter.newLine();
            bufferedWriter.write("分类,金额,占比,,账户,金额,占比");
            int i3 = 0;
            if (expenseCategoryCount >= 0) {
                while (true) {
                    int i4 = i3;
                    bufferedWriter.newLine();
                    if (i4 >= expenseCategoryItems.size()) {
                        bufferedWriter.write(",,,");
                    } else {
                        StatementListItem statementListItem3 = expenseCategoryItems.get(i4);
                        bufferedWriter.write(escapeCsv(statementListItem3.getCategoryName()) + ',' + format.format(statementListItem3.getMoneyOfCategory()) + ',' + format.format(Float.valueOf(statementListItem3.getPercentage() * 100)) + "%,");
                    }
                    bufferedWriter.write(",");
                    if (i4 >= expenseAccountItems.size()) {
                        bufferedWriter.write(",,");
                    } else {
                        StatementListItem statementListItem4 = expenseAccountItems.get(i4);
                        bufferedWriter.write(escapeCsv(statementListItem4.getCategoryName()) + ',' + format.format(statementListItem4.getMoneyOfCategory()) + ',' + format.format(Float.valueOf(statementListItem4.getPercentage() * 100)) + "%,");
                    }
                    // The exit test matches the income loop, so both sections stop at the same
                    // relative index.
                    if (i4 == expenseCategoryCount) {
                        break;
                    }
                    i3 = i4 + 1;
                }
            }
        }
        // Flushing pushes buffered text through the charset encoder into the stream before it is
        // closed.
        bufferedWriter.flush();
        bufferedWriter.close();
        return context.getString(R.string.csv_exported_to_xx, path);
    }

    @Override
    public String buildExportFileName(Context context, ExportInfo exportInfo) throws IOException {
        String start = exportInfo.getStarStrTime();
        String end = exportInfo.getEndStrTime();
        StringBuilder sb = new StringBuilder();
        // The date-range prefix depends on which ends are set. Both ends give "start to end", only
        // a start gives "from start", only an end gives "up to end", and neither adds no prefix.
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            sb.append(start);
            sb.append("到");
            sb.append(end);
            sb.append("的");
        } else if (!TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
            sb.append(start);
            sb.append("起");
            sb.append("的");
        } else if (TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            sb.append("截止到");
            sb.append(end);
            sb.append("的");
        }
        if (exportInfo.isSpecifiedCategories()) {
            sb.append("指定分类的");
        }
        switch (exportInfo.getExportType()) {
            case 0:
                sb.append("收支统计");
                break;
            case 1:
                sb.append("收入统计");
                break;
            case 2:
                sb.append("支出统计");
                break;
            // Unknown export types are named like type 0, which matches exportToFile fetching both
            // income and expense for them.
            default:
                sb.append("收支统计");
                break;
        }
        // A formatted timestamp of the current time is appended to the name before the .csv
        // extension, which keeps repeated exports from reusing a name.
        String sb2 = sb.append(DateUtils.formatDate(new Date(System.currentTimeMillis()), AppContextHolder.getContext().getString(R.string.export_time_format))).append(".csv").toString();
        return exportToFile(context, exportInfo, sb2);
    }
}
