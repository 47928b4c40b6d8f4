package com.solvidor.android_core

/**
 * Registers a device push token, which yields a string identity, and unregisters by device ID,
 * each in a callback form and a suspending form that throws on failure.
 */
interface VGPushAPI {
    fun registerDevicePushToken(pushToken: String, callback: CompletionHandlerWith<String?>)

    @Throws(Exception::class)
    suspend fun registerDevicePushToken(pushToken: String): String

    fun unregisterDevicePushToken(deviceId: String, callback: CompletionHandlerWithNoResult)

    @Throws(Exception::class)
    suspend fun unregisterDevicePushToken(deviceId: String)
}
