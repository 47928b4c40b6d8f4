package com.solvidor.clientcore.core.api

/**
 * createSession reports a session value and an error string through one callback. deleteSession
 * and refreshSession each pass a single value.
 */
interface SessionAPI {
    /**
     * The main method to connect to Solvidor backend
     * @param token: as a String
     */
    fun createSession(token: String, sessionId: String?, callback: (session: Any?, error: String?) -> Unit)

    /**
     * Set session listener
     */
    fun setSessionListener(listener: SessionListener)

    /**
     * Terminate the current session with Solvidor backend
     */
    fun deleteSession(callback: (session: Any?) -> Unit)

    /**
     * Refreshes the session's token
     * @param token: as a String
     */
    fun refreshSession(token: String, callback: (session: Any?) -> Unit)
}
