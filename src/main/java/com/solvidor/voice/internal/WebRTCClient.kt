/*
 * Manages WebRTC audio peer connections for call legs, keeping one Media entry per leg id in
 * activeConnections. Inbound legs are registered under the given id, apply the remote offer and
 * then produce an answer. Outbound legs produce an offer first and are registered only when the
 * caller hands back a leg id through the inner callback. Mute, earmuff and noise-suppression calls
 * look a leg up by id and act on its transceivers or audio processor. A single stats timer is
 * shared by every leg, and results go back through closures as MediaClientError values or SDP
 * strings.
 */
package com.solvidor.voice.internal

import android.content.Context
import com.solvidor.android_core.InternalSolvidorAPI
import com.solvidor.clientcore.core.api.errors.CreateAnswerError
import com.solvidor.clientcore.core.api.errors.CreateMediaError
import com.solvidor.clientcore.core.api.errors.CreateOfferError
import com.solvidor.clientcore.core.api.errors.MediaClientError
import com.solvidor.clientcore.core.api.errors.MediaNotFound
import com.solvidor.clientcore.core.api.errors.NoiseSuppressionAlreadyDisabled
import com.solvidor.clientcore.core.api.errors.NoiseSuppressionAlreadyEnabled
import com.solvidor.clientcore.core.api.errors.PeerConnectionNotFound
import com.solvidor.clientcore.core.api.errors.ProcessAnswerError
import com.solvidor.clientcore.core.api.errors.ProcessOfferError
import com.solvidor.clientcore.core.api.errors.TrackNotFound
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.clientcore.core.logging.Topic
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.middlewares.media.MediaClient
import com.solvidor.clientcore.core.middlewares.media.MediaClientDelegate
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState
import com.solvidor.clientcore.core.reducers.call.RTCStats
import com.solvidor.voice.utils.MediaUtils
import com.solvidor.voice.utils.Utils
import com.solvidor.webrtc.Logging
import com.solvidor.webrtc.MediaConstraints
import com.solvidor.webrtc.PeerConnection
import com.solvidor.webrtc.PeerConnectionFactory
import com.solvidor.webrtc.SdpObserver
import com.solvidor.webrtc.SessionDescription

/**
 * delegate is read when noise suppression is enabled and on each stats tick. It may stay null, in
 * which case stats are gathered but not reported.
 */
@InternalSolvidorAPI
class WebRTCClient(
    ctx: Context,
    logger: LoggerAdapter,
    override var delegate: MediaClientDelegate? = null
) : MediaClient {

    /**
     * Every method logs through this topic-scoped logger, and it is also handed to each
     * noise-suppression audio processor.
     */
    val logger: TopicLoggerAdapter = logger.withTopic(Topic.Media.Client)
    /**
     * Must stay above the init block, which reads it. Kotlin runs property initializers and init
     * blocks in textual order.
     */
    private val webRTCLogger = WebRTCLogger(logger)

    init {
        // The native library has to be initialized before the factory is built below. Because of
        // textual order, this block must keep running before the factory property is initialized.
        // Verbose native logs are routed to webRTCLogger.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(ctx)
                .setNativeLibraryName("solvidor-voice-sdk")
                .setInjectableLogger(webRTCLogger, Logging.Severity.LS_VERBOSE)
                .createInitializationOptions()
        )

        // Runs once per client instance, while the client is being constructed.
        MediaUtils.copyModelAssets(ctx)
    }

    /**
     * One factory is shared by every peer connection, audio source and audio track this client
     * creates.
     */
    private val factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
    /**
     * Keys are leg ids. Inbound legs are added at once under rtcId, outbound legs only after the
     * leg-id callback, and disableMedia removes entries.
     */
    val activeConnections = mutableMapOf<String, Media>()
    /**
     * One timer serves all legs. It is created lazily and set back to null when a polled
     * connection leaves the new, connecting and connected states.
     */
    private var rtcStatsTimer: Utils.ActiveTimer? = null

    /**
     * Chooses which side of each transceiver setTrackMedia toggles: SENDER is the local microphone
     * track and RECEIVER is remote audio.
     */
    enum class TrackType {
        SENDER,
        RECEIVER
    }

    /**
     * The connection is closed before its tracks are disposed. Disposing each sender track also
     * frees the local audio track that createMedia added. The null-safe calls skip the loops when
     * a list is null.
     */
    internal fun closePeerConnection(pc: PeerConnection) {
        pc.close()

        pc.transceivers?.forEach { transceiver ->
            transceiver.sender.track()?.dispose()
        }

        pc.receivers?.forEach { receiver ->
            receiver.dispose()
        }
    }

    /**
     * On success the local description is set with the original SDP, but the caller receives
     * MediaUtils.modifiedSDP of it. The callback fires right after setLocalDescription is started
     * and does not wait for its result.
     */
    private fun createAnswer(pc: PeerConnection, constraints: MediaConstraints, callback: (Exception?, String?) -> Unit) {
        pc.createAnswer(
            object : SdpObserver {

                override fun onCreateSuccess(sdp: SessionDescription?) {
                    logger.d("createAnswer onCreateSuccess")
                    // A null SDP ends the call early with CreateAnswerError and no SDP.
                    val description = sdp ?: run {
                        logger.e("createAnswer SDP null")
                        return callback(CreateAnswerError("SDP is null"), null)
                    }

                    // Passing this observer means the onSetSuccess and onSetFailure handlers below
                    // receive the local-description result.
                    pc.setLocalDescription(this, description)

                    val sdpDescription = MediaUtils.modifiedSDP(description.description)
                    callback(null, sdpDescription)
                }

                override fun onSetSuccess() {
                    logger.d("createOffer onSetSuccess")
                }

                override fun onCreateFailure(err: String?) {
                    logger.e("createOffer onCreateFailure")
                    callback(CreateAnswerError(err), null)
                }

                // Only logged. By this point the callback has already delivered the SDP, so the
                // caller never learns that setting the local description failed.
                override fun onSetFailure(error: String?) {
                    logger.e("createOffer onSetFailure")
                }

            }, constraints
        )
    }

    /**
     * Builds a peer connection with a MediaObserver, wraps it in Media and attaches a fresh local
     * audio track. It returns null only if the factory fails, and callers turn that into
     * CreateMediaError. It does not register the result in activeConnections.
     */
    private fun createMedia(): Media? {
        val connectionDelegate = MediaObserver(logger)

        // The ICE server list is empty, so this configuration supplies no STUN or TURN servers.
        val rtcConfig = PeerConnection.RTCConfiguration(emptyList()).apply {
            presumeWritableWhenFullyRelayed = false
            turnPortPrunePolicy = PeerConnection.PortPrunePolicy.NO_PRUNE
            iceCandidatePoolSize = 0
            iceBackupCandidatePairPingInterval = -1
            iceConnectionReceivingTimeout = 1000 // 1 second
            audioJitterBufferFastAccelerate = false
            audioJitterBufferMaxPackets = 50
            maxIPv6Networks = 5
            // Candidates are gathered once rather than continually, so later network changes
            // produce no new candidates.
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE
            candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.ALL
            tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE
            bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT
            // Unified Plan is needed for the transceivers API that setTrackMedia and
            // closePeerConnection iterate over.
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        }

        val pc = factory.createPeerConnection(rtcConfig, connectionDelegate) ?: return null
        val media = Media(
            client = this,
            pc = pc,
            observer = connectionDelegate
        ).also {
            // Gives the observer a back-reference to the Media it belongs to.
            connectionDelegate.media = it
        }
        // Each connection gets its own audio source, but every track uses the same id "audio".
        val localAudioSource = factory.createAudioSource(MediaConstraints())
        val localAudioTrack = factory.createAudioTrack("audio", localAudioSource)

        // disableMedia and enableNoiseSuppression read the pc and track from the observer rather
        // than from Media.
        connectionDelegate.apply {
            this.pc = pc
            this.audioTrack = localAudioTrack
        }
        // Under Unified Plan, adding the track creates the send transceiver whose sender track
        // setTrackMedia finds for SENDER.
        pc.addTrack(localAudioTrack)

        return media
    }

    /**
     * Follows the same steps as createAnswer, but reports CreateOfferError. The caller receives
     * the modified SDP while the original is applied locally.
     */
    private fun createOffer(pc: PeerConnection, constraints: MediaConstraints, callback: (Exception?, String?) -> Unit) {
        pc.createOffer(
            object : SdpObserver {
                override fun onCreateSuccess(sdp: SessionDescription?) {
                    logger.d("createOffer onCreateSuccess")
                    val description = sdp ?: run {
                        logger.e("createOffer SDP null")
                        return callback(CreateOfferError("SDP is null"), null)
                    }

                    pc.setLocalDescription(this, description)

                    val sdpDescription = MediaUtils.modifiedSDP(description.description)
                    callback(null, sdpDescription)
                }
                override fun onSetSuccess() {
                    logger.d("createOffer onSetSuccess")
                }
                override fun onCreateFailure(err: String?) {
                    logger.e("createOffer onCreateFailure")
                    callback(CreateOfferError(err), null)
                }

                override fun onSetFailure(error: String?) {
                    logger.e("createOffer onSetFailure")
                }
            }, constraints
        )
    }

    /**
     * Applies a remote offer. The closure receives null when it is set, or ProcessOfferError when
     * setting fails. The create callbacks only log, since setting a description creates nothing.
     * id is used only in the error.
     */
    private fun processOffer(id: String, pc: PeerConnection, sdp: String, closure: (MediaClientError?) -> Unit) {
        logger.d("processOffer() activeConnections: $activeConnections")
        val sessionDescription = SessionDescription(SessionDescription.Type.OFFER, sdp)

        pc.setRemoteDescription(
            object : SdpObserver {
                override fun onSetSuccess() {
                    logger.d("setRemoteDescription onSetSuccess")
                    closure(null)
                }

                override fun onCreateSuccess(sdp: SessionDescription?) {
                    logger.d("setRemoteDescription onCreateSuccess")
                }

                override fun onCreateFailure(error: String?) {
                    logger.e("setRemoteDescription onCreateFailure: $error")
                }

                override fun onSetFailure(error: String?) {
                    logger.e("setRemoteDescription onSetFailure: $error")
                    closure(ProcessOfferError(id, error))
                }
            },
            sessionDescription
        )
    }

    /**
     * Toggles the chosen track on every transceiver. The first transceiver without a track ends
     * the call with TrackNotFound, and tracks already toggled stay toggled. With no transceivers
     * at all, it succeeds without changing anything.
     */
    private fun setTrackMedia(id: String, trackType: TrackType, enabled: Boolean, closure: (MediaClientError?) -> Unit) {
        val media = activeConnections[id] ?: return closure(MediaNotFound(id))

        media.pc.transceivers.forEach { transceiver ->
            val track = if (trackType == TrackType.SENDER) {
                transceiver.sender.track()
            } else {
                transceiver.receiver.track()
            } ?: return closure(TrackNotFound(id))

            track.setEnabled(enabled)
        }

        closure(null)
    }

    /**
     * The earmuff silences remote audio. Turning it off enables the receiver tracks again, and
     * enableEarmuff disables them.
     */
    override fun disableEarmuff(id: String, closure: (MediaClientError?) -> Unit) {
        logger.d("disableEarmuff() activeConnections: $activeConnections")

        setTrackMedia(id, TrackType.RECEIVER, true, closure)
    }

    /**
     * The entry is removed first, so an unknown id succeeds with null and a repeated call does
     * nothing. Noise suppression is torn down before the connection is closed.
     */
    override fun disableMedia(id: String, closure: (MediaClientError?) -> Unit) {
        logger.d("disableMedia() activeConnections: $activeConnections")
        val media = activeConnections.remove(id) ?: return closure(null)
        media.internalAudioProcessor?.let { MediaUtils.disableInsertableStream(it) }
        // If the observer has no pc, the entry is already gone when PeerConnectionNotFound is
        // reported.
        media.observer.pc?.let(::closePeerConnection) ?: return closure(PeerConnectionNotFound(id))

        closure(null)
    }

    /**
     * The processor is set back to null so a later enableNoiseSuppression can create a new one. A
     * second call reports NoiseSuppressionAlreadyDisabled.
     */
    override fun disableNoiseSuppression(id: String, closure: (MediaClientError?) -> Unit) {
        logger.d("disableNoiseSuppression() activeConnections: $activeConnections")
        val media = activeConnections[id] ?: return closure(MediaNotFound(id))
        // The let block returns Unit, which is non-null, so the elvis branch runs only when there
        // is no processor.
        media.internalAudioProcessor?.let {
            MediaUtils.disableInsertableStream(it)
            media.internalAudioProcessor = null
            closure(null)
        } ?: closure(NoiseSuppressionAlreadyDisabled())
    }

    override fun enableEarmuff(id: String, closure: (MediaClientError?) -> Unit) {
        logger.d("enableEarmuff() activeConnections: $activeConnections")

        setTrackMedia(id, TrackType.RECEIVER, false, closure)
    }

    /**
     * The leg is registered under rtcId before the offer is processed. If the offer or the answer
     * fails, the entry and its connection stay in the map until disableMedia(rtcId) is called.
     */
    override fun enableMediaInbound(rtcId: String, offerSDP: String, closure: (Exception?, String?) -> Unit) {
        val media = createMedia() ?: return closure(CreateMediaError(), null)

        media.legId = rtcId
        activeConnections[rtcId] = media
        logger.d("enableMediaInbound() media: $media activeConnections: $activeConnections")

        processOffer(
            id = rtcId,
            pc = media.pc,
            sdp = offerSDP
        ) { error ->
            if (error != null) {
                closure(error, null)
            } else {
                // The answer is created only after the remote offer has been set successfully.
                createAnswer(media.pc, MediaConstraints()) { err, sdp ->
                    closure(err, sdp)
                }
            }
        }
    }

    /**
     * The closure receives the error, the offer SDP and a registration function. Calling that
     * function with a leg id registers the leg; calling it with null closes the connection; if it
     * is never called, the connection is never tracked.
     */
    override fun enableMediaOutbound(closure: (Exception?, String?, (String?) -> Unit) -> Unit) {
        val media = createMedia() ?: run {
            // On failure a no-op registration function is passed, so whatever the caller does with
            // it has no effect.
            closure(CreateMediaError(), null) {}
            return
        }
        logger.d("enableMediaOutbound() media: $media activeConnections: $activeConnections")

        // Even when the offer fails, the closure still gets the registration function, and passing
        // null to it closes the unused connection.
        createOffer(media.pc, MediaConstraints()) { err, sdp ->
            logger.d("createOfferCallback() media: $media activeConnections: $activeConnections")

            closure(err, sdp) { legId ->
                if (legId == null) {
                    logger.e("enableMediaOutbound_closure legId is null")
                    closePeerConnection(media.pc)
                } else {
                    logger.d("enableMediaOutbound_closure legId: $legId media: $media activeConnections: $activeConnections")
                    media.legId = legId

                    // From here on, processAnswer and the other id-based calls can find this leg
                    // by its legId.
                    activeConnections[legId] = media

                    logger.d("enableMediaOutbound_closure1 legId: $legId media: $media activeConnections: $activeConnections")

                }
            }
        }
    }

    /**
     * Checks run in this order: media, observer pc, local track, then whether suppression is
     * already active. Each check has its own error. The processor is built on the native handles
     * of the observer's pc and local track.
     */
    override fun enableNoiseSuppression(id: String, closure: (MediaClientError?) -> Unit) {
        logger.d("enableNoiseSuppression() activeConnections: $activeConnections")
        val media = activeConnections[id] ?: return closure(MediaNotFound(id))
        val pc = media.observer.pc ?: return closure(PeerConnectionNotFound(id))
        val audioTrack = media.observer.audioTrack ?: return closure(TrackNotFound(id))

        if (media.internalAudioProcessor != null) {
            closure(NoiseSuppressionAlreadyEnabled())
        } else {
            val audioProcessor =
                MediaUtils.createAudioProcessorInternal(
                    legId = id,
                    pc = pc.nativePeerConnection,
                    track = audioTrack.nativeAudioTrack,
                    logger = logger,
                    mediaDelegate = delegate
                )

            // The stream is enabled before the processor is stored, and both disable paths act on
            // the stored value.
            MediaUtils.enableInsertableStream(audioProcessor)

            media.internalAudioProcessor = audioProcessor
            closure(null)
        }
    }

    /**
     * The timer is created before the id is looked up, so an unknown id leaves an idle timer
     * behind. The interval is truncated by toLong, so 1.9 becomes 1.
     */
    override fun enableRtcStatsCollection(id: String, interval: Number, closure: (MediaClientError?) -> Unit) {
        if (rtcStatsTimer == null) {
            rtcStatsTimer = Utils.ActiveTimer()
        }

        val media = activeConnections[id] ?: return closure(MediaNotFound(id))

        rtcStatsTimer?.startTimer({
            // The state is checked again on every tick, not only when collection starts.
            when (media.pc.connectionState()) {
                PeerConnection.PeerConnectionState.CONNECTED -> {
                    media.pc.getStats { rtcStatsReport ->
                        var inboundPacketsReceived: Number = 0
                        var inboundPacketsLost: Number = 0
                        var inboundBytesReceived: Number = 0
                        var inboundJitter: Number = 0.0

                        var outboundPacketsSent: Number = 0
                        var outboundBytesSent: Number = 0

                        var remotePacketsLost: Number = 0
                        var remoteRoundTripTime: Number = 0.0
                        var remoteJitter: Number = 0.0

                        // If several stats of the same type exist, the last one iterated wins. A
                        // type or member absent from the report leaves its value as it was.
                        rtcStatsReport.statsMap.forEach { (_, stats) ->
                            when (stats.type) {
                                "outbound-rtp" -> {
                                    // as? Number with an elvis keeps the previous value when a
                                    // member is missing or not numeric.
                                    outboundPacketsSent = stats.members["packetsSent"] as? Number ?: outboundPacketsSent
                                    outboundBytesSent = stats.members["bytesSent"] as? Number ?: outboundBytesSent
                                }
                                "inbound-rtp" -> {
                                    inboundPacketsReceived = stats.members["packetsReceived"] as? Number ?: inboundPacketsReceived
                                    inboundPacketsLost = stats.members["packetsLost"] as? Number ?: inboundPacketsLost
                                    inboundBytesReceived = stats.members["bytesReceived"] as? Number ?: inboundBytesReceived
                                    inboundJitter = stats.members["jitter"] as? Number ?: inboundJitter
                                }
                                "remote-inbound-rtp" -> {
                                    remotePacketsLost = stats.members["packetsLost"] as? Number ?: remotePacketsLost
                                    remoteJitter = stats.members["jitter"] as? Number ?: remoteJitter
                                    remoteRoundTripTime = stats.members["roundTripTime"] as? Number ?: remoteRoundTripTime
                                }
                            }
                        }

                        // A type absent from the report is reported as 0. Remote-inbound loss maps
                        // to audioPacketsLost and local inbound loss to audioPacketsLostLocal. For
                        // example, a report with inbound packetsLost 3 and remote-inbound
                        // packetsLost 7 yields audioPacketsLost 7 and audioPacketsLostLocal 3.
                        delegate?.onRtcStats(
                            legId = id,
                            rtcStats = RTCStats(
                                audioBytesReceived = inboundBytesReceived.toLong(),
                                jitter = inboundJitter.toDouble(),
                                audioPacketsSent = outboundPacketsSent.toLong(),
                                audioPacketsLost = remotePacketsLost.toInt(),
                                audioPacketsReceived = inboundPacketsReceived.toLong(),
                                audioBytesSent = outboundBytesSent.toLong(),
                                audioPacketsLostLocal = inboundPacketsLost.toInt(),
                                roundTripTime = remoteRoundTripTime.toDouble(),
                                remoteJitter = remoteJitter.toDouble()
                            )
                        )

                    }
                }
                // The timer keeps running while the connection is being set up, but nothing is
                // reported.
                PeerConnection.PeerConnectionState.CONNECTING, PeerConnection.PeerConnectionState.NEW -> {}
                else -> {
                    // state is disconnected, closed, failed or unknown
                    rtcStatsTimer?.stopTimer()
                    // Because the timer is shared, this stops stats for every leg. The next
                    // enableRtcStatsCollection creates a fresh timer.
                    rtcStatsTimer = null
                }
            }
        }, 0, interval.toLong())

        closure(null)
    }

    /**
     * Returns Unknown when the id is not registered or any step yields null. Otherwise the state
     * is mapped through coreConnectionState.
     */
    override fun getMediaConnectionState(id: String): MediaConnectionState {
        return activeConnections[id]?.pc?.connectionState()?.coreConnectionState() ?: MediaConnectionState.Unknown
    }

    /**
     * Muting disables the local sender tracks, and unmute enables them again.
     */
    override fun mute(id: String, closure: (MediaClientError?) -> Unit) {
        logger.d("mute() activeConnections: $activeConnections")

        setTrackMedia(id, TrackType.SENDER, false, closure)
    }

    /**
     * Applies the remote answer to an outbound offer. It needs the leg to be registered, which for
     * outbound legs happens only after the leg-id callback. The closure receives null on success
     * or ProcessAnswerError if setting fails.
     */
    override fun processAnswer(id: String, sdp: String, closure: (MediaClientError?) -> Unit) {
        logger.d("processAnswer() activeConnections: $activeConnections")
        val media = activeConnections[id] ?: return closure(MediaNotFound(id))
        val sessionDescription = SessionDescription(SessionDescription.Type.ANSWER, sdp)

        media.pc.setRemoteDescription(
            object : SdpObserver {
                override fun onSetSuccess() {
                    logger.d("setRemoteDescription onSetSuccess")
                    closure(null)
                }

                override fun onCreateSuccess(sdp: SessionDescription?) {
                    logger.d("setRemoteDescription onCreateSuccess")
                }

                override fun onCreateFailure(error: String?) {
                    logger.e("setRemoteDescription onCreateFailure: $error")
                }

                override fun onSetFailure(error: String?) {
                    logger.e("setRemoteDescription onSetFailure: $error")
                    closure(ProcessAnswerError(id, error))
                }
            },
            sessionDescription
        )
    }

    override fun unmute(id: String, closure: (MediaClientError?) -> Unit) {
        logger.d("unmute() activeConnections: $activeConnections")

        setTrackMedia(id, TrackType.SENDER, true, closure)
    }
}
