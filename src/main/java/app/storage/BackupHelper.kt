/*
 * Copies the local account database into a dated file and uploads it to the remote backup service,
 * reporting the outcome to an optional BackupCallback. exportAndUpload first checks the stored
 * credentials. It then runs one reactive chain: create the base and monthly folders, fetch info on
 * the monthly folder, copy the database into the cache directory, and upload that copy. The work
 * runs on the io scheduler, and results arrive on the main thread. Every result handler deletes
 * the local copy. showLoading only controls dialogs and toasts; the callbacks fire either way.
 */
package app.storage

import android.content.Context
import android.text.TextUtils
import app.config.AppConfig
import app.core.AppContextHolder
import app.core.Logger
import app.core.ToastHelper
import app.network.ErrorMessage
import app.network.ServiceFactory
import app.network.client.ApiError
import app.network.client.ProgressDialogObserver
import app.repository.AccountRepository
import rx.SchedulerProvider
import app.util.DateUtils
import app.util.FileCopier
import com.velneria.accountbook.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

object BackupHelper {

    /**
     * Receives the outcome of exportAndUpload: onSuccess carries the upload response, onFail
     * carries an API error (also used for missing credentials), and onException carries a reason
     * and its cause.
     */
    interface BackupCallback {
        fun onSuccess(response: Response<ResponseBody>)
        fun onFail(error: ApiError?)
        fun onException(reason: ErrorMessage, throwable: Throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun exportAndUpload(context: Context, showLoading: Boolean = true, callback: BackupCallback? = null) {
        val creds = BackupSettings.getJgyCredentials()
        val username = creds[0]
        val password = creds[1]
        // Stops before any network call when either credential is empty. The callback receives
        // onFail with a locally built error, code 401, whose message comes from
        // R.string.please_config_backup_first. A toast appears only if showLoading is true.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            if (showLoading) {
                ToastHelper.show(R.string.please_config_backup_first)
            }
            callback?.onFail(object : ApiError {
                override fun getCode(): Int = 401
                override fun getErrorMessage(): String = context.getString(R.string.please_config_backup_first)
            })
            return
        }

        // Set inside the chain once the copy is made, and read by the observer's handlers so that
        // each result can delete it. It stays null if the chain fails before the copy step, in
        // which case the deletes do nothing.
        var localCdbFile: File? = null
        val backupPath = buildBackupPath()
        // Each step starts only after the previous one emits: first the base folder, then the
        // monthly folder, then fetchInfo on that folder, whose result is ignored.
        ServiceFactory.createXmlApi().createDir(AppConfig.getBasePath())
            .flatMap { ServiceFactory.createXmlApi().createDir(backupPath) }
            .flatMap { ServiceFactory.createXmlApi().fetchInfo(backupPath) }
            .flatMap { _ ->
                val db = AppContextHolder.getContext().getDatabasePath("AccountBook.db")
                // When the database file is missing, the chain emits nothing, so the upload step
                // does not run.
                if (db.isFile && db.exists()) {
                    // The checkpoint is requested before the copy, so the file is copied only
                    // after that call returns.
                    AccountRepository.getInstance().checkpoint()
                    // The copy is named with the statement date format from resources plus ".cdb".
                    // The same name becomes the remote file name under the monthly folder.
                    val targetPath = context.cacheDir.absolutePath + File.separator +
                            DateUtils.formatDate(Date(System.currentTimeMillis()), AppContextHolder.getContext().getString(R.string.statement_date_format)) +
                            ".cdb"
                    val cdbBackup = File(targetPath)
                    localCdbFile = cdbBackup
                    FileCopier.INSTANCE.copyFile(db, cdbBackup)
                    Observable.just(cdbBackup)
                } else {
                    Logger.log("JGYBackupHelper", "exportAndUpload menu_activity_search fail: ")
                    Observable.empty<File>()
                }
            }
            .flatMap { cdbBackup ->
                val remotePath = backupPath + File.separator + cdbBackup.name
                ServiceFactory.createXmlApi().upload(remotePath,
                    RequestBody.create(MediaType.parse("application/octet-stream"), cdbBackup))
            }
            .subscribeOn(SchedulerProvider.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ProgressDialogObserver<Response<ResponseBody>>(context, showLoading, R.string.do_upload) {
                // When showLoading is false, the base class's error display is skipped, but the
                // copy is still deleted and the callback is still notified.
                override fun handleException(reason: ErrorMessage, throwable: Throwable) {
                    if (showLoading) {
                        super.handleException(reason, throwable)
                    }
                    Logger.log("JGYBackupHelper", "onException:" + reason.name)
                    localCdbFile?.delete()
                    callback?.onException(reason, throwable)
                }

                override fun showErrorMessage(error: ApiError?) {
                    if (showLoading) {
                        super.showErrorMessage(error)
                    }
                    Logger.log("JGYBackupHelper", "onFail:" + error?.code)
                    localCdbFile?.delete()
                    callback?.onFail(error)
                }

                override fun onSuccess(response: Response<ResponseBody>) {
                    Logger.log("JGYBackupHelper", "exportAndUpload onSuccess: ")
                    // The last backup time is recorded only after a successful upload.
                    BackupSettings.setLastAutoBackupTime(System.currentTimeMillis())
                    val deleted = localCdbFile?.delete()
                    Logger.log("JGYBackupHelper", "上传完删除本地文件：${localCdbFile?.name}:$deleted")
                    if (showLoading) {
                        ToastHelper.show(R.string.do_upload_successful)
                    }
                    callback?.onSuccess(response)
                }
            })
    }

    /**
     * Builds the base path, a separator and the current "yyyy-MM", so every upload within one
     * month goes into the same folder.
     */
    private fun buildBackupPath(): String {
        val fmt = DateFormat.getInstance() as SimpleDateFormat
        fmt.applyPattern("yyyy-MM")
        return AppConfig.getBasePath() + File.separator +
                fmt.format(Date(System.currentTimeMillis()))
    }
}
