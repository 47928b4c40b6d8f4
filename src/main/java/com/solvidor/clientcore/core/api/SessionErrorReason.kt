/*
 * Declares a public enum of three reasons a session error can carry.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.utils.CustomExportEnum

@CustomExportEnum
public enum class SessionErrorReason {
    TokenExpired,
    TransportClosed,
    PingTimeout
}
