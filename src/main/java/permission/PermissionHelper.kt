package permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * The notification permission (POST_NOTIFICATIONS from API 33). A request keeps its listener until
 * PermissionHandler hands it the result for REQUEST_CODE.
 */
class PermissionHelper(private val activity: Activity) {

    companion object {
        const val REQUEST_CODE = 110
        private const val PREFS_NAME = "permission_helper"
        private const val KEY_REQUESTED = "notificationRequested"

        /** The listener of the request in progress; taken (and cleared) by the result. */
        internal var pendingListener: PermissionListener? = null
    }

    fun checkNotificationPermission(): PermissionStatus {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) PermissionStatus.GRANTED else PermissionStatus.DENIED
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return PermissionStatus.GRANTED
        }
        return deniedStatus()
    }

    /**
     * Denied for good once it has been asked and the system no longer shows a rationale; before the
     * first request no rationale is shown either, which is plain denied.
     */
    internal fun deniedStatus(): PermissionStatus {
        val requested = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_REQUESTED, false)
        val rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
        return if (requested && !rationale) PermissionStatus.PERMANENTLY_DENIED else PermissionStatus.DENIED
    }

    fun requestNotificationPermission(listener: PermissionListener) {
        val status = checkNotificationPermission()
        // Below API 33 there is nothing to ask, and a granted permission needs no request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || status == PermissionStatus.GRANTED) {
            listener.onPermissionStatus(status)
            return
        }
        if (pendingListener != null) {
            listener.onPermissionError(PermissionError.PERMISSION_REQUEST_IN_PROGRESS)
            return
        }
        pendingListener = listener
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_REQUESTED, true).apply()
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE)
    }
}
