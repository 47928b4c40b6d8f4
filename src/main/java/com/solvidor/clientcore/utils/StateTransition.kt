package com.solvidor.clientcore.utils

/**
 * This represents a state diff.
 *
 * It can be Pending, Resolved or Failed.
 *
 * @property Failed internal-state. (Error, value, request id)
 * @property Pending internal-state. (Source, Future state, request id)
 */
internal sealed class StateTransition<out T> {
    abstract val value: T
    abstract val requestId: String?

    data class Pending<T>(
        override val value: T, val future: T, override val requestId: String
    ) : StateTransition<T>()

    /**
     * error pairs the future state that was attempted with the exception, while value stays the
     * source state.
     */
    data class Failed<T>(
        val error: Pair<T, Exception?>,
        override val value: T,
        override val requestId: String? = null
    ) : StateTransition<T>()

    data class Resolved<T>(
        override val value: T, override val requestId: String? = null
    ) : StateTransition<T>()
}

/**
 * The current value becomes the source, and any earlier requestId is replaced.
 */
internal fun <T> StateTransition<T>.toPending(future: T, requestId: String) = StateTransition.Pending(value, future, requestId)

/**
 * The requestId of the previous transition is carried over to the resolved state.
 */
internal fun <T> StateTransition<T>.toResolved(value: T) = StateTransition.Resolved(value, requestId)

/**
 * Only a Pending transition can fail. Resolved and Failed are returned unchanged, and err is
 * dropped.
 */
internal fun <T> StateTransition<T>.toFailed(err: Exception): StateTransition<T> {
    return when (this) {
        is StateTransition.Pending -> StateTransition.Failed(future to err, value, requestId)
        is StateTransition.Resolved -> this
        is StateTransition.Failed -> this
    }
}
