package com.solvidor.clientcore.core.api.errors

/**
 * Base class for all internal errors.
 * This class encapsulates specific error codes, messages, and optional cause.
 *
 * @param code Specific error code associated with this error.
 * @param message Error message.
 * @param cause Optional throwable that caused this error.
 *
 * @property code Specific error code associated with this error.
 * @property message Error message.
 * @property cause Optional throwable that caused this error.
 */
sealed class InternalError(
    val code: String,
    override val message: String,
    override val cause: Exception?=null
): Exception(message, cause)
