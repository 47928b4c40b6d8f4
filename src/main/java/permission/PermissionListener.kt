package permission

/** Answer to one permission request: a status, or an error when none could be had. */
interface PermissionListener {
    fun onPermissionStatus(permissionStatus: PermissionStatus)

    fun onPermissionError(errorCode: PermissionError)
}
