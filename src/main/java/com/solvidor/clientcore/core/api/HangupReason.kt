package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.utils.CustomExportEnum

/**
 * A list of the available hangup reasons when the client core ends a call
 */
@CustomExportEnum
enum class HangupReason {
    remoteReject,
    remoteHangup,
    remoteNoAnswerTimeout,
    localHangup,
    /**
     * New reasons belong after this last constant so that existing ordinals keep their values.
     */
    mediaTimeout
}
