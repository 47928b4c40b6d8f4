/*
 * Media event that reports a new MediaConnectionState for the given id.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState

data class MediaConnectionStateUpdate(
    override val id: String,
    val state: MediaConnectionState
) : MediaEvent
