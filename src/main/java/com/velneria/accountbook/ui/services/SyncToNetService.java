/*
 * Runs a chained, callback-driven sync between the local account book and the cloud backend, with
 * categories first and then records. For each kind it pages down cloud data until it gets a short
 * page. It then replays pending local change-log entries one at a time as add, update or delete,
 * and batch-uploads whatever is still unsynced until nothing is left. Each step starts the next
 * from inside a listener callback, so the shared page cursors and retry counters carry state
 * across steps. The chain ends through stopOnError on a failure callback while offline, an
 * exhausted record batch, a logout event or the final empty record batch.
 */
package com.velneria.accountbook.ui.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.bmob.v3.datatype.BatchResult;

import com.umeng.analytics.MobclickAgent;
import app.core.AppContextHolder;
import com.velneria.accountbook.R;
import com.velneria.accountbook.bmob.listener.BatchUploadListener;
import com.velneria.accountbook.bmob.listener.PageDownloadListener;
import com.velneria.accountbook.bmob.listener.SyncListener;
import com.velneria.accountbook.bmob.model.BmobCategory;
import com.velneria.accountbook.bmob.model.BmobRecord;
import com.velneria.accountbook.bmob.model.User;
import com.velneria.accountbook.db.model.Category;
import com.velneria.accountbook.db.model.Record;
import com.velneria.accountbook.db.model.SyncLog;
import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.LoginEvent;
import com.velneria.accountbook.event.SyncEvent;
import com.velneria.accountbook.util.BmobSync;
import com.velneria.accountbook.util.DbUtils;
import app.util.NetworkUtils;
import app.repository.AccountRepository;
import app.core.ToastHelper;
import com.velneria.accountbook.util.UserUtils;

import java.util.List;

public class SyncToNetService extends Service {
    /**
     * Set by startSync and cleared only by stopOnError, so it marks a whole chain in progress, not
     * just a running thread; startSync will not begin another chain while it is non-null.
     */
    private Thread syncThread;
    /**
     * Consecutive-failure counters, one per step. Each is reset to zero on a success of its own
     * step and allows three retries before that step gives up and either moves on or stops.
     */
    private int recordRetryCount = 0;
    private int categoryRetryCount = 0;
    private int compelRecordRetryCount = 0;
    private int compelCategoryRetryCount = 0;
    private int downRecordRetryCount = 0;
    private int downCategoryRetryCount = 0;
    /**
     * One-based cloud page cursors, advanced before each follow-up page request and reset to 1
     * when a download phase ends, so the next phase or sync starts again from the first page.
     */
    int recordPage = 1;
    int categoryPage = 1;
    /**
     * Page length asked of the cloud; a returned page shorter than this is taken as the last one.
     */
    int pageSize = 100;

    public static void launch(Context context,boolean  isNeedDown) {

    }

    /**
     * Ends the chain for both errors and normal completion (e is null when forceUpRecords finds
     * nothing left). It posts a SyncEvent with code 0 carrying e, clears syncThread so a later
     * startSync can launch a fresh chain, and stops the service.
     */
    private void stopOnError(Exception e) {
        EventBus.post(new SyncEvent(0, e));
        syncThread = null;
        stopSelf();
    }

    /**
     * Sends a non-fatal analytics report whose message is the user info, the action text and, when
     * e is non-null, e's message, joined with no separators.
     */
    private void reportError(String action, Throwable e) {

        if (e != null) {
            MobclickAgent.reportError(AppContextHolder.getContext(), new Exception(UserUtils.getUserInfo() + action + e.getMessage()));
        } else {
            MobclickAgent.reportError(AppContextHolder.getContext(), new Exception(UserUtils.getUserInfo() + action));
        }
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    /**
     * A new thread is started only when none is recorded. If one is recorded, the running chain is
     * left alone. Either way a second call never starts a second chain.
     */
    private void startSync(boolean needDown) {
        Log.i("SyncToNetService", "Sync: ");

        if (syncThread == null) {
            Log.i("SyncToNetService", "Sync: syncThread == null");
            syncThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Log.i("SyncToNetService", "Sync: syncThread run");
                    Log.i("SyncToNetService", "needDown:" + needDown);
                    // The chain always opens with the category download, even when needDown is
                    // false; needDown is consulted only when the category phase hands over to
                    // records.
                    downloadCategory(categoryPage, needDown);

                }
            });
            syncThread.start();

        } else {
            if (!syncThread.isAlive()) {
                Log.i("SyncToNetService", "已经有一个同步在后台运行");
            }
            return;

        }
    }

    /**
     * Downloads one page of cloud records, then either requests the next page or, after a short
     * page, resets the cursor and hands over to upRecord. Retries re-request recordPage rather
     * than the callback's page argument; the field still holds the failed page because it only
     * advances on success.
     */
    public synchronized void downloadRecord(int currentpage, final boolean needDown) {
        Log.i("SyncToNetService", "downAndHandleRecord: " + currentpage);
        BmobSync.downloadRecords(currentpage, pageSize, new PageDownloadListener<BmobRecord>() {

            @Override
            public void onError(Exception e, int currentpage, int pageSize) {
                //下载错误

                if (isNetworkAvailable()) {
                    // Three retries in a row: with the counter at 0, 1 and 2 the page is
                    // re-requested, and the fourth failure in a row gives up on downloading,
                    // resets the cursor and still goes on to upload local records.
                    if (downRecordRetryCount < 3) {
                        downRecordRetryCount++;
                        downloadRecord(recordPage, needDown);
                    } else {
                        recordPage = 1;
                        upRecord(needDown);
                        reportError("下载云端记录连续错误10次", e);
                    }
                } else {
                    // Losing the network ends the whole sync instead of retrying.
                    stopOnError(new Exception(getString(R.string.seems_disconnected_from_the_network)));
                }

            }

            @Override
            public void onFailure(Exception e, int currentpage, int pageSize) {
                //下载失败
                if (isNetworkAvailable()) {
                    if (downRecordRetryCount < 3) {
                        downRecordRetryCount++;
                        downloadRecord(recordPage, needDown);
                    } else {
                        recordPage = 1;
                        upRecord(needDown);
                        reportError("下载云端记录连续失败10次", e);
                    }
                } else {
                    stopOnError(new Exception(getString(R.string.seems_disconnected_from_the_network)));
                }
            }

            @Override
            public void onSuccess(List<BmobRecord> list, int currentpage, int pageSize) {
                //成功
                downRecordRetryCount = 0;

                // Example with pageSize 100: page 1 returns 100 items, so recordPage becomes 2 and
                // page 2 is requested; page 2 returns 37, so the cursor goes back to 1 and
                // uploading starts. A null or empty list also ends the phase.
                if (list != null && list.size() >= pageSize) {
                    Log.i("SyncToNetService", "downAndHandleRecord:onSuccess:list.size(): " + list.size() + ",pageSize:" + pageSize);
                    downloadRecord(++recordPage, needDown);
                } else {
                    recordPage = 1;
                    upRecord(needDown);
                }
            }
        });
    }

    /**
     * Batch-uploads recs and loops: after a clean batch it re-reads the unsynced records and
     * uploads again, so the loop ends only when that query returns nothing, which finishes the
     * whole sync through stopOnError(null).
     */
    public void forceUpRecords(List<Record> recs,final boolean needDown) {
        if (recs != null && recs.size() > 0) {
            BatchUploadListener<Record> onRecordsResultsListener = new BatchUploadListener<Record>() {
                @Override
                public void onFailure(List<Record> records, Exception error) {
                    if (isNetworkAvailable()) {
                        if (compelRecordRetryCount < 3) {
                            compelRecordRetryCount++;
                            forceUpRecords(records,needDown);
                        } else {
                            // Unlike the category batch, running out of retries here stops the
                            // whole sync with the last error.
                            reportError("强制同步分类连续失败10次", error);
                            stopOnError(error);

                        }
                    } else {
                        stopOnError(new Exception(getString(R.string.seems_disconnected_from_the_network)));
                    }

                }

                @Override
                public void onError(List<Record> records, List<BatchResult> results, Exception error) {
                    if (isNetworkAvailable()) {
                        if (compelRecordRetryCount < 3) {
                            compelRecordRetryCount++;
                            forceUpRecords(records,needDown);
                        } else {
                            reportError("强制同步分类连续失败10次", error);
                            stopOnError(error);

                        }
                    } else {
                        stopOnError(new Exception(getString(R.string.seems_disconnected_from_the_network)));
                    }

                }

                @Override
                public void onComplete(List<Record> records, List<Record> errorRecords) {
                    // A partial failure re-sends only the failed records, using the same counter
                    // as the failure callbacks.
                    if (errorRecords != null && errorRecords.size() > 0) {
                        if (compelRecordRetryCount < 3) {
                            compelRecordRetryCount++;
                            forceUpRecords(errorRecords,needDown);
                        } else {
                            //错误超过3次,停止并报错
                            stopOnError(new Exception("Uploading records failed"));
                            reportError("强制同步分类连续失败10次", null);

                        }
                    } else {
                        // The counter is cleared only by a clean batch, so the limit counts
                        // consecutive failures since the last clean batch.
                        compelRecordRetryCount = 0;
                        forceUpRecords(DbUtils.getUnsyncedRecords(),needDown);
                    }
                }
            };
            // recs.get(0) is reached only after the size check above.
            Log.i("SyncToNetService", "compelUpRecord: " + recs.size() + ";objcetId:" + recs.get(0).getId());
            BmobSync.uploadRecords(recs, onRecordsResultsListener);
        } else {
           //没有没同步的记录了,同步结束
            stopOnError(null);

        }
    }

    /**
     * Replays pending local record changes one SyncLog entry per round trip, recursing from the
     * success callback to fetch the next entry. When getNextRecordLog returns null it switches to
     * the batch path in forceUpRecords.
     */
    public void upRecord(final boolean needDown) {
        Log.i("SyncToNetService", "upRecord: ");
        final SyncLog record = DbUtils.getNextRecordLog();
        if (record == null) {
            forceUpRecords(DbUtils.getUnsyncedRecords(),needDown);
            return;
        }
        // A null record means the local row is gone, which is handled as a deletion further down.
        final Record rec = DbUtils.getRecord(record.getRecordId());
        SyncListener onRecordListener = new SyncListener() {
            @Override
            public void onSuccess(long localId, String objectId) {
                //成功,继续同步
                recordRetryCount = 0;
                // The entry is marked synced and persisted before recursing, and the counter is
                // cleared so the next entry starts with a full set of retries.
                record.setSynced(true);
                DbUtils.updateSyncLog(record);
                upRecord(needDown);
            }

            @Override
            public void onFailure(long localId, Exception error) {
                if (isNetworkAvailable()) {
                    // After three retries the per-entry path is abandoned and the remaining work
                    // falls to the batch upload; the failing log entry is left unmarked.
                    if (recordRetryCount < 3) {
                        recordRetryCount++;
                        upRecord(needDown);
                    } else {
                        forceUpRecords(DbUtils.getUnsyncedRecords(),needDown);
                        reportError("同步记录连续错误10次", error);
                    }
                } else {
                    stopOnError(new Exception(getString(R.string.seems_disconnected_from_the_network)));
                }

            }

            @Override
            public void onError(long localId, String objectId, Exception e) {
                if (isNetworkAvailable()) {
                    if (recordRetryCount < 3) {
                        recordRetryCount++;
                        upRecord(needDown);
                    } else {
                        forceUpRecords(DbUtils.getUnsyncedRecords(),needDown);
                        reportError("同步记录连续失败10次", e);
                    }
                } else {
                    stopOnError(new Exception(getString(R.string.seems_disconnected_from_the_network)));
                }

            }

        };

        if (rec == null) {
            Log.i("SyncToNetService", "upRecord: 本地执行了删除");
            //本地删除操作
            if (TextUtils.isEmpty(record.getRecordObjectId())) {
                // With no cloud object id there is nothing to delete on the server, so the entry
                // is marked synced locally without a network call and the loop continues.
                record.setSynced(true);
                DbUtils.updateSyncLog(record);
                upRecord(needDown);
            } else {
                // The cloud delete reports through the same listener, so on success the entry is
                // marked synced and the loop continues.
                BmobSync.deleteRecord(record.getRecordObjectId(), onRecordListener);
            }
            return;
        }


        Log.i("SyncToNetService", "upRecord: id:" + rec.getId() + ";objectId:" + rec.getObjectId());
        // An empty object id sends the record as an add; otherwise it updates the existing cloud
        // object.
        if (TextUtils.isEmpty(rec.getObjectId())) {
            //add操作
            BmobSync.addRecord(rec, onRecordListener);
        } else {
            //update操作

            BmobSync.updateRecord(rec, onRecordListener);
        }


    }

    /**
     * Same paging scheme as downloadRecord, using categoryPage and ending in upCategory. Running
     * out of retries also proceeds to upCategory rather than stopping.
     */
    public synchronized void downloadCategory(int currentpage, final boolean needDown) {
        Log.i("SyncToNetService", "downAndHandleCategory: " + currentpage);

        BmobSync.downloadCategories(currentpage, pageSize, new PageDownloadListener<BmobCategory>() {

            @Override
            public void onFailure(Exception e, int currentpage, int pageSize) {
                //下载失败
                if (isNetworkAvailable()) {
                    if (downCategoryRetryCount < 3) {
                        downCategoryRetryCount++;
                        downloadCategory(categoryPage, needDown);
                    } else {
                        categoryPage = 1;
                        upCategory(needDown);
                        reportError("下载云端分类连续失败10次", e);
                    }
                } else {
                    stopOnError(new Exception(getString(R.string.seems_disconnected_from_the_network)));
                }
            }

            @Override
            public void onError(Exception e, int currentpage, int pageSize) {
                //下载错误
                if (isNetworkAvailable()) {
                    if (downCategoryRetryCount < 3) {
                        downCategoryRetryCount++;
                        downloadCategory(categoryPage, needDown);
                    } else {
                        categoryPage = 1;
                        upCategory(needDown);
                        reportError("下载云端分类连续错误10次", e);
                    }
                } else {
                    stopOnError(new Exception(getString(R.string.seems_disconnected_from_the_network)));
                }
            }

            @Override
            public void onSuccess(List<BmobCategory> list, int currentpage, int pageSize) {
                //成功
                downCategoryRetryCount = 0;
                // A full page means more may follow, so categoryPage is advanced first and that
                // page is requested.
                if (list != null && list.size() >= pageSize) {
                    downloadCategory(++categoryPage, needDown);
                } else {
                    categoryPage = 1;
                    upCategory(needDown);
                }
            }
        });
    }

    /**
     * Batch-uploads categories in the same loop as forceUpRecords, but every exit except going
     * offline hands over to the record phase instead of stopping. With needDown true it downloads
     * records from recordPage; otherwise it goes straight to upRecord.
     */
    public void forceUpCategories(List<Category> categories, final boolean needDown) {
        if (categories != null && categories.size() > 0) {
            BatchUploadListener<Category> onCategorysResultsListener = new BatchUploadListener<Category>() {
                @Override
                public void onFailure(List<Category> categories, Exception error) {
                    if (isNetworkAvailable()) {
                        if (compelCategoryRetryCount < 3) {
                            compelCategoryRetryCount++;
                            forceUpCategories(categories, needDown);
                        } else {
                            // Even after three failed retries the category batch is dropped and
                            // records still sync; the error is only reported.
                            if (needDown) {
                                downloadRecord(recordPage, true);
                            } else {
                                upRecord(false);
                            }

                            reportError("强制同步分类连续失败10次", error);
                        }
                    } else {
                        stopOnError(new Exception(getString(R.string.seems_disconnected_from_the_network)));
                    }

                }

                @Override
                public void onError(List<Category> categories, List<BatchResult> results, Exception error) {
                    if (isNetworkAvailable()) {
                        if (compelCategoryRetryCount < 3) {
                            compelCategoryRetryCount++;
                            forceUpCategories(categories, needDown);
                        } else {
                            if (needDown) {
                                downloadRecord(recordPage, true);
                            } else {
                                upRecord(false);
                            }

                            reportError("强制同步分类连续失败10次", error);
                        }
                    } else {
                        stopOnError(new Exception(getString(R.string.seems_disconnected_from_the_network)));
                    }


                }

                @Override
                public void onComplete(List<Category> categories, List<Category> errorCategories) {
                    if (errorCategories != null && errorCategories.size() > 0) {
                        if (compelCategoryRetryCount < 3) {
                            compelCategoryRetryCount++;
                            forceUpCategories(errorCategories, needDown);
                        } else {
                            if (needDown) {
                                downloadRecord(recordPage, true);
                            } else {
                                upRecord(false);
                            }

                            reportError("强制同步分类连续失败10次", null);
                        }
                    } else {
                        compelCategoryRetryCount = 0;
                        forceUpCategories(DbUtils.getUnsyncedCategories(), needDown);
                    }
                }
            };
            Log.i("SyncToNetService", "compelUpCategory: " + categories.size());
            BmobSync.uploadCategories(categories, onCategorysResultsListener);


        } else {

            //没有可同步的了
            if (needDown) {
                // Reached once no unsynced categories remain; needDown decides whether cloud
                // records are paged down before local ones are pushed.
                downloadRecord(recordPage, true);
            } else {
                upRecord(false);
            }


        }

    }

    /**
     * Category counterpart of upRecord: it replays one SyncLog entry per round trip and falls back
     * to forceUpCategories when no entry is left or its retries run out.
     */
    public void upCategory(final boolean needDown) {

        Log.i("SyncToNetService", "upCategory: ");
        final SyncLog category = DbUtils.getNextCategoryLog();
        if (category == null) {
//没有可同步的分类
            forceUpCategories(DbUtils.getUnsyncedCategories(), needDown);
            return;
        }
        // A null category means the local row is gone. One without a cloud object id is simply
        // marked synced; otherwise the cloud object is deleted and the listener continues the
        // loop.
        final Category cat = DbUtils.getCategory(category.getCategoryId());
        SyncListener onCategoryListener = new SyncListener() {
            @Override
            public void onSuccess(long localId, String objectId) {
                //成功 继续同步
                categoryRetryCount = 0;

                category.setSynced(true);
                DbUtils.updateSyncLog(category);
                upCategory(needDown);
            }

            @Override
            public void onFailure(long localId, Exception error) {
                if (isNetworkAvailable()) {
                    if (categoryRetryCount < 3) {
                        categoryRetryCount++;
                        upCategory(needDown);
                    } else {
                        forceUpCategories(DbUtils.getUnsyncedCategories(), needDown);
                        reportError("同步分类连续错误10次", error);
                    }
                } else {
                    stopOnError(new Exception(getString(R.string.seems_disconnected_from_the_network)));
                }


            }

            @Override
            public void onError(long localId, String objectId, Exception e) {
                if (isNetworkAvailable()) {
                    if (categoryRetryCount < 3) {
                        categoryRetryCount++;
                        upCategory(needDown);
                    } else {
                        forceUpCategories(DbUtils.getUnsyncedCategories(), needDown);
                        reportError("同步分类连续失败10次", e);
                    }
                } else {
                    stopOnError(new Exception(getString(R.string.seems_disconnected_from_the_network)));
                }

            }

        };
        if (cat == null) {
            Log.i("SyncToNetService", "upCategory: 本地执行了删除");
            //本地删除操作
            if (TextUtils.isEmpty(category.getCategoryObjectId())) {
                category.setSynced(true);
                DbUtils.updateSyncLog(category);
                upCategory(needDown);
            } else {
                BmobSync.deleteCategory(category.getCategoryObjectId(), onCategoryListener);
            }
            return;
        }

        Log.i("SyncToNetService", "upCategory:id: " + cat.getId() + "objectId:" + cat.getObjectId());
        // An empty object id selects add; otherwise the category updates its cloud object.
        if (TextUtils.isEmpty(cat.getObjectId())) {
            //add操作

            BmobSync.addCategory(cat, onCategoryListener);
        } else {
            //update操作
            BmobSync.updateCategory(cat, onCategoryListener);
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any bind request fails with this exception, so work only starts through onStartCommand.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        a.a.a.c_2.a().a(this);
        Log.i("SyncToNetService", "onCreate: ");
    }

    @Override
    public void onDestroy() {
        Log.i("SyncToNetService", "onDestroy: ");
        a.a.a.c_2.a().c(this);
        super.onDestroy();
    }

    /**
     * Stops a running sync when a login event arrives while no user is logged in, posting the
     * logout as the error.
     */
    public void onEventMainThread(LoginEvent e) {

        if (!UserUtils.isLoggedIn()) {
            stopOnError(new Exception("登录已注销"));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Without a logged-in user nothing starts and only a toast is shown.
        if (UserUtils.isLoggedIn()) {
            // If the cloud user has no budget, the current local budget is pushed up with no
            // listener for the result before sync starts.
            if (UserUtils.getCurrentUser().getBudget() == null) {
                User user = new User();
                user.setBudget(AccountRepository.getInstance().getCurrentBudget());
                UserUtils.updateUser(user, null);
            }
            if (!UserUtils.isEmailVerified()) {
                //去邮箱验证
                stopOnError(new Exception(getString(R.string.please_try_after_email_verified)));

                // An unverified email blocks sync: stopOnError posts the reason and stops the
                // service before startSync is reached.
                return super.onStartCommand(intent, flags, startId);
            }
            // needDown defaults to true, including when intent is null.
            boolean needDown = true;
            if (intent != null) {
                needDown = intent.getBooleanExtra("needDown", true);
            }
            // Repeated start commands during a sync still reach startSync, which leaves the
            // existing chain in place.
            startSync(needDown);
        } else {
//需要先登录
            ToastHelper.show(R.string.try_agin_after_login);
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
