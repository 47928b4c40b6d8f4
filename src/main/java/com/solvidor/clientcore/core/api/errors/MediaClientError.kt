package com.solvidor.clientcore.core.api.errors

/**
 * Base class for all media-related errors.
 *
 * @param code Unique code representing the specific error
 * @param message Detailed error message
 * @param cause Optional throwable that caused this error
 */
sealed class MediaClientError(
    val code: String,
    override val message: String,
    override val cause: Throwable? = null
): Exception(message, cause) {
    /**
     * Protected so only subclasses use UNKNOWN_FAILURE, the text substituted when their message is
     * null.
     */
    protected companion object{
        const val UNKNOWN_FAILURE = "Unknown failure"
    }
}
