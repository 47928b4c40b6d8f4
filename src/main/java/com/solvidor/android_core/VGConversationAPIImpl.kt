/*
 * Runs conversation and user lookups by submitting each request to the core client from a task on
 * the executor, then passing the result on to the caller's callback. The suspending versions wrap
 * the callback versions, so both take the same route through the executor and convert errors the
 * same way.
 */
package com.solvidor.android_core

import com.solvidor.clientcore.core.CoreClient
import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.api.models.Conversation
import com.solvidor.clientcore.core.api.models.User
import java.util.concurrent.ExecutorService
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

@InternalSolvidorAPI
internal class VGConversationAPIImpl(
    private val coreClient: CoreClient,
    private val executor: ExecutorService,
) : VGConversationAPI {

    /**
     * A SolvidorError is wrapped in VGError; any other error passes through unchanged.
     */
    override fun getConversation(conversationIdOrName: String, callback: CompletionHandlerWith<Conversation?>) {
        executor.submit {
            coreClient.getConversation(conversationIdOrName) { error, conversation ->
                val processedError = if (error is SolvidorError) VGError(error) else error
                // Invoked from inside the core client's callback, on whichever thread the core
                // client uses for it rather than the caller's thread.
                callback(processedError, conversation)
            }
        }
    }

    override fun getUser(userIdOrName: String, callback: CompletionHandlerWith<User?>) {
        executor.submit {
            // Only a SolvidorError is wrapped in VGError; any other error reaches the callback as
            // it is.
            coreClient.getUser(userIdOrName) { error, user ->
                val processedError = if (error is SolvidorError) VGError(error) else error
                callback(processedError, user)
            }
        }
    }

    /**
     * Resumes with the conversation whenever one is present, even if an error was reported too; if
     * there is neither a result nor an error, it throws a bare Error.
     */
    override suspend fun getConversation(conversationIdOrName: String) =
        suspendCoroutine { continuation ->
            getConversation(conversationIdOrName) { error, conversation ->
                conversation?.let { continuation.resume(it) } ?: continuation.resumeWithException(error ?: Error())
            }
        }

    /**
     * Same rule as the suspending getConversation: a non-null user wins over any error, and with
     * neither it throws a bare Error.
     */
    override suspend fun getUser(userIdOrName: String) =
        suspendCoroutine { continuation ->
            getUser(userIdOrName) { error, user ->
                user?.let { continuation.resume(it) } ?: continuation.resumeWithException(error ?: Error())
            }
        }
}
