/*
 * Serializable pair of WhatsApp policy and locale that can be built from the API's message
 * template event model.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.MessageTemplateEvent

import kotlinx.serialization.Serializable

@Serializable
internal data class WhatsappObject(
    val policy: String,
    val locale: String
) {
    internal companion object {
        /**
         * Lets callers write WhatsappObject(apiObject) to copy policy and locale across.
         */
        operator fun invoke(
            whatsapp: MessageTemplateEvent.WhatsappObject
        ) = WhatsappObject(whatsapp.policy, whatsapp.locale)
    }
}
