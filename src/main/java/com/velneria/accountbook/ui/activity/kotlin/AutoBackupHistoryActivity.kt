/*
 * Browses the auto-backup directory on a WebDAV server and lets the user open subdirectories, go
 * up through a header row, pull to refresh, and restore, save or delete an entry. A listing comes
 * from WebDavService.list and is reordered by BackupListSorter before the switch to the main
 * thread. The observer then takes the first entry as the current directory and shows the rest.
 * currentPath is state shared by the listing callback, the refresh handler and the header row,
 * which works out the parent from it. Each request is bound to ON_DESTROY through AutoDispose, and
 * each download is checked by requireInsideDir before it is written.
 */
package com.velneria.accountbook.ui.activity.kotlin

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velneria.accountbook.Constant
import com.velneria.accountbook.R
import com.velneria.accountbook.base.BaseActivity
import com.velneria.accountbook.network.WebDavClient
import com.velneria.accountbook.network.webdav.DavBean
import com.velneria.accountbook.network.webdav.DefDavObserver
import com.velneria.accountbook.network.webdav.WebDavService
import com.velneria.accountbook.ui.adapter.BackupHistoryAdapter
import com.velneria.accountbook.ui.activity.setting.AutoBackupSettingActivity
import com.velneria.accountbook.ui.activity.setting.BackupAccountConfigActivity
import com.velneria.accountbook.util.FileUtils
import com.velneria.accountbook.util.ToastUtil
import com.velneria.accountbook.util.file.FileImporter
import com.velneria.accountbook.util.file.restore.UriHelper
import com.velneria.accountbook.util.config.BackupConfigManager
import com.velneria.accountbook.util.permission.PermissionCallback
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.Comparator
import kotlinx.android.synthetic.main.activity_auto_backup_history.*
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * 自动备份历史Activity
 */
class AutoBackupHistoryActivity : BaseActivity() {

    /**
     * One adapter holds the visible rows; the click handlers and deleteBackup index into it by the
     * position the listener passed.
     */
    val adapter: BackupHistoryAdapter = BackupHistoryAdapter()
    /**
     * Starts at the backup root and is replaced by the href of the first entry of each listing, so
     * it becomes null if a listing arrives with no list.
     */
    var currentPath: String? = Constant.getJGYAutoBackpupDir()

    override fun setupToolbar(toolbar: Toolbar) {
        super.setupToolbar(toolbar)
        list.scrollToPosition(0)
    }

    override fun getLayoutId(): Int = R.layout.activity_auto_backup_history

    override fun initView() {
        super.initView()
        setToolbarTitle(R.string.backup_history)
        // list
        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(mContext)
        adapter.bindToRecyclerView(list)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val bean = adapter.getItem(position)!!
            // Tapping a directory navigates into it without a progress dialog; tapping a file
            // opens an action dialog instead.
            if (bean.isDir) {
                loadDirectory(bean.href, false)
            } else {
                val items: Array<String>
                val listener: DialogInterface.OnClickListener
                // The order of the three labels must match the which indices 0, 1 and 2 below, so
                // reordering one without the other runs the wrong action.
                if (bean.isCdb) {
                    items = arrayOf(getString(R.string.restore_to_the_local), getString(R.string.save_to_the_local), getString(R.string.delete))
                    listener = DialogInterface.OnClickListener { _, which ->
                        when (which) {
                            0 -> restoreBackup(bean)
                            1 -> saveBackupToLocal(bean)
                            2 -> deleteBackup(bean, position)
                        }
                    }
                } else {
                    // With a single item the which index is ignored, so any choice deletes.
                    items = arrayOf(getString(R.string.delete))
                    listener = DialogInterface.OnClickListener { _, _ -> deleteBackup(bean, position) }
                }
                AlertDialog.Builder(mContext)
                        .setTitle(bean.displayName)
                        .setItems(items, listener)
                        .show()
            }
        }
        // Unlike a tap, a long press shows the action dialog for directories too, so a directory
        // can be deleted from here; returning true consumes the event.
        adapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { _, _, position ->
            val bean = adapter.getItem(position)!!
            val items: Array<String>
            val listener: DialogInterface.OnClickListener
            if (bean.isCdb) {
                items = arrayOf(getString(R.string.restore_to_the_local), getString(R.string.save_to_the_local), getString(R.string.delete))
                listener = DialogInterface.OnClickListener { _, which ->
                    when (which) {
                        0 -> restoreBackup(bean)
                        1 -> saveBackupToLocal(bean)
                        2 -> deleteBackup(bean, position)
                    }
                }
            } else {
                items = arrayOf(getString(R.string.delete))
                listener = DialogInterface.OnClickListener { _, _ -> deleteBackup(bean, position) }
            }
            AlertDialog.Builder(mContext)
                    .setTitle(bean.displayName)
                    .setItems(items, listener)
                    .show()
            true
        }
        // The header reuses the row layout with the time hidden and acts as a go-up row above the
        // listing.
        val headerView = LayoutInflater.from(mContext).inflate(R.layout.item_auto_backup_history, list, false)
        (headerView.findViewById<View>(R.id.icon) as ImageView).setImageResource(R.drawable.ic_dir)
        (headerView.findViewById<View>(R.id.tv_size) as TextView).text = getString(R.string.super_dir)
        (headerView.findViewById<View>(R.id.tv_name) as TextView).text = "..."
        (headerView.findViewById<View>(R.id.tv_time) as TextView).visibility = View.GONE
        headerView.setOnClickListener {
            val parent = resolveParentPath()
            // resolveParentPath returns the same value only when currentPath is "/", which is
            // treated as the root; a null currentPath maps to the backup root and so still loads.
            if (parent != currentPath) {
                loadDirectory(parent, false)
            } else {
                ToastUtil.show(R.string.is_already_root_dir)
            }
        }
        adapter.addHeaderView(headerView)

        // refresh
        srl.setOnRefreshListener {
            // Falls back to the backup root when a previous listing left currentPath null or
            // empty, so refresh can recover from a bad state.
            if (currentPath.isNullOrEmpty()) {
                currentPath = Constant.getJGYAutoBackpupDir()
            }
            loadDirectory(currentPath!!, false)
        }

        // load
        val authInfo = BackupConfigManager.credentials()
        // Both credential slots 0 and 1 must be non-empty before the first listing; otherwise the
        // user is sent to the account setup screen.
        if (!authInfo[0].isNullOrEmpty() && !authInfo[1].isNullOrEmpty()) {
            loadDirectory(Constant.getJGYAutoBackpupDir(), true)
        } else {
            ToastUtil.show(R.string.please_config_backup_first)
            BackupAccountConfigActivity.start(mContext)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_auto_backup_history, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // No item id is checked, so every item selected here opens the auto-backup settings before
        // the default handling runs.
        AutoBackupSettingActivity.start(mContext)
        return super.onOptionsItemSelected(item)
    }

    override fun onRestart() {
        super.onRestart()

        val authInfo = BackupConfigManager.credentials()
        // Reloads on return only when credentials now exist and nothing is shown yet, for example
        // after finishing the account setup started from initView.
        if (!authInfo.get(0).isNullOrEmpty() && !authInfo.get(1).isNullOrEmpty() && adapter.data.isEmpty()) {
            loadDirectory(Constant.getJGYAutoBackpupDir(), true)
        }
    }

    /**
     * 加载目录
     */
    private fun loadDirectory(directory: String, showDialog: Boolean) {
        // The sorter keeps the directory entry at index 0, so onNext can read it back as the
        // current path.
        WebDavClient.create(WebDavService::class.java)
                .list(directory)
                .doOnNext(BackupListSorter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : DefDavObserver<DavBean>(mContext, showDialog) {
                    override fun onNext(davBean: DavBean?) {
                        val data = davBean?.list
                        // The code treats the first entry as the listed directory itself; its href
                        // becomes the new currentPath.
                        val parentPath = data?.get(0)?.href
                        currentPath = parentPath
                        // Index 0 is dropped so the directory does not list itself; a null list
                        // passes null to the adapter.
                        adapter.setNewData(data?.subList(1, data.size))
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // The pull-to-refresh spinner is cleared on completion or error.
                        srl.isRefreshing = false
                    }

                    // Errors also clear the refresh spinner, so it does not keep spinning after a
                    // failed load.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        srl.isRefreshing = false
                    }
                })
    }

    /**
     * 从备份恢复
     *
     * @param bean 备份信息
     */
    private fun restoreBackup(bean: DavBean.ResponseBean) {
        // Downloads the backup to the cache directory, hands that file to UriHelper, shows the
        // returned message and then deletes the temporary file.
        WebDavClient.create(WebDavService::class.java)
                .download(bean.href)
                .subscribeOn(Schedulers.io())
                .flatMap(object : Function<Response<ResponseBody>, Observable<String>> {
                    @Throws(Exception::class)
                    override fun apply(response: Response<ResponseBody>): Observable<String> {
                        val msg: String
                        if (response.isSuccessful) {
                            val path = cacheDir.absolutePath + File.separator + bean.displayName
                            // displayName comes from the server, so a name with ".." or separators
                            // that escapes cacheDir throws IOException, and flatMap sends it to
                            // the observer's onError before anything is written.
                            requireInsideDir(cacheDir.absolutePath, path)
                            FileUtils.writeStream(response.body()!!.byteStream(), path)
                            msg = UriHelper(1).getRealPath(mContext, Uri.fromFile(File(path)))
                            // The cache copy is removed right after getRealPath returns, so that
                            // call must finish with the file before this line.
                            File(path).delete()
                        } else {
                            // A failed HTTP status becomes a message emitted through onNext, so
                            // the user sees it as a toast rather than through onError.
                            msg = DefDavObserver.parseErrorInfo(response).errorMessage
                        }
                        return Observable.just(msg)
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : DefDavObserver<String>(mContext, true, R.string.restore_to_the_local) {
                    override fun onNext(msg: String?) {
                        ToastUtil.show(msg)
                    }
                })
    }

    /**
     * 保存到本地
     *
     * @param bean 备份信息
     */
    private fun saveBackupToLocal(bean: DavBean.ResponseBean) {
        // Storage permissions are requested first, and the download starts only in onGranted.
        permissionHelper()
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .rationale(true)
                .callback(object : PermissionCallback() {
                    override fun onGranted() {
                        WebDavClient.create(WebDavService::class.java)
                                .download(bean.href)
                                .subscribeOn(Schedulers.io())
                                .flatMap(object : Function<Response<ResponseBody>, Observable<String>> {
                                    @Throws(Exception::class)
                                    override fun apply(response: Response<ResponseBody>): Observable<String> {
                                        val msg: String
                                        if (response.isSuccessful) {
                                            // The directory and name are joined with no separator
                                            // added, so the check below passes only when the
                                            // joined path resolves inside that directory.
                                            val path = FileImporter.directory + bean.displayName
                                            requireInsideDir(FileImporter.directory, path)
                                            FileUtils.writeStream(response.body()!!.byteStream(), path)
                                            // On success the toast names the full path the backup
                                            // was written to.
                                            msg = getString(R.string.successfully_save_to_xx, path)
                                        } else {
                                            msg = DefDavObserver.parseErrorInfo(response).errorMessage
                                        }
                                        return Observable.just(msg)
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@AutoBackupHistoryActivity, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(object : DefDavObserver<String>(mContext, true, R.string.save_to_the_local) {
                                    override fun onNext(msg: String?) {
                                        ToastUtil.show(msg)
                                    }
                                })
                    }

                    // Nothing extra is shown for the rationale; the helper was already set with
                    // rationale(true).
                    override fun onShowRationale(deniedPermissions: Array<String>) {}

                    override fun onDenied() {
                        ToastUtil.show(R.string.no_permission)
                    }
                })
                .request()
    }

    /**
     * 删除备份
     *
     * @param bean     备份信息
     * @param position 所在位置
     */
    private fun deleteBackup(bean: DavBean.ResponseBean, position: Int) {
        // A successful delete removes the row at the position the dialog captured, without
        // reloading the listing.
        WebDavClient.create(WebDavService::class.java)
                .delete(bean.href)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : DefDavObserver<Response<ResponseBody>>(mContext) {
                    override fun onNext(response: Response<ResponseBody>?) {
                        val res: Int
                        // Only a null response or a successful code removes the row and reports
                        // success. Any other code counts as a refusal.
                        res = if (response == null || response.isSuccessful) {
                            adapter.remove(position)
                            R.string.delete_done
                        } else {
                            R.string.can_not_delete_this_dir
                        }
                        ToastUtil.show(res)
                    }
                })
    }

    /**
     * 确认文件路径位于指定目录内
     */
    @Throws(IOException::class)
    private fun requireInsideDir(baseDir: String, path: String) {
        // Canonicalising resolves ".." and symbolic links, so "cache/../x" is compared as its real
        // location.
        val base = File(baseDir).canonicalPath
        // The trailing separator stops a sibling such as "/data/cache2/x" from matching the base
        // "/data/cache".
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        if (!File(path).canonicalPath.startsWith(prefix)) {
            throw IOException("Invalid file name: $path")
        }
    }

    /**
     * 解析父目录
     *
     * @return 父目录
     */
    private fun resolveParentPath(): String {
        // Null or empty maps to the backup root, and "/" maps to itself so the header can detect
        // the top.
        return if (currentPath.isNullOrEmpty()) {
            Constant.getJGYAutoBackpupDir()
        } else if (currentPath == "/") {
            currentPath!!
        } else {
            // One trailing slash is stripped first, so "/backup/2020/" becomes "/backup/2020" and
            // then yields "/backup"; the result never keeps a trailing slash.
            val path = if (currentPath!!.endsWith("/")) {
                val index = currentPath!!.lastIndexOf("/")
                currentPath!!.substring(0, index)
            } else {
                currentPath!!
            }
            val index = path.lastIndexOf("/")
            path.substring(0, index)
        }
    }

    /**
     * 排序
     */
    private object BackupListSorter : Consumer<DavBean> {
        @Throws(Exception::class)
        override fun accept(davBean: DavBean?) {
            // The `!!` throws if a null bean is emitted; an empty or missing list is left as it
            // is.
            if (davBean!!.list != null && davBean.list.isNotEmpty()) {
                // The directory entry is taken out before sorting and put back at index 0, so
                // ItemComparator never moves it among the children.
                val root = davBean.list[0]
                davBean.list.removeAt(0)
                davBean.list.sortWith(ItemComparator)
                davBean.list.add(0, root)
            }
        }

        private object ItemComparator : Comparator<DavBean.ResponseBean> {
            override fun compare(o1: DavBean.ResponseBean, o2: DavBean.ResponseBean): Int {
                val result: Int
                // Directories come before files. Directories sort by displayName descending, so
                // "2021" comes before "2020", and files sort by lastModifiedDate newest first.
                result = if (o1.isDir && o2.isDir) {
                    o2.displayName.compareTo(o1.displayName)
                } else if (o1.isDir) {
                    -1
                } else if (o2.isDir) {
                    1
                } else {
                    o2.lastModifiedDate.compareTo(o1.lastModifiedDate)
                }
                return result
            }
        }
    }

    companion object {

        /**
         * Opens this screen from any Context with a plain explicit intent and no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AutoBackupHistoryActivity::class.java))
        }
    }
}
