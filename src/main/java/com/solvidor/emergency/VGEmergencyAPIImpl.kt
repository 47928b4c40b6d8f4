/*
 * Wraps a core emergency-call client behind the public VGEmergencyAPI and offers each operation in
 * two forms, one taking a callback and one suspending. Each callback method submits its core call
 * to the injected executor, so the caller's thread returns at once. Before the caller's callback
 * sees any SolvidorError reported by the core, that error is converted into a VGError. Each
 * suspend method calls its callback twin and parks the coroutine until that callback fires, then
 * either resumes or throws. Apart from the two constructor fields, the class keeps no state
 * between calls.
 */
package com.solvidor.emergency

import com.solvidor.android_core.InternalSolvidorAPI
import com.solvidor.android_core.VGError
import com.solvidor.client.emergency.EmergencyCallData
import com.solvidor.client.emergency.EmergencyCallOptions
import com.solvidor.client.emergency.EmergencyCoreClient
import com.solvidor.clientcore.core.api.errors.SolvidorError
import java.util.concurrent.ExecutorService
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The executor decides which thread each core call starts on, and the core client decides which
 * thread each callback is invoked on.
 */
@InternalSolvidorAPI
internal class VGEmergencyAPIImpl(
    private val emergencyCore: EmergencyCoreClient,
    private val executor: ExecutorService
) : VGEmergencyAPI {

    /**
     * Delegates with null options, so the core receives no EmergencyCallOptions for this overload.
     */
    override fun emergencyCall(
        token: String,
        from: String,
        to: String,
        callback: (error: Exception?, emergencyCallData: EmergencyCallData?) -> Unit
    ) = emergencyCall(token, from, to, null, callback)

    override fun emergencyCall(
        token: String,
        from: String,
        to: String,
        options: EmergencyCallOptions?,
        callback: (error: Exception?, emergencyCallData: EmergencyCallData?) -> Unit
    ) {
        // This method returns before the core call starts, so callers must wait for the callback
        // rather than rely on a return value.
        executor.submit {
            try {
                emergencyCore.emergencyCall(token, from, to, options) { err, data ->
                    val publicErr = if (err is SolvidorError) VGError(err) else err
                    callback(publicErr, data)
                }
            } catch (e: Exception) {
                // A throw here would stay in the discarded Future and the caller would never hear.
                callback(if (e is SolvidorError) VGError(e) else e, null)
            }
        }
    }

    override fun hangupEmergencyCall(
        callId: String,
        callback: (error: Exception?) -> Unit
    ) {
        // In the callback form, a null error means the hang-up succeeded.
        executor.submit {
            emergencyCore.hangUpEmergencyCall(callId) { err ->
                val publicErr = if (err is SolvidorError) VGError(err) else err
                callback(publicErr)
            }
        }
    }

    override fun muteEmergencyCall(
        callId: String,
        callback: (error: Exception?) -> Unit
    ) {
        executor.submit {
            emergencyCore.muteEmergencyCall(callId) { err ->
                val publicErr = if (err is SolvidorError) VGError(err) else err
                callback(publicErr)
            }
        }
    }

    override fun unmuteEmergencyCall(
        callId: String,
        callback: (error: Exception?) -> Unit
    ) {
        executor.submit {
            emergencyCore.unmuteEmergencyCall(callId) { err ->
                val publicErr = if (err is SolvidorError) VGError(err) else err
                callback(publicErr)
            }
        }
    }

    override fun reconnectEmergencyCall(
        token: String,
        callId: String,
        reconnectToken: String,
        callback: (error: Exception?) -> Unit
    ) {
        // The token, callId and reconnectToken are passed to the core unchanged and in the same
        // order.
        executor.submit {
            emergencyCore.reconnectEmergencyCall(token, callId, reconnectToken) { err ->
                val publicErr = if (err is SolvidorError) VGError(err) else err
                callback(publicErr)
            }
        }
    }

    override fun disableEarmuffEmergencyCall(
        callId: String,
        callback: (error: Exception?) -> Unit
    ) {
        executor.submit {
            emergencyCore.disableEarmuffEmergencyCall(callId) { err ->
                val publicErr = if (err is SolvidorError) VGError(err) else err
                callback(publicErr)
            }
        }
    }

    override fun enableEarmuffEmergencyCall(
        callId: String,
        callback: (error: Exception?) -> Unit
    ) {
        executor.submit {
            emergencyCore.enableEarmuffEmergencyCall(callId) { err ->
                val publicErr = if (err is SolvidorError) VGError(err) else err
                callback(publicErr)
            }
        }
    }

    /**
     * Delegates to the suspend overload with null options, mirroring the callback overload.
     */
    override suspend fun emergencyCall(
        token: String,
        from: String,
        to: String
    ): EmergencyCallData = emergencyCall(token, from, to, null)

    override suspend fun emergencyCall(
        token: String,
        from: String,
        to: String,
        options: EmergencyCallOptions?
    ): EmergencyCallData = suspendCoroutine { continuation ->
        emergencyCall(token, from, to, options) { err, data ->
            if (data != null) {
                // Data takes precedence: if the core reports both data and an error, the coroutine
                // returns the data and the error is dropped.
                continuation.resume(data)
                // The labeled return leaves the lambda so resumeWithException cannot follow
                // resume, because suspendCoroutine accepts only one resume.
                return@emergencyCall
            }
            if (err != null) {
                // The thrown exception is the one already converted by the callback form, so
                // suspend callers see VGError where callback callers would.
                continuation.resumeWithException(err)
            }
        }
    }

    /**
     * Declared as Unit? and resumed with null, so a successful hang-up returns null rather than
     * Unit.
     */
    override suspend fun hangupEmergencyCall(callId: String): Unit? = suspendCoroutine { continuation ->
        hangupEmergencyCall(callId) { err ->
            if (err == null) {
                continuation.resume(null)
            } else {
                // The error is rethrown in the suspended caller's coroutine at the point of the
                // call.
                continuation.resumeWithException(err)
            }
        }
    }

    override suspend fun muteEmergencyCall(callId: String): Unit? = suspendCoroutine { continuation ->
        muteEmergencyCall(callId) { err ->
            if (err == null) {
                // Success is signalled by a null error from muteEmergencyCall and yields null
                // here.
                continuation.resume(null)
            } else {
                continuation.resumeWithException(err)
            }
        }
    }

    override suspend fun unmuteEmergencyCall(callId: String): Unit? = suspendCoroutine { continuation ->
        unmuteEmergencyCall(callId) { err ->
            if (err == null) {
                continuation.resume(null)
            } else {
                // The same conversion to VGError as in the callback form applies to the exception
                // thrown here.
                continuation.resumeWithException(err)
            }
        }
    }

    override suspend fun reconnectEmergencyCall(
        token: String,
        callId: String,
        reconnectToken: String
    ): Unit? = suspendCoroutine { continuation ->
        reconnectEmergencyCall(token, callId, reconnectToken) { err ->
            if (err == null) {
                // A reconnect that completes without error resumes the coroutine with null.
                continuation.resume(null)
            } else {
                continuation.resumeWithException(err)
            }
        }
    }

    override suspend fun disableEarmuffEmergencyCall(callId: String): Unit? = suspendCoroutine { continuation ->
        disableEarmuffEmergencyCall(callId) { err ->
            if (err == null) {
                // The disable request resumes with null on success, following the pattern of the
                // other Unit? methods.
                continuation.resume(null)
            } else {
                continuation.resumeWithException(err)
            }
        }
    }

    override suspend fun enableEarmuffEmergencyCall(callId: String): Unit? = suspendCoroutine { continuation ->
        enableEarmuffEmergencyCall(callId) { err ->
            if (err == null) {
                continuation.resume(null)
            } else {
                // Any error from enabling earmuff is thrown to the suspended caller instead of
                // being returned.
                continuation.resumeWithException(err)
            }
        }
    }
}
