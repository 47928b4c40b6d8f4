/*
 * Emergency event kinds, with only DISCONNECTED, sent as "disconnected".
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class EmergencyEventType {
    @SerialName("disconnected")
    DISCONNECTED,
}
