/*
 * Media event pairing an id with an sdp offer string.
 */
package com.solvidor.clientcore.core.actions

data class MediaOffer(
    override val id: String,
    val sdp: String) : MediaEvent
