package permission

/** Why a permission request gave no status; the name is the error code sent to Dart. */
enum class PermissionError(val description: String) {
    PERMISSION_REQUEST_IN_PROGRESS("A permission request is already in progress."),
    PERMISSION_REQUEST_CANCELLED("The permission request was cancelled.")
}
