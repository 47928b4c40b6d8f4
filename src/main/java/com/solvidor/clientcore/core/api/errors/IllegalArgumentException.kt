package com.solvidor.clientcore.core.api.errors

/**
 * Called when incorrect arguments are provided to a method.
 *
 * @param message Optional error message.
 * @param cause Optional throwable that caused this error.
 *
 * @see InternalError
 */

class IllegalArgumentException(
    message: String? = null,
    cause: Exception? = null
) : InternalError(
    "internal:error:illegal_argument_exception",
    message ?: "Incorrect arguments provided to method",
    cause
)
