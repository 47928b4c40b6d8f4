/*
 * Registers and unregisters this device's push token with the core client. Each request is
 * submitted to the executor, and any SolvidorError is turned into VGError before the callback
 * runs. The suspending versions wrap the callback ones.
 */
package com.solvidor.android_core

import android.content.Context
import com.solvidor.clientcore.core.CoreClient
import com.solvidor.clientcore.core.api.errors.SolvidorError
import java.util.concurrent.ExecutorService
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

@InternalSolvidorAPI
internal class VGPushAPIImpl(
    private val coreClient: CoreClient,
    private val executor: ExecutorService,
    deviceContext: Context
) : VGPushAPI {

    /**
     * Computed once from the context and used by every registration; unregistering instead takes a
     * device ID parameter, which shadows this field.
     */
    private val deviceId: String = DeviceProperties.deviceId(deviceContext)

    override fun registerDevicePushToken(pushToken: String, callback: CompletionHandlerWith<String?>) {
        executor.submit {
            // Registers under the platform string "android", with the three trailing arguments
            // passed as null.
            coreClient.registerDevicePushToken(
                deviceId, "android", pushToken, null,null, null
            ) { error, pushIdentity ->
                val processedError = if (error is SolvidorError) VGError(error) else error
                callback(processedError, pushIdentity)
            }
        }
    }

    override fun unregisterDevicePushToken(deviceId: String, callback: CompletionHandlerWithNoResult) {
        executor.submit {
            coreClient.unregisterDevicePushToken(deviceId) { error ->
                val processedError = if (error is SolvidorError) VGError(error) else error
                callback(processedError)
            }
        }
    }

    /**
     * Resumes with the push identity whenever it is present, regardless of any error; with
     * neither, it throws an Error with an empty message.
     */
    override suspend fun registerDevicePushToken(pushToken: String) =
        suspendCoroutine { continuation ->
            registerDevicePushToken(pushToken) { error, pushIdentity ->
                pushIdentity?.let { continuation.resume(pushIdentity) } ?: continuation.resumeWithException(error ?: Error(""))
            }
        }

    /**
     * Any reported error, whether wrapped or not, is thrown; a null error completes normally with
     * Unit.
     */
    override suspend fun unregisterDevicePushToken(deviceId: String) =
        suspendCoroutine { continuation ->
            unregisterDevicePushToken(deviceId) { error ->
                error?.let { continuation.resumeWithException(it) } ?: continuation.resume(Unit)
            }
        }
}
