package com.solvidor.chat

import com.solvidor.android_core.VGError
import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.api.models.EventsPage

/**
 * Forwards the page to the callback. SolvidorError is rewrapped as VGError; other exceptions pass
 * unchanged.
 */
internal class GetConversationEventsCallback(
    private val callback: (Exception?, EventsPage?) -> Unit
) : (Exception?, EventsPage?) -> Unit {
    override fun invoke(exception: Exception?, page: EventsPage?) {
        callback.invoke(
            if (exception is SolvidorError) VGError(exception) else exception,
            page
        )
    }
}
