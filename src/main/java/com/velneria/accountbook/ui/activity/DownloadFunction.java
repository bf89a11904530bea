/*
 * Turns the HTTP response for a backup file into a result message for the save-to-local action.
 * The whole body is read into memory once, so the same bytes can be written twice: first into a
 * "backup_dir" subfolder of the picked document tree, reusing a same-named file if it exists. If
 * there is no picked tree or that copy fails, it writes to the app's own backup folder after a
 * containment check. Non-2xx responses give the parsed error text instead. ResultHandler runs this
 * inside flatMap on the io thread.
 */
package com.velneria.accountbook.ui.activity;

import com.velneria.accountbook.R;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.velneria.accountbook.network.webdav.DavBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.network.client.ProgressDialogObserver;

import okhttp3.ResponseBody;

import retrofit2.Response;

import app.util.FileCopier;

final class DownloadFunction extends Lambda<ObservableSource<? extends String>> implements Function1<Response<ResponseBody>, ObservableSource<? extends String>> {
    /**
     * Tree Uri from the folder picker. It is null when the picker returned none, and then only the
     * app-folder path below is used.
     */
    final Uri downloadTarget;
    final AutoBackupHistoryActivity activity;
    final DavBean.ResponseBean bean;

    DownloadFunction(Uri uri, AutoBackupHistoryActivity autoBackupHistoryActivity, DavBean.ResponseBean responseBean) {
        super(1);
        this.downloadTarget = uri;
        this.activity = autoBackupHistoryActivity;
        this.bean = responseBean;
    }

    // Saves into the picked folder when possible, otherwise into the app's backup folder
    @Override
    public ObservableSource<? extends String> invoke(Response<ResponseBody> it) {
        try {
            String errorMessage;
            if (it.isSuccessful()) {
                // Read into memory so that a failed document copy can be retried from fresh
                // ByteArrayInputStreams on the fallback path.
                byte[] bodyBytes = it.body() != null ? it.body().bytes() : null;
                Uri fileUri = this.downloadTarget;
                if (fileUri != null) {
                    DocumentFile root = DocumentFile.fromTreeUri(AutoBackupHistoryActivity.getContext(this.activity), this.downloadTarget);
                    String downloadDir = this.activity.getString(R.string.backup_dir);
                    DocumentFile document = root.findFile(downloadDir);
                    if (document == null) {
                        document = root.createDirectory(downloadDir);
                    }

                    // An existing file with the entry's display name is reused, so saving the same
                    // backup again writes into that file instead of creating a second one.
                    DocumentFile existingFile = document != null ? document.findFile(this.bean.getDisplayName()) : null;
                    fileUri = existingFile != null ? existingFile.getUri() : null;
                    if (fileUri == null) {
                        if (document != null) {
                            String MIME_TYPE = "application/octet-stream";
                            DocumentFile createdFile = document.createFile(MIME_TYPE, this.bean.getDisplayName());
                            fileUri = createdFile != null ? createdFile.getUri() : null;
                        }
                    }

                    if (FileCopier.INSTANCE.copyToWritableUri(AutoBackupHistoryActivity.getContext(this.activity), bodyBytes != null ? new ByteArrayInputStream(bodyBytes) : null, fileUri)) {
                        errorMessage = this.activity.getString(R.string.successfully_save_to_xx, fileUri);
                        return Observable.just(errorMessage);
                    }
                }

                // Fallback path, reached when there is no tree Uri or the document copy failed.
                // The display name is appended to the backup folder path, and the containment
                // check rejects names that would resolve outside it.
                String targetPath = AutoBackupHistoryActivity.getBackupDirPath(this.activity) + this.bean.getDisplayName();
                File targetFile = new File(targetPath);
                InputStream reader = bodyBytes != null ? new ByteArrayInputStream(bodyBytes) : null;
                errorMessage = isInsideDir(new File(AutoBackupHistoryActivity.getBackupDirPath(this.activity)), targetFile) && FileCopier.copyToFile(reader, targetFile) ? this.activity.getString(R.string.successfully_save_to_xx, targetPath) : this.activity.getString(R.string.fail);
            } else {
                errorMessage = ProgressDialogObserver.Companion.parseError(it).getErrorMessage();
            }
            Observable just = Observable.just(errorMessage);

            return just;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Canonical-prefix test like the activity's. It appends a trailing separator so that
     * "/x/backup2/f" does not match "/x/backup".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    // Rethrows checked exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
