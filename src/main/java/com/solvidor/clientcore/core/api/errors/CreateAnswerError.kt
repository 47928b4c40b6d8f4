package com.solvidor.clientcore.core.api.errors

/**
 * Called when an error occurs trying to create an answer for a call.
 *
 * @param message Optional error message.
 */
class CreateAnswerError(
    message: String? = null
): MediaClientError(
    "media:error:create_answer_error",
    "Error Creating Answer: ${message ?: UNKNOWN_FAILURE}"
)
