package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Action to post an event to the conversation server.
 * @property cid the conversation id.
 * @property from the user que.
 * @property type the type of the event.
 * @property body the body of the event.
 */
internal data class PostConversationEventRequest(
    val cid: String,
    val from: String,
    val type: CSConversationEventType,
    val body: PostConversationEventRequestBody,
) : CSRequest {

    /**
     * The endpoint path is computed once from cid when the request is built.
     */
    override val path = CSEndPoints.ConversationEvents(cid)
    override val verb = HTTPClient.HTTPMethod.POST

    override fun decode(data: String, decoder: Json): ApiResponse {
        // Responses are parsed as PostConversationEvent.
        return decoder.decodeFromString<PostConversationEvent>(data)
    }

    override fun encode(
        encoder: Json,
        store: Store
    ): String {
        // The wire message carries the event type as its jsonType string, not the enum itself; cid
        // and from are copied unchanged.
        val message = PostedEvent(
            cid = cid,
            from = from,
            type = type.jsonType,
            body = body
        )

        return encoder.encodeToString(message)
    }

    /**
     * Whether the request is sanitized is decided by the body alone.
     */
    override fun isSanitized(): Boolean = body.isSanitized()

    @Serializable
    data class PostedEvent(
        val cid: String,
        val from: String,
        val type: String,
        val body: PostConversationEventRequestBody
    )
}
