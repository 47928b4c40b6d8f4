/*
 * Internal message event whose body holds custom data as one string; memberStatuses stays null
 * unless given.
 */
package com.solvidor.clientcore.core.api.models

internal data class MessageCustomEvent(
    override val timestamp: String,
    override val conversationId: String,
    override val id: Int,
    override val from: From,
    val body: Body,
    override val memberStatuses: Map<String, EventState>? = null
) : MessageEvent {
    /**
     * Pairs the custom data with the optional deleted value that MessageEvent.Body requires.
     */
    data class Body(
        val customData: String,
        override val deleted: String? = null
    ) : MessageEvent.Body
}
