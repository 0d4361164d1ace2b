/*
 * Posts and cancels system notifications keyed by NotificationId. Its value is the notification
 * id, and its channelId selects the channel. On API 26 and later, construction deletes the old
 * tracking channel and registers one channel per NotificationId. Each notification reopens the
 * launcher activity as a fresh task and dismisses itself when tapped. The resource overload
 * resolves the text and then delegates to the string overload.
 */
package cz.melleren.android.therminal.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

class AndroidNotifier(private val context: Context): Notifier {

    init {
        createNotificationChannel()
    }

    private val manager: NotificationManager by lazy {context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager}

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            // This fetches its own manager because the lazy manager delegate is declared after the
            // init block and is not yet assigned when this runs.
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.deleteNotificationChannel("THERMINAL_CHANNEL_TRACKING")
            NotificationId.values().forEach {
                nm.createNotificationChannel(NotificationChannel(it.channelId, it.channelName, it.importance))
            }
        }
    }

    fun notificationBuilder(smallIcon: Int, text: String, id: NotificationId): NotificationCompat.Builder {
        // Throws if the package has no launcher activity.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        intent.flags  = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        var builder = NotificationCompat.Builder(context, id.channelId)
                .setSmallIcon(smallIcon)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context,0,intent,0))
                .setAutoCancel(true)

        return builder
    }


    override fun removeNotification(id: NotificationId) {
        // Cancelling by id.value removes whatever was last posted under that id.
        manager.cancel(id.value)
    }

    override fun sendNotification(smallIcon: Int, textResource: Int, id: NotificationId) {
        val text = context.resources.getString(textResource)
        sendNotification(smallIcon, text, id)
    }

    override fun sendNotification(smallIcon: Int, text: String, id: NotificationId) {
        manager.notify(id.value, notificationBuilder(smallIcon, text, id).build())
    }
}
