/*
 * Enumerates four voice channel kinds; constant names are lowercase, as declared.
 */
package com.solvidor.clientcore.core.conversation

import com.solvidor.clientcore.utils.CustomExportEnum

@CustomExportEnum
enum class VoiceChannelType {
    app,
    phone,
    sip,
    websocket
}
