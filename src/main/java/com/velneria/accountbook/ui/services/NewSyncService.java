/*
 * Started service that runs one sync round against the logged-in user's cloud backup and then
 * stops itself. onCreate picks the path. With a stored backup it downloads the file,
 * restoreFromFile imports it through FileTransferHelper, and uploadBackup then publishes the local
 * database. Without a backup it uploads straight away, and without a login it stops at once and
 * posts nothing. uploadBackup copies the database to a temp file, uploads it, points the user
 * record at it and deletes the previous remote file. Every outcome reported by these listeners
 * ends in onSyncError, which posts a SyncEvent carrying the exception, or null on success.
 */
package com.velneria.accountbook.ui.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import app.core.AppContextHolder;
import com.velneria.accountbook.bmob.callback.BmobCallback;
import com.velneria.accountbook.bmob.callback.TransferCallback;
import com.velneria.accountbook.bmob.model.User;
import com.velneria.accountbook.event.SyncEvent;
import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.util.DbHelper;
import com.velneria.accountbook.util.FileUtils;
import com.velneria.accountbook.util.UserSession;
import com.velneria.accountbook.util.transfer.FileTransferHelper;
import com.velneria.accountbook.util.transfer.options.UploadOptions;

import java.io.File;
import java.io.IOException;

public class NewSyncService extends Service {

    /**
     * The service is only started, never bound, so it returns no binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (UserSession.isLoggedIn()) {
            User user = UserSession.getCurrentUser();
            // A non-null backupDb on the user means a remote backup already exists, so it is
            // fetched and merged before any new upload.
            if (user.getBackupDb() != null) {
                // The string passed to done is the local path of the downloaded file, and
                // restoreFromFile reads it from there. Progress is ignored.
                user.getBackupDb().download(new DownloadFileListener() {
                    @Override
                    public void done(String s, BmobException e) {
                        Log.i("NewSyncService", "done: " + s);
                        if (e != null) {
                            onSyncError(e);
                            return;
                        }
                        restoreFromFile(s);
                    }

                    @Override
                    public void onProgress(Integer integer, long l) {

                    }
                });
            } else {
                uploadBackup();
            }
        } else {
            stopSelf();
        }

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NewSyncService.class);
        context.startService(intent);
    }

    private void uploadBackup() {
        // The live database is copied to a new timestamped file in the app's external "temp"
        // folder, and that copy is what gets uploaded. Every failure branch below deletes it, and
        // so does the success branch.
        final File tempFile = new File(AppContextHolder.getApplication().getExternalFilesDir("temp"), System.currentTimeMillis() + "_temp.db");
        File file = AppContextHolder.getApplication().getDatabasePath(DbHelper.getDbName());
        try {
            FileUtils.copyFile(file, tempFile);
        } catch (IOException e) {
            e.printStackTrace();
            tempFile.delete();
            onSyncError(e);
            return;
        }
        // Captured before the user record changes, so the file it points to can be removed once
        // the new backup is saved.
        final BmobFile oldBackup = UserSession.getCurrentUser().getBackupDb();
        final BmobFile backupFile = new BmobFile(tempFile);
        backupFile.upload(new UploadFileListener() {
            @Override
            public void done(BmobException e) {
                if (e != null) {
                    tempFile.delete();
                    onSyncError(e);
                    return;
                }
                final User newUser = new User();
                newUser.setBackupDb(backupFile);
                UserSession.updateUser(newUser, new BmobCallback<User>() {
                    @Override
                    public void onFail(Exception ex) {
                        Log.i("NewSyncService", "onFail: " + ex.getClass().getSimpleName() + "," + ex.getMessage());
                        tempFile.delete();
                        onSyncError(ex);
                    }

                    @Override
                    public void onSuccess(User result) {
                        Log.i("NewSyncService", "onSuccess: " + result.getBackupDb().getFileUrl());
                        tempFile.delete();
                        // no previous backup to remove on the first sync
                        if (oldBackup == null) {
                            onSyncError(null);
                            return;
                        }
                        // The delete result decides the event: a failed delete is reported as an
                        // error even though the new backup is already stored and linked.
                        oldBackup.delete(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                onSyncError(e);
                            }
                        });
                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.i("NewSyncService", "onError: ");
                        tempFile.delete();
                        onSyncError(ex);
                    }
                });
            }
        });
    }

    private void restoreFromFile(final String filePath) {
        // Before the import, the current database is copied into the "auto_backup" folder under a
        // fixed name that each run overwrites. A copy failure is only printed, and the restore
        // continues.
        final File beforeBackupFile = new File(AppContextHolder.getApplication().getExternalFilesDir("auto_backup"), "before_backup_temp.db");
        File oldDataFile = AppContextHolder.getApplication().getDatabasePath(DbHelper.getDbName());
        try {
            FileUtils.copyFile(oldDataFile, beforeBackupFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        final File sourceFile = new File(filePath);
        // The downloaded file is passed to FileTransferHelper.upload as a file URI with
        // UploadOptions(1), and the outcome arrives in onFinish.
        FileTransferHelper.upload(this, Uri.fromFile(sourceFile), new UploadOptions(1),
                new TransferCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish(String data, Throwable e) {
                        // On success the downloaded file is deleted and a new backup uploaded.
                        if (e != null) {
                            // A Throwable that is not an Exception is wrapped so it can go to
                            // onSyncError. In this case the downloaded file is left in place.
                            onSyncError(e instanceof Exception ? (Exception) e : new Exception(e));
                            return;
                        }
                        sourceFile.delete();
                        uploadBackup();
                    }
                });
    }

    /**
     * Posts an SyncEvent with code 0 and the exception, which is null on success, then stops the
     * service.
     */
    public void onSyncError(Exception e) {
        EventBus.post(new SyncEvent(0, e));
        stopSelf();
    }
}
