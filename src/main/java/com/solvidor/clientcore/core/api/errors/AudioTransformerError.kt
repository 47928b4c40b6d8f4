package com.solvidor.clientcore.core.api.errors

/**
 * Called when an error occurs with an audio transformer.
 *
 * @param legId associated leg Id
 * @param message Optional error message
 */
class AudioTransformerError(
    legId: String,
    message: String? = null
): MediaClientError(
    "media:error:audio_transformer_error",
    "Audio Transformer Error for Leg Id $legId: ${message ?: UNKNOWN_FAILURE}"
)
