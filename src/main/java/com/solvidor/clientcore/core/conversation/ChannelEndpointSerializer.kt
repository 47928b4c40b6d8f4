/*
 * Chooses the concrete endpoint class by reading a JSON object's content before decoding it,
 * because the payload names its kind in a plain "type" string rather than a class discriminator.
 * Channel's from and to fields use it.
 */
package com.solvidor.clientcore.core.conversation

import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object ChannelEndpointSerializer : JsonContentPolymorphicSerializer<ChannelEndpoint>(ChannelEndpoint::class) {
    // Picks the concrete endpoint serializer from the "type" field; "app" endpoints without a "user" get their own type.
    override fun selectDeserializer(element: JsonElement) = when (element.jsonObject["type"]?.jsonPrimitive?.content) {
        "app" -> if (element.jsonObject["user"] != null) {
            AppChannelEndpoint.serializer()
        } else {
            AppChannelEndpointNoUser.serializer()
        }
        "phone" -> PhoneChannelEndpoint.serializer()
        "sip" -> SipChannelEndpoint.serializer()
        "websocket" -> WebSocketChannelEndpoint.serializer()
        else -> ChannelEndpoint.serializer()
    }
}
