/*
 * Copies plain text to the system clipboard through the app context, so no activity is needed; the
 * clip has no label.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.core.AppContextHolder

object ClipboardUtils {

    fun copy(text: String) {
        val manager = AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
