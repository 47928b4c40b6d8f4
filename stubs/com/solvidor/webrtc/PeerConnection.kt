// Stand-in for the native WebRTC library's PeerConnection. There is no network or audio: offers
// and answers are generated SDP text, descriptions are checked and stored, and once a remote
// description is set the connection reports CONNECTED to its observer. Observer callbacks run on
// one signaling thread, as with the real library.
package com.solvidor.webrtc

class PeerConnection internal constructor(
    @Suppress("unused") private val configuration: RTCConfiguration,
    private val observer: Observer
) {
    enum class PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }
    enum class PortPrunePolicy { NO_PRUNE }
    enum class ContinualGatheringPolicy { GATHER_ONCE }
    enum class CandidateNetworkPolicy { ALL }
    enum class TcpCandidatePolicy { DISABLED }
    enum class RtcpMuxPolicy { NEGOTIATE }
    enum class BundlePolicy { MAXCOMPAT }
    enum class SdpSemantics { UNIFIED_PLAN }

    class IceServer

    class RTCConfiguration(val iceServers: List<IceServer>) {
        var presumeWritableWhenFullyRelayed = false
        var turnPortPrunePolicy = PortPrunePolicy.NO_PRUNE
        var iceCandidatePoolSize = 0
        var iceBackupCandidatePairPingInterval = -1
        var iceConnectionReceivingTimeout = -1
        var audioJitterBufferFastAccelerate = false
        var audioJitterBufferMaxPackets = 50
        var maxIPv6Networks = 5
        var continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE
        var candidateNetworkPolicy = CandidateNetworkPolicy.ALL
        var tcpCandidatePolicy = TcpCandidatePolicy.DISABLED
        var rtcpMuxPolicy = RtcpMuxPolicy.NEGOTIATE
        var bundlePolicy = BundlePolicy.MAXCOMPAT
        var sdpSemantics = SdpSemantics.UNIFIED_PLAN
    }

    interface Observer {
        fun onConnectionChange(newState: PeerConnectionState)
    }

    val nativePeerConnection: Long = NativeHandles.next()

    private val lock = Any()
    private var state = PeerConnectionState.NEW
    private var localDescription: SessionDescription? = null
    private var remoteDescription: SessionDescription? = null
    private val transceiverList = mutableListOf<RtpTransceiver>()

    val transceivers: List<RtpTransceiver> get() = synchronized(lock) { transceiverList.toList() }

    val receivers: List<RtpReceiver> get() = transceivers.map { it.receiver }

    fun connectionState(): PeerConnectionState = synchronized(lock) { state }

    /** Each local track gets a transceiver whose receiver carries the remote party's audio track. */
    fun addTrack(track: MediaStreamTrack): RtpSender {
        val sender = RtpSender(track)
        val remoteTrack = AudioTrack("remote-${track.id}", AudioSource())
        synchronized(lock) { transceiverList += RtpTransceiver(sender, RtpReceiver(remoteTrack)) }
        return sender
    }

    fun createOffer(observer: SdpObserver, constraints: MediaConstraints) {
        val error = if (isClosed()) "PeerConnection is closed" else null
        signaling {
            if (error != null) observer.onCreateFailure(error)
            else observer.onCreateSuccess(SessionDescription(SessionDescription.Type.OFFER, sdp("actpass")))
        }
    }

    fun createAnswer(observer: SdpObserver, constraints: MediaConstraints) {
        val error = when {
            isClosed() -> "PeerConnection is closed"
            synchronized(lock) { remoteDescription?.type } != SessionDescription.Type.OFFER ->
                "CreateAnswer can't be called before SetRemoteDescription with an offer"
            else -> null
        }
        signaling {
            if (error != null) observer.onCreateFailure(error)
            else observer.onCreateSuccess(SessionDescription(SessionDescription.Type.ANSWER, sdp("active")))
        }
    }

    fun setLocalDescription(observer: SdpObserver, sdp: SessionDescription) {
        val error = synchronized(lock) {
            checkDescription(sdp, remoteDescription).also { if (it == null) localDescription = sdp }
        }
        signaling { if (error != null) observer.onSetFailure(error) else observer.onSetSuccess() }
    }

    /** A remote description completes the negotiation, so the connection then turns CONNECTED. */
    fun setRemoteDescription(observer: SdpObserver, sdp: SessionDescription) {
        val error = synchronized(lock) {
            checkDescription(sdp, localDescription).also { if (it == null) remoteDescription = sdp }
        }
        signaling {
            if (error != null) {
                observer.onSetFailure(error)
            } else {
                observer.onSetSuccess()
                changeState(PeerConnectionState.CONNECTING)
                // ICE checks and the DTLS handshake take a network round trip on the real library.
                java.util.concurrent.CompletableFuture.delayedExecutor(100, java.util.concurrent.TimeUnit.MILLISECONDS, PeerConnectionFactory.signalingThread)
                    .execute { changeState(PeerConnectionState.CONNECTED) }
            }
        }
    }

    /** No media flows, so the report holds no stats. */
    fun getStats(callback: RTCStatsCollectorCallback) {
        signaling { callback.onStatsDelivered(RTCStatsReport(System.currentTimeMillis() * 1000.0, emptyMap())) }
    }

    /** As with the real library, closing reports CLOSED to the observer. */
    fun close() {
        changeState(PeerConnectionState.CLOSED)
        PeerConnectionFactory.log(Logging.Severity.LS_INFO, "PeerConnection $nativePeerConnection closed")
    }

    private fun isClosed() = connectionState() == PeerConnectionState.CLOSED

    /** An answer must follow an offer on the other side; empty SDP text is refused. Runs under lock. */
    private fun checkDescription(sdp: SessionDescription, other: SessionDescription?): String? = when {
        state == PeerConnectionState.CLOSED -> "PeerConnection is closed"
        sdp.description.isBlank() -> "Failed to parse SessionDescription"
        sdp.type == SessionDescription.Type.ANSWER && other?.type != SessionDescription.Type.OFFER ->
            "Called in wrong state: no offer to answer"
        else -> null
    }

    private fun changeState(newState: PeerConnectionState) {
        val changed = synchronized(lock) {
            if (state == PeerConnectionState.CLOSED || state == newState) false
            else { state = newState; true }
        }
        if (changed) {
            PeerConnectionFactory.log(Logging.Severity.LS_INFO, "PeerConnection $nativePeerConnection $newState")
            observer.onConnectionChange(newState)
        }
    }

    private fun sdp(setup: String) = listOf(
        "v=0",
        "o=- $nativePeerConnection 2 IN IP4 127.0.0.1",
        "s=-",
        "t=0 0",
        "a=group:BUNDLE 0",
        "m=audio 9 UDP/TLS/RTP/SAVPF 111",
        "c=IN IP4 0.0.0.0",
        "a=mid:0",
        "a=setup:$setup",
        "a=sendrecv",
        "a=rtpmap:111 opus/48000/2",
        ""
    ).joinToString("\r\n")

    private fun signaling(task: () -> Unit) {
        PeerConnectionFactory.signalingThread.execute(task)
    }
}
