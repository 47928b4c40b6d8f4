package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.redux.Actionable
import kotlinx.serialization.Serializable

/**
 * Decoding goes through SocketEventSerializer, which picks the concrete class from the JSON "type"
 * field.
 */
@Serializable(with = SocketEventSerializer::class)
interface SocketEvent : Actionable {
    val id: Int?
    val type: String // type attribute is also added in specific [@Serializable] SocketEvent(s), but it is needed here as well for selectDeserializer.
    val cid: String?
    val from: String?
    val body: Any
}
