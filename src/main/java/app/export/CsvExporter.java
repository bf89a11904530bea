/*
 * Exports RECORD rows to a CSV file and returns a message for display. export builds a SQL query
 * and a file name from the ExportInfo's date range, category choice and export type. It rejects
 * empty or too large results, resolves the charset, then hands the open cursor to writeCsv. It
 * first writes to a document in the directory from getDocumentFile. If that gives no directory,
 * file, uri or stream, or writing throws, it writes a plain file under
 * FileImporter.getExportPath() instead. The cursor is shared by both attempts and is closed by
 * export, never by writeCsv.
 */
package app.export;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;
import com.velneria.accountbook.model.ExportInfo;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.AppContextHolder;
import app.importer.FileImporter;
import app.repository.AccountRepository;
import app.util.DateUtils;
import app.util.MoneyFormatter;

import androidx.documentfile.provider.DocumentFile;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Regex;

/**
 * 导出CSV文件
 */
public final class CsvExporter extends ExporterBase {

    public CsvExporter() {
        super();
    }

    /**
     * Writes a title line, then the five-column header, then one line per remaining cursor row.
     * The title is the built file name followed by four empty cells, so it spans the five columns.
     * Account and category ids are turned into names using lists loaded once from the repository.
     * Reading starts at the cursor's current position, so the caller must leave it before the
     * first row. Closing the writer also closes outStream. The method then returns the success
     * message with outPath.
     */
    private static final String writeCsv(Charset charset, Context context, StringBuilder fileName, Cursor cursor, OutputStream outStream, String outPath) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, charset));
        writer.write(fileName.toString());
        writer.write(",,,,");
        writer.newLine();
        writer.write("日期,账户,分类,金额,备注");
        // getColumnIndexOrThrow throws IllegalArgumentException if the query lacks a column, so
        // each of these six columns must be in RECORD, which export selects with *.
        int colIndexMoney = cursor.getColumnIndexOrThrow("MONEY");
        int colIndexDate = cursor.getColumnIndexOrThrow("CREATE_DATE");
        int colIndexInOut = cursor.getColumnIndexOrThrow("OUT_OR_IN");
        int colIndexCategory = cursor.getColumnIndexOrThrow("CATEGORY_ID");
        int colIndexPayAccount = cursor.getColumnIndexOrThrow("PAY_ACCOUNT_ID");
        int colIndexRemark = cursor.getColumnIndexOrThrow("REMARK");

        // Loaded once per export rather than per row; each row then scans these lists linearly.
        List<Category> categoryList = AccountRepository.Companion.getInstance().getCategories();
        List<PayAccount> payAccountList = AccountRepository.Companion.getInstance().getPayAccounts(false, false);
        NumberFormat numberFormat = MoneyFormatter.createFormat(false);

        while (cursor.moveToNext()) {
            // The line break comes before each row rather than after, so the header needs no break
            // of its own and the file does not end with one.
            writer.newLine();
            String createDate = cursor.getString(colIndexDate);
            writer.write(createDate);
            writer.write(",");

            long payAccountId = cursor.getLong(colIndexPayAccount);
            // Label written when no account in the list has the row's id.
            String payAccountName = "无账户";
            for (PayAccount payAccount : payAccountList) {
                if (payAccount.getId() != null && payAccount.getId() == payAccountId) {
                    payAccountName = payAccount.getName();
                    Intrinsics.checkNotNullExpressionValue(payAccountName, "payAccount.name");
                    break;
                }
            }
            // Each whitespace character and each ASCII comma becomes a full-width comma, so a name
            // cannot split or shift the five cells. For example, "Cash, card" becomes
            // "Cash，，card".
            writer.write(new Regex("\\s|,").replace(payAccountName, "，"));
            writer.write(",");

            long categoryId = cursor.getLong(colIndexCategory);
            // This fallback keeps the unmatched id visible in the cell; for example, id 42 gives
            // the label followed by 42.
            String groupName = "未知，分类id：" + categoryId;
            for (Category category : categoryList) {
                if (category.getCategoryId() != null && category.getCategoryId() == categoryId) {
                    groupName = category.getCategoryName();
                    Intrinsics.checkNotNullExpressionValue(groupName, "c.categoryName");
                    break;
                }
            }
            writer.write(new Regex("\\s|,").replace(groupName, "，"));
            writer.write(",");
            int inOut = cursor.getInt(colIndexInOut);
            double money = cursor.getDouble(colIndexMoney);
            String moneyStr = numberFormat.format(money);
            // Rows with OUT_OR_IN 1, the same flag export type 2 selects, get a minus sign before
            // the formatted amount; any other value is written unsigned.
            if (inOut == 1) writer.write("-");
            writer.write(moneyStr);
            writer.write(",");
            String remark = cursor.getString(colIndexRemark);
            // A null or empty remark leaves the last cell blank. The line still has five cells
            // because the comma before it is already written.
            if (!(remark == null || remark.length() == 0)) {
                Intrinsics.checkNotNullExpressionValue(remark, "remark");
                writer.write(new Regex("\\s|,").replace(remark, "，"));
            }
        }
        writer.flush();
        writer.close();
        String result = context.getString(R.string.successfully_export_to_xx, outPath);
        Intrinsics.checkNotNullExpressionValue(result, "context.getString(R.stri\u2026_exported_to_xx, outPath)");
        return result;
    }

    @Override
    public String export(Context context, ExportInfo exportInfo)
            throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(exportInfo, "config");

        StringBuilder csvFileName = new StringBuilder();
        boolean hasWhere = false;
        // Date bounds are passed as bound arguments, in the same order as the ? placeholders
        // appended to the SQL.
        List<String> selectionArgs = new ArrayList<>();

        StringBuilder sqlSb = new StringBuilder("SELECT * FROM RECORD ");
        String startDate = exportInfo.getStarStrTime();
        String endDate = exportInfo.getEndStrTime();

        // 处理日期
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            sqlSb.append("WHERE CREATE_DATE >= ? AND CREATE_DATE <= ?");
            selectionArgs.add(startDate);
            selectionArgs.add(endDate);
            hasWhere = true;
            csvFileName.append(startDate).append("到").append(endDate).append("的");
        } else if (!TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
            hasWhere = true;
            sqlSb.append("WHERE CREATE_DATE >= ?");
            selectionArgs.add(startDate);
            csvFileName.append(startDate).append("起").append("的");
        } else if (TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            hasWhere = true;
            sqlSb.append("WHERE CREATE_DATE <= ?");
            selectionArgs.add(endDate);
            csvFileName.append("截止到").append(endDate).append("的");
        }

        // 处理分类
        if (exportInfo.isSpecifiedCategories()) {
            csvFileName.append("指定分类的");
            if (hasWhere) {
                sqlSb.append(" AND ");
            } else {
                sqlSb.append(" WHERE ");
                hasWhere = true;
            }
            sqlSb.append(" CATEGORY_ID IN (").append(exportInfo.getCategoryIdsString()).append(")");
        }

        // 处理导出类型
        switch (exportInfo.getExportType()) {
            case 0:
                csvFileName.append("全部账单");
                break;
            case 1:
                csvFileName.append("收入账单");
                if (hasWhere) {
                    sqlSb.append(" AND ");
                } else {
                    sqlSb.append(" WHERE ");
                }
                sqlSb.append(" OUT_OR_IN = ").append(0);
                break;
            case 2:
                csvFileName.append("支出账单");
                if (hasWhere) {
                    sqlSb.append(" AND ");
                } else {
                    sqlSb.append(" WHERE ");
                }
                sqlSb.append(" OUT_OR_IN = ").append(1);
                break;
            default:
                csvFileName.append("全部账单");
                break;
        }

        // Newest first by CREATE_DATE, with _id and CREATE_TIME descending to break ties between
        // rows on the same date.
        sqlSb.append(" ORDER BY CREATE_DATE DESC,_id DESC,CREATE_TIME DESC");
        Cursor cursor = AccountRepository.Companion.getInstance().rawQuery(sqlSb.toString(),
                selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]));
        String result;
        // Zero rows return the no_one_can_export message and 60000 or more return
        // export_data_to_big, so at most 59999 rows are written. Each path closes the cursor
        // before returning.
        if (cursor.getCount() <= 0) {
            result = context.getString(R.string.no_one_can_export);
            Intrinsics.checkNotNullExpressionValue(result, "context.getString(R.string.no_one_can_export)");
            cursor.close();
            return result;
        } else if (cursor.getCount() >= 60000) {
            result = context.getString(R.string.export_data_to_big);
            Intrinsics.checkNotNullExpressionValue(result, "context.getString(R.string.export_data_to_big)");
            cursor.close();
            return result;
        }

        // The name ends with the current time in the export_file_date_pattern format plus ".csv".
        // For example, an export with no dates, no categories and type 0 is named 全部账单, then the
        // time, then .csv.
        String nowTime = DateUtils.formatDate(new Date(System.currentTimeMillis()), AppContextHolder.getApplication().getString(R.string.export_file_date_pattern));
        csvFileName.append(nowTime);
        csvFileName.append(".csv");
        String charsetStr = exportInfo.getCharset();
        // A null charset falls back to GBK. A name Charset.forName does not support returns the
        // improper_charset_format message instead of throwing.
        if (charsetStr == null) {
            charsetStr = "GBK";
        }
        Charset charset;
        try {
            charset = Charset.forName(charsetStr);
            Intrinsics.checkNotNullExpressionValue(charset, "forName(charsetName)");
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
            result = context.getString(R.string.improper_charset_format, context.getString(R.string.unknow_encoding, charsetStr));
            Intrinsics.checkNotNullExpressionValue(result, "context.getString(R.stri\u2026w_encoding, charsetName))");
            cursor.close();
            return result;
        }
        // Preferred path: a new file in the directory resolved for R.string.csv_dir. Any null
        // along the way skips straight to the plain-file fallback below.
        DocumentFile dir = getDocumentFile(context, R.string.csv_dir);
        if (null != dir) {
            DocumentFile csv = dir.createFile("text/comma-separated-values", csvFileName.toString());
            if (null != csv) {
                Uri uri = csv.getUri();
                if (null != uri) {
                    try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
                        if (null != outputStream) {
                            // The uri is URL-decoded only for the message text; writing goes
                            // through the raw uri.
                            result = writeCsv(charset, context, csvFileName, cursor, outputStream, URLDecoder.decode(uri.toString(), "utf-8"));
                            cursor.close();
                            return result;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        csv.delete();
                        // writeCsv may have advanced the cursor before failing. So the partly
                        // written document is deleted and the cursor rewound to before the first
                        // row, letting the fallback write every row again.
                        cursor.moveToPosition(-1);
                    }
                }
            }
        }

        // Fallback: a plain file with the same name under FileImporter.getExportPath(). An
        // IOException here still propagates, and the finally block closes the cursor.
        String path = FileImporter.getExportPath();
        final java.io.File file = new java.io.File(path, csvFileName.toString());

        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            String outPath = file.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(outPath, "file.absolutePath");
            return writeCsv(charset, context, csvFileName, cursor, outputStream, outPath);
        } finally {
            cursor.close();
        }
    }
}
