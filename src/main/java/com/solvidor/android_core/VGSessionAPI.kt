package com.solvidor.android_core

/**
 * Creates, refreshes and deletes a session from a token, in callback and suspending forms.
 */
interface VGSessionAPI {
    /**
     * This default overload passes a null session ID, so implementers only need to provide the
     * three-argument callback version.
     */
    fun createSession(token: String, callback: CompletionHandlerWith<String?>) =
        createSession(token, null, callback)

    @Throws(Exception::class)
    suspend fun createSession(token: String): String

    @Throws(Exception::class)
    suspend fun createSession(token: String, sessionId: String?): String

    fun createSession(token: String, sessionId: String?, callback: CompletionHandlerWith<String?>)

    fun refreshSession(token: String, callback: CompletionHandlerWithNoResult)
    suspend fun refreshSession(token: String)

    fun deleteSession(callback: CompletionHandlerWithNoResult)
    suspend fun deleteSession()
}
