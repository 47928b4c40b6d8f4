// Stand-in for the native WebRTC library's tracks, senders, receivers and transceivers: no audio
// flows, a track only keeps whether it is enabled.
package com.solvidor.webrtc

open class MediaStreamTrack(val id: String) {
    private var enabled = true
    private var disposed = false

    fun enabled(): Boolean = enabled

    fun setEnabled(enable: Boolean): Boolean {
        check(!disposed) { "MediaStreamTrack has been disposed." }
        enabled = enable
        return true
    }

    fun dispose() {
        disposed = true
    }
}

class AudioSource

class AudioTrack(id: String, val source: AudioSource) : MediaStreamTrack(id) {
    val nativeAudioTrack: Long = NativeHandles.next()
}

class RtpSender(private val track: MediaStreamTrack?) {
    fun track(): MediaStreamTrack? = track
}

class RtpReceiver(private val track: MediaStreamTrack?) {
    fun track(): MediaStreamTrack? = track
    fun dispose() {
        track?.dispose()
    }
}

class RtpTransceiver(val sender: RtpSender, val receiver: RtpReceiver)

/** Stands in for the native pointers the real library hands out. */
internal object NativeHandles {
    private val counter = java.util.concurrent.atomic.AtomicLong(0x1000)
    fun next(): Long = counter.incrementAndGet()
}
