package com.solvidor.clientcore.core.api.errors

/**
 * Represents an error from the Solvidor Client SDK.
 *
 * This class wraps exceptions and categorizes them into a specific error type for easier handling.
 *
 * @property type The categorized type of the error.
 * @property code Optional error code, if available.
 * @param message The error message.
 * @param cause The original exception that caused this error.
 */
class SolvidorError(
    val type: SolvidorErrorType = SolvidorErrorType.UNKNOWN_ERROR,
    val code: String? = null,
    message: String? = null,
    cause: Throwable? = null,
) : Exception(message, cause)
