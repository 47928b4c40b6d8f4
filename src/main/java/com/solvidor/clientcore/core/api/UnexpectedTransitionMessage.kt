/*
 * Warning text that ServerCallSetup logs when media becomes Closed or Disconnected.
 */
package com.solvidor.clientcore.core.api

internal object UnexpectedTransitionMessage : () -> String {
    override fun invoke(): String = "Unexpected Media Connection Transition during setup"
}
