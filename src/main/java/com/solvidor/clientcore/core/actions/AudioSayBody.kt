package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

/**
 * Body of audio:say, sent by AudioSayRequest and received in the audio:say event.
 * Field names become JSON keys exactly as written, so voice_name must stay snake_case;
 * renaming it changes the request body.
 */
@Serializable
data class AudioSayBody(
    val text: String,
    val level: Int,
    val loop: Int,
    val queue: Boolean,
    val voice_name: String,
    val ssml: Boolean
) : CSEvent
