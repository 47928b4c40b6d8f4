// Stand-in for the native WebRTC library's session description and SDP observer.
package com.solvidor.webrtc

class SessionDescription(val type: Type, val description: String) {
    enum class Type { OFFER, ANSWER }
}

interface SdpObserver {
    fun onCreateSuccess(sdp: SessionDescription?)
    fun onSetSuccess()
    fun onCreateFailure(error: String?)
    fun onSetFailure(error: String?)
}

class MediaConstraints
