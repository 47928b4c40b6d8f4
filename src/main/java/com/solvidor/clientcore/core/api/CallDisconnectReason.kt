package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.utils.CustomExportEnum

/**
 * Why a call's media was given up.
 */
@CustomExportEnum
enum class CallDisconnectReason {
    networkChange
}
