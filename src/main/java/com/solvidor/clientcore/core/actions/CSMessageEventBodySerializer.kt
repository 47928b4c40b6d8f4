/*
 * Chooses the concrete serializer for a message event body by reading its message_type field
 * before the rest of the JSON object is decoded. The raw value is upper-cased and matched to a
 * CSMessageType constant, and each constant maps to exactly one body class.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.errors.UnexpectedNullValue
import com.solvidor.clientcore.core.api.errors.toSolvidorError
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object CSMessageEventBodySerializer: JsonContentPolymorphicSerializer<CSMessageEvent.Body>(
    CSMessageEvent.Body::class
) {
    /**
     * A missing message_type throws UnexpectedNullValue through toSolvidorError. An unknown value
     * such as "sticker" becomes "STICKER", and valueOf throws IllegalArgumentException.
     */
    override fun selectDeserializer(element: JsonElement) = when(CSMessageType.valueOf(
        element.jsonObject["message_type"]?.jsonPrimitive?.content?.uppercase()
            ?: throw UnexpectedNullValue().toSolvidorError()
    )) {
        // The when covers every CSMessageType constant, so adding a constant stops this from
        // compiling until a branch is added.
        CSMessageType.TEXT -> CSMessageEvent.TextBody.serializer()
        CSMessageType.IMAGE -> CSMessageEvent.ImageBody.serializer()
        CSMessageType.VIDEO -> CSMessageEvent.VideoBody.serializer()
        CSMessageType.AUDIO -> CSMessageEvent.AudioBody.serializer()
        CSMessageType.FILE -> CSMessageEvent.FileBody.serializer()
        CSMessageType.VCARD -> CSMessageEvent.VCardBody.serializer()
        CSMessageType.CUSTOM -> CSMessageEvent.CustomBody.serializer()
        CSMessageType.TEMPLATE -> CSMessageEvent.TemplateBody.serializer()
        CSMessageType.LOCATION -> CSMessageEvent.LocationBody.serializer()
    }
}
