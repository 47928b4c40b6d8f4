/*
 * Models a message sent from a WhatsApp template: its body holds the template name and parameters,
 * the WhatsApp policy and locale, and a deleted marker.
 */
package com.solvidor.clientcore.core.api.models

/**
 * Positional order puts timestamp and conversationId before id, unlike the seen and submitted
 * events.
 */
data class MessageTemplateEvent(
    override val timestamp: String,
    override val conversationId: String,
    override val id: Int,
    override val from: From,
    val body: Body,
    override val memberStatuses: Map<String, EventState>? = null
) : MessageEvent {
    data class Body(
        val template: TemplateObject,
        val whatsapp: WhatsappObject,
        override val deleted: String? = null,
    ) : MessageEvent.Body

    /**
     * A WhatsApp template by name, with its parameters in order.
     */
    data class TemplateObject @JvmOverloads constructor(
        val name: String,
        val parameters: List<String>? = null
    )

    /**
     * policy and locale are both required, with no defaults.
     */
    data class WhatsappObject(
        val policy: String,
        val locale: String
    )
}
