/*
 * Serializable template name with optional parameters, which can be built straight from a
 * MessageTemplateEvent template.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.MessageTemplateEvent
import kotlinx.serialization.Serializable

@Serializable
internal data class TemplateObject(val name: String, val parameters: List<String>? = null) {
    companion object {
        /**
         * Lets callers write TemplateObject(eventTemplate) to copy its name and parameters across.
         */
        operator fun invoke(template: MessageTemplateEvent.TemplateObject) = TemplateObject(template.name, template.parameters)
    }
}
