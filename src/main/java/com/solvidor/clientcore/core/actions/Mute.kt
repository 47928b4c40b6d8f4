package com.solvidor.clientcore.core.actions

/**
 * Action that indicates that we want audio to be muted in a call.
 *
 * @property id The id of the media stream that the audio must be muted for.
 */
internal data class Mute(override val id: String): MediaEvent
