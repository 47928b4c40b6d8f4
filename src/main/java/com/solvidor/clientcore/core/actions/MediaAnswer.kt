/*
 * Media event pairing an id with an sdp answer string.
 */
package com.solvidor.clientcore.core.actions

data class MediaAnswer(
    override val id: String,
    val sdp: String): MediaEvent
