package com.solvidor.clientcore.core.reducers.call

import com.solvidor.clientcore.core.actions.MediaEvent

/**
 * The last media error or stats event of each leg.
 */
data class MediaEventState(
    val mediaEvents: MutableMap<String, MediaEvent> = mutableMapOf(),
    var lastModified: String? = null,
)
