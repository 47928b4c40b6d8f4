/*
 * Serializable set of reasons a call ended, with Unknown as catch-all value.
 */
package com.solvidor.clientcore.core.conversation

import kotlinx.serialization.Serializable

@Serializable
public enum class CallCompleteReason {
    LocalHangup,
    LocalCancel,
    RemoteHangup,
    MaxLength,
    RingTimeout,
    Failed,
    Unknown,
}
