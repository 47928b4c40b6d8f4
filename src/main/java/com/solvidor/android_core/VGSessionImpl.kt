/*
 * Provides session create, refresh and delete over a CoreClient in two forms: callback methods
 * that queue the core call on the executor and turn SolvidorError into VGError, and suspend
 * methods that wrap those callback methods with suspendCoroutine. Coroutine callers therefore get
 * the same wrapped errors as callback callers, thrown instead of passed in.
 */
package com.solvidor.android_core

import com.solvidor.clientcore.core.CoreClient
import com.solvidor.clientcore.core.api.errors.SolvidorError
import java.util.concurrent.ExecutorService
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

@InternalSolvidorAPI
internal class VGSessionImpl(
    private val coreClient: CoreClient,
    private val executor: ExecutorService
): VGSessionAPI {
    override fun deleteSession(callback: (Exception?) -> Unit) {
        // The method returns as soon as the task is queued, and the core call is then made from an
        // executor thread rather than the caller's.
        executor.submit {
            coreClient.deleteSession {
                // A core SolvidorError is wrapped in VGError; any other exception, or null on
                // success, is passed through unchanged.
                callback.invoke(if (it is SolvidorError) VGError(it) else it)
            }
        }
    }

    override fun refreshSession(token: String, callback: (Exception?) -> Unit) {
        executor.submit {
            coreClient.refreshSession(token) {
                callback.invoke(if (it is SolvidorError) VGError(it) else it)
            }
        }
    }

    override fun createSession(token: String, sessionId: String?, callback: (Exception?, String?) -> Unit) {
        executor.submit {
            coreClient.createSession(token, sessionId) { ex, sessionId ->
                callback.invoke(if (ex is SolvidorError) VGError(ex) else ex, sessionId)
            }
        }
    }

    override suspend fun deleteSession() {
        // A null exception means success, and any non-null one is thrown where the coroutine
        // resumes.
        return suspendCoroutine { continuation ->
            deleteSession { ex ->
                ex?.let { continuation.resumeWithException(it) }?: run {
                    continuation.resume(Unit)
                }
            }
        }
    }

    override suspend fun refreshSession(token: String) {
        return suspendCoroutine { continuation ->
            refreshSession(token) { ex ->
                ex?.let { continuation.resumeWithException(it) }?: run {
                    continuation.resume(Unit)
                }
            }
        }
    }

    override suspend fun createSession(token: String, sessionId: String?): String {
        return suspendCoroutine { continuation ->
            createSession(token, sessionId) { ex, sessionId ->
                sessionId?.let { continuation.resume(it) }?: run {
                    // Success here depends on a non-null session id, not on a null exception: with
                    // no id the coroutine fails with the reported exception, or a fallback Error
                    // if none came.
                    continuation.resumeWithException(ex ?: Error(""))
                }
            }
        }
    }

    override suspend fun createSession(token: String): String = createSession(token, null)
}
