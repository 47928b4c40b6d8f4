package com.solvidor.clientcore.core.api.errors

/**
 * Called when an error occurs trying to process the answer for a call.
 *
 * @param legId The Id of the leg for which the answer is being processed.
 * @param message Optional error message.
 */
class ProcessAnswerError(
    legId: String,
    message: String? = null
): MediaClientError(
    "media:error:process_answer_error",
    "Error Processing Answer for Leg Id $legId: ${message ?: UNKNOWN_FAILURE}"
)
