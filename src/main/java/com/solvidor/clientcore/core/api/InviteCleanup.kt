/*
 * Internal call event that carries only the identifier of a call.
 */
package com.solvidor.clientcore.core.api

internal data class InviteCleanup(
    val callId: String
): CallEvent
