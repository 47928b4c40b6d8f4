package com.solvidor.voice.internal

import com.solvidor.android_core.InternalSolvidorAPI
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState
import com.solvidor.webrtc.AudioTrack
import com.solvidor.webrtc.PeerConnection

/**
 * Observes one peer connection and reports its state changes to the media client's delegate under
 * the leg id of its [Media]. Changes before the leg id is known are only logged.
 */
@InternalSolvidorAPI
class MediaObserver(private val logger: TopicLoggerAdapter) : PeerConnection.Observer {
    var media: Media? = null
    var pc: PeerConnection? = null
    var audioTrack: AudioTrack? = null

    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
        logger.d("onConnectionChange: $newState legId: ${media?.legId}")
        val media = media ?: return
        val legId = media.legId ?: return
        media.client.delegate?.onConnectionChange(legId, newState.coreConnectionState())
    }
}

/**
 * Maps a WebRTC peer connection state onto the core's media connection state.
 */
internal fun PeerConnection.PeerConnectionState.coreConnectionState(): MediaConnectionState = when (this) {
    PeerConnection.PeerConnectionState.NEW -> MediaConnectionState.New
    PeerConnection.PeerConnectionState.CONNECTING -> MediaConnectionState.Connecting
    PeerConnection.PeerConnectionState.CONNECTED -> MediaConnectionState.Connected
    PeerConnection.PeerConnectionState.DISCONNECTED -> MediaConnectionState.Disconnected
    PeerConnection.PeerConnectionState.FAILED -> MediaConnectionState.Failed
    PeerConnection.PeerConnectionState.CLOSED -> MediaConnectionState.Closed
}
