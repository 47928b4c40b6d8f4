package com.solvidor.clientcore.core.api

/**
 * Each callback gets null for success or the error; createSession also hands over the session id.
 */
interface SessionAPI {
    /**
     * The main method to connect to Solvidor backend
     * @param token: as a String
     */
    fun createSession(token: String, sessionId: String?, callback: (error: Exception?, sessionId: String?) -> Unit)

    /**
     * Set session listener
     */
    fun setSessionListener(listener: SessionListener)

    /**
     * Terminate the current session with Solvidor backend
     */
    fun deleteSession(callback: (error: Exception?) -> Unit)

    /**
     * Refreshes the session's token
     * @param token: as a String
     */
    fun refreshSession(token: String, callback: (error: Exception?) -> Unit)
}
