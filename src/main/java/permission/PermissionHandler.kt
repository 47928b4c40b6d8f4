package permission

import android.app.Activity
import android.content.pm.PackageManager

/** Completes the pending notification-permission request with the system's answer. */
class PermissionHandler(private val activity: Activity) {

    /** Returns true when the result belongs to the pending request and was consumed. */
    fun handlePermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        if (requestCode != PermissionHelper.REQUEST_CODE) return false
        val listener = PermissionHelper.pendingListener ?: return false
        PermissionHelper.pendingListener = null
        when {
            // An interrupted request comes back with no results.
            grantResults.isEmpty() -> listener.onPermissionError(PermissionError.PERMISSION_REQUEST_CANCELLED)
            grantResults[0] == PackageManager.PERMISSION_GRANTED -> listener.onPermissionStatus(PermissionStatus.GRANTED)
            else -> listener.onPermissionStatus(PermissionHelper(activity).deniedStatus())
        }
        return true
    }
}
