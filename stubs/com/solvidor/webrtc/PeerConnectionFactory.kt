// Stand-in for the native WebRTC library's PeerConnectionFactory: no native library is loaded;
// connections, sources and tracks are plain objects (see PeerConnection.kt).
package com.solvidor.webrtc

import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PeerConnectionFactory private constructor() {

    class InitializationOptions private constructor(
        val nativeLibraryName: String,
        val loggable: Loggable?,
        val loggableSeverity: Logging.Severity
    ) {
        class Builder internal constructor(@Suppress("unused") private val context: Context) {
            private var nativeLibraryName = "jingle_peerconnection_so"
            private var loggable: Loggable? = null
            private var loggableSeverity = Logging.Severity.LS_INFO

            fun setNativeLibraryName(name: String): Builder = apply { nativeLibraryName = name }

            fun setInjectableLogger(loggable: Loggable, severity: Logging.Severity): Builder = apply {
                this.loggable = loggable
                loggableSeverity = severity
            }

            fun createInitializationOptions() =
                InitializationOptions(nativeLibraryName, loggable, loggableSeverity)
        }

        companion object {
            @JvmStatic
            fun builder(context: Context) = Builder(context)
        }
    }

    class Builder internal constructor() {
        fun createPeerConnectionFactory(): PeerConnectionFactory {
            checkNotNull(options) { "PeerConnectionFactory.initialize was not called" }
            return PeerConnectionFactory()
        }
    }

    /**
     * This stub never returns null, while the real factory returns null when the native connection
     * cannot be created.
     */
    fun createPeerConnection(
        configuration: PeerConnection.RTCConfiguration,
        observer: PeerConnection.Observer
    ): PeerConnection? = PeerConnection(configuration, observer)

    /**
     * The constraints are ignored here, while the real factory passes them on to the native audio
     * source it creates.
     */
    fun createAudioSource(constraints: MediaConstraints) = AudioSource()

    fun createAudioTrack(id: String, source: AudioSource) = AudioTrack(id, source)

    companion object {
        @Volatile
        private var options: InitializationOptions? = null

        /** Observer callbacks run here, one at a time, as on the real library's signaling thread. */
        internal val signalingThread: ExecutorService = Executors.newSingleThreadExecutor { r ->
            Thread(r, "webrtc-signaling").apply { isDaemon = true }
        }

        @JvmStatic
        fun initialize(options: InitializationOptions) {
            this.options = options
        }

        @JvmStatic
        fun builder() = Builder()

        internal fun log(severity: Logging.Severity, message: String) {
            val options = options ?: return
            if (severity >= options.loggableSeverity) {
                options.loggable?.onLogMessage(message, severity, "PeerConnection")
            }
        }
    }
}
