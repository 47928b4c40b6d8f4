package com.solvidor.android_core

/**
 * Kind of push notification, as told by [VGPushStaticAPI.getPushNotificationType].
 */
enum class PushType {
    UNKNOWN,
    INCOMING_CALL,
    CONVERSATION_INVITE,
    NEW_MESSAGE,
    CUSTOM
}
