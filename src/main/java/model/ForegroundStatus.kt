package model

import android.content.Context
import android.content.SharedPreferences

/**
 * The foreground service's state, kept in SharedPreferences so the service reads it on every start
 * command. ServiceHelper writes it from the Dart options, together with the action to run.
 * Anything not stored falls back to a default.
 */
class ForegroundStatus(
    val action: String?,
    val callbackHandle: Long?,
    val interval: Long,
    val iconName: String?,
    val notificationChannelId: String,
    val notificationChannelName: CharSequence,
    val notificationContentTitle: CharSequence?,
    val notificationContentText: CharSequence?,
    val serviceId: Int
) {
    /** Clears the stored action, so a restarted service does not run the last one (e.g. the overlay) again. */
    class Notifier {
        fun clear(context: Context) {
            prefs(context).edit().remove(KEY_ACTION).apply()
        }
    }

    companion object {
        private const val PREFS_NAME = "foreground_status"
        private const val KEY_ACTION = "action"
        private const val KEY_CALLBACK_HANDLE = "callbackHandle"
        private const val KEY_INTERVAL = "interval"
        private const val KEY_ICON_NAME = "iconName"
        private const val KEY_CHANNEL_ID = "notificationChannelId"
        private const val KEY_CHANNEL_NAME = "notificationChannelName"
        private const val KEY_CONTENT_TITLE = "notificationContentTitle"
        private const val KEY_CONTENT_TEXT = "notificationContentText"
        private const val KEY_SERVICE_ID = "serviceId"

        private val LONG_KEYS = listOf(KEY_CALLBACK_HANDLE, KEY_INTERVAL)
        private val STRING_KEYS = listOf(KEY_ICON_NAME, KEY_CHANNEL_ID, KEY_CHANNEL_NAME, KEY_CONTENT_TITLE, KEY_CONTENT_TEXT)

        const val DEFAULT_INTERVAL = 5000L
        const val DEFAULT_ICON_NAME = "ic_foreground_notification"
        const val DEFAULT_CHANNEL_ID = "foreground_service"
        const val DEFAULT_CHANNEL_NAME = "Foreground Service"
        const val DEFAULT_SERVICE_ID = 1000

        val notifier = Notifier()

        private fun prefs(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        fun load(context: Context): ForegroundStatus {
            val prefs = prefs(context)
            return ForegroundStatus(
                action = prefs.getString(KEY_ACTION, null),
                callbackHandle = if (prefs.contains(KEY_CALLBACK_HANDLE)) prefs.getLong(KEY_CALLBACK_HANDLE, 0L) else null,
                interval = prefs.getLong(KEY_INTERVAL, DEFAULT_INTERVAL),
                iconName = prefs.getString(KEY_ICON_NAME, DEFAULT_ICON_NAME),
                notificationChannelId = prefs.getString(KEY_CHANNEL_ID, null) ?: DEFAULT_CHANNEL_ID,
                notificationChannelName = prefs.getString(KEY_CHANNEL_NAME, null) ?: DEFAULT_CHANNEL_NAME,
                notificationContentTitle = prefs.getString(KEY_CONTENT_TITLE, null),
                notificationContentText = prefs.getString(KEY_CONTENT_TEXT, null),
                serviceId = prefs.getInt(KEY_SERVICE_ID, DEFAULT_SERVICE_ID).takeIf { it != 0 } ?: DEFAULT_SERVICE_ID
            )
        }

        /**
         * Stores the action and every option the Dart map holds, under the names the fields carry.
         * An option given as null is removed (its default applies); options not in the map keep
         * their stored value.
         */
        fun save(context: Context, action: String, options: Any?) {
            val editor = prefs(context).edit().putString(KEY_ACTION, action)
            val map = options as? Map<*, *>
            if (map != null) {
                for (key in LONG_KEYS + STRING_KEYS + KEY_SERVICE_ID) {
                    if (!map.containsKey(key)) continue
                    val value = map[key]
                    when {
                        value == null -> editor.remove(key)
                        key == KEY_SERVICE_ID && value is Number -> editor.putInt(key, value.toInt())
                        key in LONG_KEYS && value is Number -> editor.putLong(key, value.toLong())
                        key in STRING_KEYS -> editor.putString(key, value.toString())
                    }
                }
            }
            editor.apply()
        }
    }
}
