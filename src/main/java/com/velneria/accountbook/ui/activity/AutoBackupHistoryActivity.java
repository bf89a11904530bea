/*
 * Browses a remote backup folder listed through the XML API service and acts on its entries.
 * onDataReady builds the list, a "..." parent-directory header and swipe-to-refresh. It then
 * either loads the default backup directory or, when the stored username or password is empty,
 * sends the user to account setup. Each listing passes through ListSorter and then
 * DirListObserver, which stores the listed folder's href in currentPath and fills the adapter;
 * parent navigation and refresh both work out their target from currentPath. Tapping an entry for
 * which isCdb is true offers restore (download and import), save (through a folder picker handled
 * by ResultHandler) or remote delete. Every request here runs on the io scheduler, delivers on the
 * main thread and is disposed on ON_DESTROY.
 */
package com.velneria.accountbook.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velneria.accountbook.ui.adapter.BackupHistoryAdapter;
import app.network.ServiceFactory;
import app.ui.BaseActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velneria.accountbook.R;
import com.velneria.accountbook.network.webdav.DavBean;
import com.velneria.accountbook.ui.activity.setting.AutoBackupSettingActivity;
import com.velneria.accountbook.ui.activity.setting.BackupAccountConfigActivity;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.config.AppConfig;

import com.uber.autodispose.AutoDispose;

import app.core.AppContextHolder;
import app.core.ToastHelper;

import app.importer.CdbImporter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.network.client.ProgressDialogObserver;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.SchedulerProvider;

import app.storage.BackupSettings;
import app.storage.FileProviderUtil;

import app.util.FileCopier;

/** 自动备份历史记录 */
public final class AutoBackupHistoryActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);
    /**
     * Holds views looked up by getViewById. Only non-null results are stored, so an id that is
     * missing is looked up again on each call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Holds the entries of the folder being shown. The directory's own entry is not among them,
     * because DirListObserver drops it.
     */
    private final BackupHistoryAdapter adapter = new BackupHistoryAdapter();
    /**
     * Href of the folder currently listed. DirListObserver replaces it after each successful
     * listing and may set it to null; getSuperDirPath and onRefreshList fall back to the default
     * backup dir when it is null or empty.
     */
    private String currentPath = AppConfig.getJgyAutoBackupDir();

    /**
     * Computed once on first use. It is the external "backup" files dir, or the cache dir when
     * external storage gives null, always ending in a separator so DownloadFunction can append a
     * display name directly.
     */
    private final Lazy backupDirPath =
            LazyKt.lazy(
                    new Function0<String>() {
                        @Override
                        public final String invoke() {
                            File dir = AutoBackupHistoryActivity.this.getExternalFilesDir("backup");
                            if (dir == null) {
                                dir = AutoBackupHistoryActivity.this.getCacheDir();
                            }
                            return dir.getAbsolutePath() + File.separator;
                        }
                    });

    /**
     * Opens this screen from any Context by delegating to the companion's startActivity.
     */
    public static void start(Context context) {
        Companion.startActivity(context);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void startActivity(Context context) {
            context.startActivity(new Intent(context, AutoBackupHistoryActivity.class));
        }
    }

    /**
     * Package-level accessors that let DirListObserver, DownloadFunction, ErrorDialogObserver and
     * ResultHandler reach this activity's private state.
     */
    public static final BackupHistoryAdapter getAdapter(AutoBackupHistoryActivity activity) {
        return activity.adapter;
    }

    public static final String getBackupDirPath(AutoBackupHistoryActivity activity) {
        return activity.getBackupDirPath();
    }

    public static final Context getContext(AutoBackupHistoryActivity activity) {
        return activity.getAppContext();
    }

    public static final void setCurrentPath(AutoBackupHistoryActivity activity, String path) {
        activity.currentPath = path;
    }

    private String getBackupDirPath() {
        return (String) backupDirPath.getValue();
    }

    /**
     * Cuts currentPath back to its parent by dropping one trailing slash and then everything from
     * the last remaining slash. For example "/dav/backup/" becomes "/dav/backup" and then "/dav",
     * and "/dav/backup" also gives "/dav". A bare "/" is returned unchanged, which
     * onParentDirClick reads as being at the root.
     */
    private String getSuperDirPath() {
        String superPath;
        CharSequence charSequence = currentPath;
        if (charSequence == null || charSequence.length() == 0) {
            superPath = AppConfig.getJgyAutoBackupDir();
        } else if (Intrinsics.areEqual(currentPath, "/")) {
            superPath = currentPath;
        } else {
            String str = currentPath;
            int endIndex;
            if (StringsKt.endsWith(str, "/", false)) {
                String str2 = currentPath;
                String str3 = currentPath;
                String substring = str2.substring(0, str3.length() - 1);
                endIndex = StringsKt.lastIndexOf(substring, "/", StringsKt.getLastIndex(substring), false);
                superPath = substring;
            } else {
                superPath = currentPath;
                String str2 = currentPath;
                endIndex = StringsKt.lastIndexOf(str2, "/", StringsKt.getLastIndex(str2), false);
            }
            String substring2 = superPath.substring(0, endIndex);
            superPath = substring2;
        }
        return superPath;
    }

    /**
     * Lists one remote folder. The sort runs in doOnNext on the io thread, before delivery, so the
     * adapter only ever receives sorted data. Initial loads pass true for the observer's flag,
     * while navigation and refresh pass false.
     */
    private void loadDirectory(String str, boolean z) {
        ServiceFactory.createXmlApi()
                .listDirectory(str)
                .doOnNext(item -> ListSorter.INSTANCE.invoke(item))
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(
                        AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(
                                        this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DirListObserver(z, this, getAppContext()));
    }

    /**
     * Asks for a folder Uri. The picker result goes to ResultHandler, which downloads the item and
     * saves it there, or into the app's backup folder.
     */
    private void checkStoragePermission(DavBean.ResponseBean item) {
        BaseActivity.requestDirectoryUri$default(
                this, false, new ResultHandler(item, this)::invoke, 1, null);
    }

    /**
     * index is the adapter position that was clicked. That row is removed only when the delete
     * response is successful (2xx).
     */
    private void deleteRemoteItem(final DavBean.ResponseBean item, final int index) {
        // Sends the delete for the entry's href. Progress and error handling come from
        // ProgressDialogObserver, and onSuccess only picks the toast message and decides whether
        // the row goes.
        ServiceFactory.createXmlApi()
                .delete(item.getHref())
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(
                        AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(
                                        this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        new ProgressDialogObserver<Response<ResponseBody>>(
                                getAppContext(), false, 0, 6, null) {
                            @Override
                            protected void onSuccess(Response<ResponseBody> response) {
                                int messageRes = R.string.delete_done;
                                // A non-2xx response keeps the row and swaps the message. A
                                // successful response, or null, removes the row.
                                boolean isErrorResponse = response != null && !response.isSuccessful();
                                if (isErrorResponse) {
                                    messageRes = R.string.can_not_delete_this_dir;
                                } else {
                                    adapter.remove(index);
                                }
                                ToastHelper.showRes(messageRes);
                            }
                        });
    }

    /**
     * Restore path. It downloads the file and writes it to a cache temp file named after the
     * entry. It then hands that file to CdbImporter through a FileProvider Uri and shows the
     * importer's result string as a toast through MessageObserver.
     */
    private void downloadItem(final DavBean.ResponseBean item) {
        ServiceFactory.createXmlApi()
                .get(item.getHref())
                .subscribeOn(SchedulerProvider.io())
                .flatMap(
                        new Function<Response<ResponseBody>, ObservableSource<? extends String>>() {
                            @Override
                            public final ObservableSource<? extends String> apply(
                                    Response<ResponseBody> response) throws Exception {
                                String result;
                                if (response.isSuccessful()) {
                                    File tempFile =
                                            new File(
                                                    getCacheDir().getAbsolutePath(),
                                                    item.getDisplayName());
                                    // The display name comes from the server, so the canonical
                                    // path is checked against the cache dir before anything is
                                    // written. A name such as "../x" would point outside and gets
                                    // the failure message instead.
                                    if (!isInsideDir(getCacheDir(), tempFile)) {
                                        return Observable.just(getString(R.string.fail));
                                    }
                                    tempFile.createNewFile();
                                    Uri tempUri =
                                            FileProviderUtil.getUriForFile(
                                                    getAppContext(), tempFile);
                                    // The default stays "fail" unless the copy succeeds, so a null
                                    // Uri or a failed copy both report failure.
                                    result = getString(R.string.fail);
                                    if (tempUri != null) {
                                        ResponseBody body = response.body();
                                        InputStream inputStream =
                                                body != null ? body.byteStream() : null;
                                        if (FileCopier.INSTANCE.copyToWritableUri(
                                                getAppContext(), inputStream, tempUri)) {
                                            result =
                                                    new CdbImporter()
                                                            .importFromUri(
                                                                    getAppContext(), tempUri);
                                            // The temp file is removed through the content
                                            // resolver once the import has returned. This only
                                            // happens on the path where the copy succeeded.
                                            getContentResolver()
                                                    .delete(tempUri, (String) null, (String[]) null);
                                        }
                                    }
                                    return Observable.just(result);
                                }
                                // On a non-2xx status, the parsed error message becomes the toast
                                // text instead of an import result.
                                return Observable.just(
                                        ProgressDialogObserver.Companion.parseError(response).getErrorMessage());
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .as(
                        AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(
                                        this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new MessageObserver(getAppContext()));
    }

    /**
     * Tap handler. Entries for which isCdb is true get a three-item menu, where index 0 restores,
     * 1 saves to a picked folder and 2 deletes. Folders open in place. Anything else only shows a
     * tip saying it is not a backup file.
     */
    private static final void onItemClick(
            AutoBackupHistoryActivity activity, BaseQuickAdapter adapter, View view, int i) {
        DavBean.ResponseBean item = activity.adapter.getItem(i);
        if (item.isCdb()) {
            new AlertDialog.Builder(activity.getAppContext())
                    .setTitle((CharSequence) item.getDisplayName())
                    .setItems(
                            (CharSequence[])
                                    new String[] {
                                        activity.getString(R.string.restore_to_the_local),
                                        activity.getString(R.string.save_to_the_local),
                                        activity.getString(R.string.delete)
                                    },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        activity.downloadItem(item);
                                    } else if (which == 1) {
                                        activity.checkStoragePermission(item);
                                    } else if (which == 2) {
                                        activity.deleteRemoteItem(item, i);
                                    }
                                }
                            })
                    .show();
        } else if (item.isDir()) {
            String href = item.getHref();
            activity.loadDirectory(href, false);
        } else {
            new AlertDialog.Builder(activity.getAppContext())
                    .setTitle((CharSequence) item.getDisplayName())
                    .setMessage(R.string.not_backup_file_tip)
                    .setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null)
                    .show();
        }
    }

    /**
     * Long-press handler. It always consumes the event by returning true. Backup files get the
     * same three-item menu as a tap. A folder gets a delete-only menu, and only when its
     * URL-decoded href contains the app_name string; other folders and plain files get the
     * not-a-backup tip.
     */
    private static final boolean onItemLongClick(
            AutoBackupHistoryActivity activity, BaseQuickAdapter adapter, View view, int i) {
        try {
            DavBean.ResponseBean item = activity.adapter.getItem(i);
            if (item.isCdb()) {
                new AlertDialog.Builder(activity.getAppContext())
                        .setTitle((CharSequence) item.getDisplayName())
                        .setItems(
                                (CharSequence[])
                                        new String[] {
                                            activity.getString(R.string.restore_to_the_local),
                                            activity.getString(R.string.save_to_the_local),
                                            activity.getString(R.string.delete)
                                        },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            activity.downloadItem(item);
                                        } else if (which == 1) {
                                            activity.checkStoragePermission(item);
                                        } else if (which == 2) {
                                            activity.deleteRemoteItem(item, i);
                                        }
                                    }
                                })
                        .show();
            } else if (!item.isDir()
                    || !StringsKt.contains(
                            URLDecoder.decode(item.getHref(), "UTF-8"),
                            activity.getString(R.string.app_name),
                            false)) {
                new AlertDialog.Builder(activity.getAppContext())
                        .setTitle((CharSequence) item.getDisplayName())
                        .setMessage(R.string.not_backup_file_tip)
                        .setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null)
                        .show();
            } else {
                new AlertDialog.Builder(activity.getAppContext())
                        .setTitle((CharSequence) item.getDisplayName())
                        .setItems(
                                (CharSequence[]) new String[] {activity.getString(R.string.delete)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.deleteRemoteItem(item, i);
                                    }
                                })
                        .show();
            }
            return true;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Header-row handler. It moves to the parent folder, or shows the already-at-root toast when
     * getSuperDirPath returns currentPath unchanged.
     */
    private static final void onParentDirClick(AutoBackupHistoryActivity activity, View view) {
        try {
            String superDirPath = activity.getSuperDirPath();
            if (!Intrinsics.areEqual(superDirPath, activity.currentPath)) {
                // With storage access granted, any parent may be opened. Without it, the parent is
                // opened only when its decoded path contains the app_name string, and otherwise
                // the root toast is shown.
                if (AppContextHolder.isStorageGranted()) {
                    activity.loadDirectory(superDirPath, false);
                    return;
                }
                String decodedPath = URLDecoder.decode(superDirPath, "UTF-8");
                if (StringsKt.contains(
                        decodedPath, activity.getString(R.string.app_name), false)) {
                    activity.loadDirectory(superDirPath, false);
                    return;
                }
            }
            ToastHelper.showRes(R.string.is_already_root_dir);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Swipe-to-refresh reloads currentPath. It first resets currentPath to the default backup dir
     * when a failed or empty listing has left it null or empty.
     */
    private static final void onRefreshList(AutoBackupHistoryActivity activity) {
        CharSequence charSequence = activity.currentPath;
        if (charSequence == null || charSequence.length() == 0) {
            activity.currentPath = AppConfig.getJgyAutoBackupDir();
        }
        String str = activity.currentPath;
        activity.loadDirectory(str, false);
    }

    /**
     * Caches findViewById results by id, so repeated lookups of the list and refresh layout avoid
     * searching the view tree again.
     */
    public View getViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    @Override // app.ui.BaseActivity
    public void onToolbarReady() {
        super.onToolbarReady();
        ((RecyclerView) getViewById(R.id.list)).scrollToPosition(0);
    }

    @Override // app.ui.BaseActivity
    protected int getLayoutId() {
        return R.layout.activity_auto_backup_history;
    }

    @Override // app.ui.BaseActivity
    protected int getMenuResId() {
        return R.menu.menu_auto_backup_history;
    }

    /**
     * Every menu item opens the auto-backup settings screen, whatever its id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AutoBackupSettingActivity.launcher.launch(getAppContext());
        return super.onOptionsItemSelected(item);
    }

    /**
     * On coming back to this screen, for example from the account setup screen, the default folder
     * is loaded with the progress flag set. This happens only when both credentials are now
     * non-empty and nothing has been listed yet.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String[] credentials = BackupSettings.getJgyCredentials();
        String username = credentials[0];
        boolean hasCredentials = !(username == null || username.length() == 0);
        if (hasCredentials) {
            String password = credentials[1];
            boolean hasPassword = true;
            if (password == null || password.length() == 0) {
                hasPassword = false;
            }
            if (hasPassword && adapter.getData().isEmpty()) {
                loadDirectory(AppConfig.getJgyAutoBackupDir(), true);
            }
        }
    }

    /**
     * Sets up the screen after BaseActivity has its data ready. The header row is wired before the
     * first load so the parent-dir entry appears above the listing.
     */
    @Override // app.ui.BaseActivity
    protected void onDataReady() {
        super.onDataReady();
        setToolbarTitleRes(R.string.backup_history);
        RecyclerView listView = (RecyclerView) getViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getAppContext()));
        adapter.bindToRecyclerView((RecyclerView) getViewById(R.id.list));
        adapter.setOnItemClickListener(
                (baseQuickAdapter, view, index) -> onItemClick(this, baseQuickAdapter, view, index));
        adapter.setOnItemLongClickListener(
                (baseQuickAdapter, view, index) -> onItemLongClick(this, baseQuickAdapter, view, index));
        // The header reuses the list item layout. It shows a folder icon, the parent-dir label and
        // "...", and hides the time field (8 is View.GONE).
        View header =
                LayoutInflater.from(getAppContext())
                        .inflate(
                                R.layout.item_auto_backup_history,
                                (RecyclerView) getViewById(R.id.list),
                                false);
        ImageView icon = (ImageView) header.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_dir);
        ((TextView) header.findViewById(R.id.tv_size)).setText(getString(R.string.super_dir));
        ((TextView) header.findViewById(R.id.tv_name)).setText("...");
        ((TextView) header.findViewById(R.id.tv_time)).setVisibility(8);
        header.setOnClickListener(view -> onParentDirClick(this, view));
        adapter.addHeaderView(header);
        ((SwipeRefreshLayout) getViewById(R.id.srl))
                .setOnRefreshListener(() -> onRefreshList(this));
        // Index 0 of the stored credentials is the username and index 1 the password. Config is
        // needed when either is null or empty.
        String[] creds = BackupSettings.getJgyCredentials();
        String user = creds[0];
        boolean shouldShowConfig = user == null || user.length() == 0;
        if (!shouldShowConfig) {
            String pass = creds[1];
            boolean hasPass = true;
            if (pass == null || pass.length() == 0) {
                hasPass = false;
            }
            shouldShowConfig = !hasPass;
        }
        if (!shouldShowConfig) {
            loadDirectory(AppConfig.getJgyAutoBackupDir(), true);
        } else {
            ToastHelper.showRes(R.string.please_config_backup_first);
            BackupAccountConfigActivity.launcher.launch(getAppContext());
        }
    }

    /**
     * Compares canonical paths, so symlinks and ".." are resolved first. The separator is appended
     * to the directory's path, so a sibling such as "/data/cache2/f" does not pass as inside
     * "/data/cache".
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
