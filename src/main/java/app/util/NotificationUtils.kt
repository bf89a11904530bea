/*
 * Registers a notification channel for a given id where the platform needs one, returns a builder
 * bound to that id, and posts finished notifications through NotificationManager.
 * buildNotification calls ensureChannel first, so on API 26 and up the channel exists before
 * anything is posted.
 */
package app.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.velneria.accountbook.R

object NotificationUtils {

    private fun ensureChannel(context: Context, channelId: String): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Ids "1" and "2" get their own names, and any other id shares the backup name.
            val channelName = when (channelId) {
                "1" -> R.string.notification_running
                "2" -> R.string.notification_notice
                else -> R.string.notification_backup
            }
            val importance = if ("2" == channelId)
                NotificationManager.IMPORTANCE_LOW
            else
                NotificationManager.IMPORTANCE_DEFAULT
            // Re-creating an existing id keeps the user's settings, so the importance set here
            // applies only on first creation.
            notificationManager.createNotificationChannel(
                NotificationChannel(channelId, context.getString(channelName), importance)
            )
        }
        return channelId
    }

    @JvmStatic
    fun buildNotification(
        context: Context, channel: String
    ): NotificationCompat.Builder {
        val channelId = ensureChannel(context, channel)
        // Priority -1 is the low priority that older devices use instead of channel importance.
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_v_logo)// 设置通知小图标
            .setWhen(System.currentTimeMillis()) //设置通知时间，默认为系统发出通知的时间，通常不用设置
            .setShowWhen(true)
            .setPriority(-1)
            .setAutoCancel(true)
    }

    @JvmStatic
    fun notify2(context: Context, uniqueId: Int, notification: Notification) =
        notifyWithTag(context, uniqueId, notification)

    @JvmStatic
    fun notifyWithTag(
        context: Context, uniqueId: Int,
        notification: Notification, tag: String? = null
    ) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The same tag and id replace the notification already shown rather than adding another
        // one.
        notificationManager.notify(tag, uniqueId, notification)
    }
}
