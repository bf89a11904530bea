package app.storage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import com.velneria.accountbook.R
import rx.function.Func3

/**
 * The storage folder the user granted through the system folder picker (a persisted document
 * tree), kept in [AppPreferences.getDirectoryUri]. Exports, backups and icons go into folders
 * inside it.
 */
object StorageAccess {
    private const val REQUEST_CODE = 6290

    @JvmField
    val instance: StorageAccess = this

    @JvmStatic
    val storageUri: Uri?
        get() = AppPreferences.getDirectoryUri()

    @JvmStatic
    fun getDirectoryUri(): Uri? = storageUri

    /** A folder was granted and the grant is still held with write access. */
    @JvmStatic
    fun hasAuthorization(context: Context): Boolean {
        val uri = storageUri ?: return false
        return context.contentResolver.persistedUriPermissions.any { it.uri == uri && it.isWritePermission }
    }

    @JvmStatic
    fun hasDirectoryAccess(context: Context): Boolean = hasAuthorization(context)

    /** Opens the folder picker; false when the device has none. */
    fun requestAccess(activity: Activity): Boolean {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivityForResult(intent, REQUEST_CODE)
        return true
    }

    fun requestAccess(fragment: Fragment): Boolean {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        if (intent.resolveActivity(fragment.requireContext().packageManager) == null) return false
        fragment.startActivityForResult(intent, REQUEST_CODE)
        return true
    }

    /**
     * Keeps the picked folder and calls back with (uri, changed, message); a cancelled pick calls
     * back with a null uri and true. Results of other requests are ignored.
     */
    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?,
                         callback: ((Uri?, Boolean, CharSequence) -> Unit)?) {
        if (requestCode != REQUEST_CODE) return
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) {
            callback?.invoke(null, true, context.getString(R.string.request_permission_failed))
            return
        }
        context.contentResolver.takePersistableUriPermission(uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        val changed = uri != storageUri
        AppPreferences.setDirectoryUri(uri)
        callback?.invoke(uri, changed, context.getString(R.string.authorization_succeeded))
    }

    fun handleActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?,
                             callback: Func3<in Uri?, in Boolean, in CharSequence, Unit>?) {
        onActivityResult(context, requestCode, resultCode, data, callback?.let { f -> { uri, changed, message -> f.call(uri, changed, message) } })
    }

    /** The named folder inside the granted one, made when missing; null without a grant. */
    fun getOrCreateDirectory(context: Context, name: String): DocumentFile? {
        if (!hasAuthorization(context)) return null
        val root = DocumentFile.fromTreeUri(context, storageUri!!) ?: return null
        return root.findFile(name) ?: root.createDirectory(name)
    }

    fun getDirectory(context: Context, nameResId: Int): DocumentFile? =
        getOrCreateDirectory(context, context.getString(nameResId))
}
