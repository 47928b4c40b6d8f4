package geofence

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.deviceinfo.TimezoneNotificationStore
import io.flutter.plugin.common.BinaryMessenger
import notification.NotificationPlugin
import java.time.ZoneId

/**
 * Posts the time-zone notification when the device's zone is one of the targets saved through
 * timezone_service_channel and its identifier was not sent yet: at start and on each zone change.
 * Its tap opens the activity with TIMEZONE_NOTIFICATION_TAPPED and the identifier. geofence_channel
 * stays MainActivity's.
 */
class GeofencePlugin(private val activity: Activity, messenger: BinaryMessenger) {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            checkZone(ZoneId.systemDefault().id)
        }
    }

    init {
        activity.applicationContext.registerReceiver(receiver, IntentFilter(Intent.ACTION_TIMEZONE_CHANGED))
        checkZone(ZoneId.systemDefault().id)
    }

    private fun checkZone(zoneId: String) {
        val (identifier, title, body) = TimezoneNotificationStore.findTargetZone(activity, zoneId) ?: return
        if (TimezoneNotificationStore.isIdentifierSent(activity, identifier)) return

        val tap = Intent(activity, activity.javaClass).apply {
            action = "TIMEZONE_NOTIFICATION_TAPPED"
            putExtra("timezone_identifier", identifier)
        }
        NotificationPlugin.post(activity, CHANNEL_ID, identifier.hashCode(), title, body, tap)
        TimezoneNotificationStore.markIdentifierSent(activity, identifier)
    }

    companion object {
        private const val CHANNEL_ID = "timezone_notification"
    }
}
