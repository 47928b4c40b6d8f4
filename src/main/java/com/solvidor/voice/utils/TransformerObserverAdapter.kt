package com.solvidor.voice.utils

import com.solvidor.clientcore.core.api.errors.AudioTransformerError
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.middlewares.media.MediaClientDelegate

/**
 * Delegate class module adapater to the JNI (C++) implementation of the Audio Transformer.
 */
class TransformerObserverAdapter(
    private val legId: String,
    private val logger: TopicLoggerAdapter,
    private val delegate: MediaClientDelegate?
) {
    /**
     * Function to relay Audio Transformer Errors.
     * @param message Relayed error message.
     */
    fun onError(message: String) {
        // Errors reach the delegate only. With a null delegate they are dropped and nothing is
        // logged.
        delegate?.onMediaError(legId, AudioTransformerError(legId, message))
    }

    /**
     * Function to relay Audio Transformer Warnings.
     * @param message Relayed warning message.
     */
    fun onWarning(message: String) {
        // Warnings go to the logger only and never reach the delegate.
        logger.w("Audio Transformer Warning for Leg ID $legId: $message")
    }
}
