package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when no SDP answer is available.
 */
class NoAnswerFound: InternalError(
    "voice:error:no_answer_found",
    "No answer found"
)
