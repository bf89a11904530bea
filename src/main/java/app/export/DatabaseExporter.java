/*
 * Copies the app's AccountBook.db database file out as a .cdb file named by the current time, and
 * returns a message for display. After asking the repository to checkpoint, it copies into a new
 * document in the directory for R.string.cdb_dir using FileCopier.copyToUri. If a step there gives
 * null, the copy reports false or an exception is thrown, it copies with FileCopier.copyFile into
 * FileImporter.getExportPath() instead. A database path that is not a regular file, or a failed
 * fallback copy, returns the fail string.
 */
package app.export;

import android.content.Context;
import android.net.Uri;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.ExportInfo;

import androidx.documentfile.provider.DocumentFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Date;

import app.core.AppContextHolder;
import app.importer.FileImporter;
import app.repository.AccountRepository;
import app.util.DateUtils;
import app.util.FileCopier;

import kotlin.jvm.internal.Intrinsics;

/**
 * 数据库文件导出
 */
public final class DatabaseExporter extends ExporterBase {

    @Override
    public String export(Context context, ExportInfo exportInfo) throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(exportInfo, "config");

        // Runs before the file is read, so the copy includes whatever the repository's checkpoint
        // writes into the database file.
        AccountRepository.Companion.getInstance().checkpoint();

        java.io.File checkpointFile = context.getDatabasePath("AccountBook.db");
        String result;

        if (checkpointFile.isFile() && checkpointFile.exists()) {
            String nowTime = DateUtils.formatDate(new Date(System.currentTimeMillis()), context.getString(R.string.export_file_date_pattern));
            // The same name, the formatted time with ".cdb" appended, is used by both the document
            // path and the plain-file fallback.
            final String outFileName = nowTime + ".cdb";
            try {
                DocumentFile dir = getDocumentFile(context, R.string.cdb_dir);
                if (null != dir) {
                    DocumentFile dbFile = dir.createFile("application/octet-stream", outFileName);
                    if (null != dbFile) {
                        Uri uri = dbFile.getUri();
                        if (null != uri && FileCopier.copyToUri(context, new FileInputStream(checkpointFile), uri)) {
                            result = context.getString(R.string.successfully_export_to_xx, URLDecoder.decode(uri.toString(), "utf-8"));
                            Intrinsics.checkNotNullExpressionValue(result, "context.getString(R.stri\u2026uri.toString(), \"utf-8\"))");
                            return result;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String exportAddr = FileImporter.getExportPath();
            java.io.File toFile = new java.io.File(exportAddr, outFileName);
            // The result picks between the success message with the absolute path and the fail
            // string.
            boolean success = FileCopier.INSTANCE.copyFile(checkpointFile, toFile);
            if (success) {
                result = context.getString(R.string.successfully_export_to_xx, toFile.getAbsolutePath());
                Intrinsics.checkNotNullExpressionValue(result, "context.getString(R.stri\u2026_xx, toFile.absolutePath)");
            } else {
                result = AppContextHolder.getApplication().getString(R.string.fail);
                Intrinsics.checkNotNullExpressionValue(result, "context<Application>().getString(R.string.fail)");
            }
        } else {
            result = AppContextHolder.getApplication().getString(R.string.fail);
            Intrinsics.checkNotNullExpressionValue(result, "context<Application>().getString(R.string.fail)");
        }
        return result;
    }
}
