package com.solvidor.clientcore.core.conversation

/**
 * State of a call's leg. Reconnecting holds while a reconnect offer awaits its answer.
 */
sealed class LegState {
    object Started : LegState()
    object Reconnecting : LegState()
    object Completed : LegState()
}
