/*
 * Imports a SQLite database file in the app's own format. importData copies the picked file into a
 * cache file and opens it as a second AccountRepository. It then writes that repository's records,
 * categories, pay accounts, balance-change notes and budget histories into the current repository.
 * Extension matching is the only format check before the copy.
 */
package app.importer;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import app.core.AppContextHolder;
import app.core.Logger;

import com.velneria.accountbook.R;

import app.storage.FileProviderUtil;

import app.repository.AccountRepository;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.util.FileCopier;

/**
 * CDB (SQLite) 文件导入器
 * <p>
 * 先复制到临时文件，再读取其中的数据写入当前数据库完成导入。
 */
public final class CdbImporter extends AbstractFileImporter {

    public CdbImporter() {
        super("db");
    }

    /**
     * CDB 文件总是认为可以处理
     */
    @Override
    public boolean canHandle(Context context, Uri uri) {
        // Any file ending in db passes, so a file that is not a usable database fails later, when
        // it is opened or read.
        return true;
    }

    @Override
    protected String getInvalidFormatMessage(Context context) {
        Context ctx = context != null ? context : AppContextHolder.context();
        return ctx.getString(R.string.not_a_cdb_file);
    }

    @Override
    protected String getFallbackMessage(Context context) {
        Context ctx = context != null ? context : AppContextHolder.context();
        return ctx.getString(R.string.not_a_cdb_file);
    }

    // ----------------- 核心导入逻辑 -----------------

    @Override
    protected String importData(Context context, Uri uri) throws IOException {
        String info;
        // The millisecond timestamp keeps names apart between imports, giving names like
        // <millis>_temp.db.
        File tempFile = new File(context.getCacheDir(), System.currentTimeMillis() + "_temp." + "db");
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            // 把导入的文件先复制到temp文件夹
            if (FileCopier.copyToUri(context, inputStream, FileProviderUtil.getUriForFile(context, tempFile))) {
                AccountRepository accountRepository = AccountRepository.Companion.open(tempFile.getAbsolutePath());
                AccountRepository.Companion.getInstance().updateRecords(accountRepository.getRecords());
                AccountRepository.Companion.getInstance().updateCategories(accountRepository.getCategories());
                AccountRepository.Companion.getInstance().insertPayAccounts(accountRepository.getPayAccounts(false, false));
                AccountRepository.Companion.getInstance().saveBalanceChangeNotes(accountRepository.getAllBalanceChangeNotes());
                AccountRepository.Companion.getInstance().insertBudgetHistories(accountRepository.getAllBudgetHistories());
                info = context.getString(R.string.import_success);
            } else {
                info = context.getString(R.string.open_file_fail);
            }
        } catch (SQLiteException exception) {
            info = context.getString(R.string.operation_too_height);
        } finally {
            // Runs on every outcome and deletes the temp file and its -journal companion, logging
            // whether each delete succeeded.
            Logger.log("importCDB最后删除临时文件  cache_db:" + tempFile.delete() + " cache_journal:" + new File(tempFile.getAbsolutePath() + "-" + "journal").delete());
        }
        return info;
    }
}
