/*
 * Media event pairing an id with an sdp string to process as an answer.
 */
package com.solvidor.clientcore.core.actions

data class MediaProcessAnswer(
    override val id: String,
    val sdp: String) : MediaEvent
