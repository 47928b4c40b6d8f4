package com.solvidor.clientcore.core.actions

/**
 * Base of the session errors; toSolvidorError reads code, message and cause.
 */
sealed class SessionError(open val code: String, override val message: String) : Exception(message)
