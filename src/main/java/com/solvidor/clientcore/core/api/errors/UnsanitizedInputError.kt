package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when a request body holds characters that are not allowed; the request is not sent.
 */
class UnsanitizedInputError: InternalError(
    "internal:error:unsanitized_input",
    "Request input is not sanitized"
)
