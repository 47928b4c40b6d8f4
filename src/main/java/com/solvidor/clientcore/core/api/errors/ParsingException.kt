package com.solvidor.clientcore.core.api.errors

/**
 * Called when an error occurs during parsing, serialization, or deserialization operations.
 *
 * @param cause The exception that caused this error.
 *
 * @see InternalError
 */

class ParsingException(cause: Exception) :
    InternalError(
        "internal:error:parsing_exception",
        "Error throw whilst parsing data cause: ${cause.message}",
        cause
    )
