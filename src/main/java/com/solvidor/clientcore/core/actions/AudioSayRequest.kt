/*
 * Builds a POST to the events endpoint of conversation cid. encode wraps the speech settings in an
 * "audio:say" event with sender mid and the store's session id, and decode parses the reply as
 * AudioSay.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal data class AudioSayRequest(
    val cid: String,
    val mid: String,
    val text: String,
    val level: Int,
    val loop: Int,
    val queue: Boolean,
    val voiceName: String,
    val ssml: Boolean
): CSRequest {

    /**
     * Derived from cid when the object is built, so a copy with another cid gets its own endpoint.
     */
    override val path: CSEndPoints = CSEndPoints.ConversationEvents(cid)

    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.POST

    override fun decode(data: String, decoder: Json): ApiResponse {
        return decoder.decodeFromString<AudioSay>(data)
    }

    /**
     * store.sessionId is read each time encode runs, not at construction, so the event carries the
     * session current at that call.
     */
    override fun encode(encoder: Json, store: Store): String {
        val payload = Body(
            type = "audio:say",
            from = mid,
            originating_session = store.sessionId,
            body = AudioSayBody(
                text = text,
                level = level,
                loop = loop,
                queue = queue,
                voice_name = voiceName,
                ssml = ssml
            )
        )
        return encoder.encodeToString(payload)
    }

    /**
     * Property names become JSON keys as written, which is why originating_session keeps its
     * snake_case.
     */
    @Serializable
    class Body(
        val type: String,
        val from: String,
        val originating_session: String,
        val body: AudioSayBody
    )
}
