package permission

/** Notification permission state. Dart receives the ordinal, so the order is part of the channel. */
enum class PermissionStatus {
    GRANTED,
    DENIED,
    PERMANENTLY_DENIED
}
