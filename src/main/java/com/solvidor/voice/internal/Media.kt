package com.solvidor.voice.internal

import com.solvidor.android_core.InternalSolvidorAPI
import com.solvidor.webrtc.PeerConnection

/**
 * One call leg's media: its peer connection and observer, the leg id it is registered under once
 * known, and the noise-suppression processor handle while one is enabled.
 */
@InternalSolvidorAPI
class Media(
    val client: WebRTCClient,
    val pc: PeerConnection,
    val observer: MediaObserver
) {
    var legId: String? = null
    var internalAudioProcessor: Long? = null
}
