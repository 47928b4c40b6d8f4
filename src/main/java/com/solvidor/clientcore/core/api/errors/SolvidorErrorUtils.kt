@file:JvmName("SolvidorErrorKt")

package com.solvidor.clientcore.core.api.errors

import com.solvidor.clientcore.core.actions.CSError
import com.solvidor.clientcore.core.actions.SessionError
import com.solvidor.clientcore.core.middlewares.http.HTTPClientError

/**
 * Extension function that converts a [Exception] to a [SolvidorError].
 *
 * @receiver The original [Exception] to be converted.
 *
 * @return A [SolvidorError] instance with the appropriate type and details.
 */
fun Exception.toSolvidorError() =
    when (this) {
        is SolvidorError -> this
        is SessionError -> SolvidorError(
            SolvidorErrorType.SESSION_ERROR,
            this.code,
            this.message,
            this.cause ?: this
        )

        is CSError -> SolvidorError(
            SolvidorErrorType.CS_ERROR,
            this.code,
            this.message,
            this.cause ?: this
        )

        is HTTPClientError -> SolvidorError(
            SolvidorErrorType.NETWORK_ERROR,
            null,
            this.message,
            this.cause ?: this
        )

        is MediaClientError -> SolvidorError(
            SolvidorErrorType.INTERNAL_ERROR,
            this.code,
            this.message,
            this.cause ?: this
        )

        is InternalError -> {
            // ServiceTempNotAvailable becomes a NETWORK_ERROR, grouped with HTTP client failures,
            // while every other internal error maps to INTERNAL_ERROR. In every branch a missing
            // cause is replaced by the original exception so it stays reachable.
            when (this) {
                is ServiceTempNotAvailable -> SolvidorError(
                    SolvidorErrorType.NETWORK_ERROR,
                    this.code,
                    this.message,
                    this.cause ?: this
                )
                else ->  SolvidorError(
                    SolvidorErrorType.INTERNAL_ERROR,
                    this.code,
                    this.message,
                    this.cause ?: this
                )
            }
        }

        else -> SolvidorError(
            SolvidorErrorType.UNKNOWN_ERROR,
            null,
            this.message,
            this.cause ?: this
        )
    }

/**
 * Invokes the provided callback with an error, converting the provided exception to a [SolvidorError].
 *
 * If the [error] is an instance of [Exception], the error is converted to a [SolvidorError], and the callback
 * is invoked with that error. Otherwise, an [UnexpectedNullValue] error is converted and passed instead.
 *
 * @param error The exception or null value to be converted into a [SolvidorError].
 * @param callback A function that will be invoked with the resulting [SolvidorError] and optional data.
 */
internal fun <T> invokeCallbackWithError(error: Any?, callback: (SolvidorError, T?) -> Unit) {
    // Only Exception instances are converted from the value itself, and the data argument is
    // always null.
    if (error is Exception) {
        callback(error.toSolvidorError(), null)
        return
    }
    // Null, a Throwable that is not an Exception, or any other value lands here and is reported as
    // UnexpectedNullValue.
    callback(UnexpectedNullValue().toSolvidorError(), null)
}

/**
 * Invokes the provided callback with an error, converting the provided exception to a [SolvidorError].
 *
 * This is an overload of [invokeCallbackWithError] that does not handle additional data and simply
 * passes the error to the callback.
 *
 * @param error The exception or null value to be converted into a [SolvidorError].
 * @param callback A function that will be invoked with the resulting [SolvidorError].
 */
internal fun invokeCallbackWithError(error: Any?, callback: (SolvidorError) -> Unit) =
    invokeCallbackWithError<Any?>(error) { e: SolvidorError, _: Any? -> callback(e) }
