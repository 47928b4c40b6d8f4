/*
 * Turns Dart's show and cancel calls into system notifications; the channel handler is registered
 * once, at construction. show builds a tap intent for this activity's class and hands it to post,
 * which GeofencePlugin also uses. post creates the channel, wraps the intent in a PendingIntent
 * keyed by the notification id, and notifies under that id. The id therefore ties show, cancel and
 * the tap together.
 */
package notification

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Local notifications requested by Dart on "notification_channel": show {id, title, body, payload}
 * and cancel {id}. A tap opens the activity with SELECT_NOTIFICATION and the payload.
 */
class NotificationPlugin(private val activity: Activity, messenger: BinaryMessenger) {

    private val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        MethodChannel(messenger, "notification_channel").setMethodCallHandler { call, result ->
            when (call.method) {
                "show" -> {
                    // A missing id falls back to 0, so notifications shown without an id replace
                    // one another.
                    val id = call.argument<Int>("id") ?: 0
                    show(id, call.argument("title"), call.argument("body"), call.argument("payload"))
                    result.success(true)
                }
                "cancel" -> {
                    // Cancel uses the same fallback, so a cancel without an id removes the
                    // notification shown without one.
                    manager.cancel(call.argument<Int>("id") ?: 0)
                    result.success(true)
                }
                else -> result.notImplemented()
            }
        }
    }

    private fun show(id: Int, title: String?, body: String?, payload: String?) {
        val tap = Intent(activity, activity.javaClass).apply {
            action = "SELECT_NOTIFICATION"
            putExtra("payload", payload)
        }
        post(activity, CHANNEL_ID, id, title, body, tap)
    }

    companion object {
        private const val CHANNEL_ID = "local_notification"

        /** Posts a notification on [channelId] whose tap opens [tap]. */
        fun post(activity: Activity, channelId: String, id: Int, title: String?, body: String?, tap: Intent) {
            val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not reset its settings, so doing it
                // on every post is fine; the channel's name is its id.
                manager.createNotificationChannel(
                    NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH)
                )
            }
            // The request code is the notification id, so each id keeps its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes its extras when it is reused.
            val contentIntent = PendingIntent.getActivity(
                activity, id, tap, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val notification = NotificationCompat.Builder(activity, channelId)
                .setSmallIcon(activity.applicationInfo.icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build()
            manager.notify(id, notification)
        }
    }
}
