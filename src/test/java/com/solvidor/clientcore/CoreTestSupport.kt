/*
 * Builds a full core client over in-memory doubles for the socket, HTTP and media layers, so tests
 * can play the server side step by step. TestCore wires one store from these doubles, configures
 * it with automatic media reconnection and registers a VoiceEvents recorder. Its helpers log in
 * and emit member and hangup socket events. The doubles record what the core sends: tokens,
 * pending requests, disabled media and timer callbacks. They also let the test push socket events,
 * connection statuses, HTTP replies and media changes back through the delegates the core set.
 * Nothing runs on its own: timers fire and requests complete only when the test asks.
 */
package com.solvidor.clientcore

import com.solvidor.clientcore.core.CoreClient
import com.solvidor.clientcore.core.CoreClientWithMedia
import com.solvidor.clientcore.core.actions.SocketConnectionFailedReason
import com.solvidor.clientcore.core.actions.SocketConnectionStatus
import com.solvidor.clientcore.core.actions.UnknownSocketEvent
import com.solvidor.clientcore.core.api.CallDisconnectReason
import com.solvidor.clientcore.core.api.HangupReason
import com.solvidor.clientcore.core.api.VoiceClientListener
import com.solvidor.clientcore.core.api.VoiceInviteCancelReason
import com.solvidor.clientcore.core.api.errors.MediaClientError
import com.solvidor.clientcore.core.conversation.RTCQuality
import com.solvidor.clientcore.core.conversation.VoiceChannelType
import com.solvidor.clientcore.core.getStoreWithReducersAndMiddleware
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.core.middlewares.http.HTTPClientCallback
import com.solvidor.clientcore.core.middlewares.http.HTTPClientResponse
import com.solvidor.clientcore.core.middlewares.media.MediaClient
import com.solvidor.clientcore.core.middlewares.media.MediaClientDelegate
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState
import com.solvidor.clientcore.core.middlewares.ws.SocketClient
import com.solvidor.clientcore.core.middlewares.ws.SocketClientDelegate
import com.solvidor.clientcore.core.reducers.SetConfig
import com.solvidor.clientcore.redux.Store

/** Socket double: records calls; the test plays the server through the delegate and fires timers. */
internal class TestSocket : SocketClient {
    /**
     * The core sets this when it is wired; event and status throw NullPointerException if it is
     * still null.
     */
    override var delegate: SocketClientDelegate? = null
    /**
     * Each connect appends its token, so tests can count connection attempts and see which token
     * was used.
     */
    val tokens = mutableListOf<String>()
    var disconnects = 0
    /**
     * Holds the last id passed to setSocketSessionId; null until the core sets one.
     */
    var sessionId: String? = null
    /**
     * Callbacks from startVerifyResponseTimer, held until the test calls fireTimers.
     */
    private val timers = mutableListOf<() -> Unit>()

    /**
     * Only the token is recorded and no connection is made, so the test must report Connected
     * itself through status.
     */
    override fun connect(host: String, path: String, attempts: Number, delay: Number, randomizationFactor: Number,
                         token: String, sessionId: String?, sessionConfig: String) { tokens += token }
    override fun disconnect() { disconnects++ }
    /**
     * Emitted events go nowhere, and their callback is never run.
     */
    override fun emit(eventName: String, body: Map<String, Any?>?, callback: (Exception?, String?) -> Unit) {}
    override fun setConnectParamsSocketConfig(sessionId: String, token: String) {}
    override fun setSocketSessionId(sessionId: String) { this.sessionId = sessionId }
    override fun setSocketToken(token: String) {}
    override fun startVerifyResponseTimer(milliseconds: Number, callback: () -> Unit) { timers += callback }

    /**
     * Wraps raw JSON in UnknownSocketEvent and hands it to the delegate as if the frame had just
     * been received.
     */
    fun event(json: String) = delegate!!.didReceiveNewSocketEvent(UnknownSocketEvent(json))
    fun status(status: SocketConnectionStatus, reason: SocketConnectionFailedReason? = null) =
        delegate!!.didReceiveNewSocketConnectionStatusEvent(status, reason, System.currentTimeMillis(), null)
    /**
     * The list is copied and cleared before the callbacks run, so a timer that a callback
     * registers waits for the next call instead of running now or disturbing the iteration.
     */
    fun fireTimers() = timers.toList().also { timers.clear() }.forEach { it() }
}

/** HTTP double: keeps requests until the test answers them. */
internal class TestHttp : HTTPClient {
    /**
     * Captures one request together with the callback that the core expects to be run with its
     * reply.
     */
    class Request(val verb: HTTPClient.HTTPMethod, val url: String, val body: String?, val callback: HTTPClientCallback)
    val pending = mutableListOf<Request>()

    /**
     * Headers are dropped; only the verb, url, body and callback are kept.
     */
    override fun request(verb: HTTPClient.HTTPMethod, url: String, headers: Map<String, String>, body: String?,
                         callback: HTTPClientCallback) { pending += Request(verb, url, body, callback) }

    fun answer(verb: HTTPClient.HTTPMethod, urlPart: String, body: String, status: Int = 200) {
        // Picks the oldest pending request with this verb whose url contains urlPart; first throws
        // NoSuchElementException if none matches, which fails the test.
        val request = pending.first { it.verb == verb && urlPart in it.url }
        // The request is removed before its callback runs, so requests queued by the callback stay
        // pending and this one cannot be matched again.
        pending.remove(request)
        // The callback never gets a transport error; failures are expressed through status and
        // body, for example status 404 with an error code.
        request.callback(null, HTTPClientResponse(status, body))
    }
}

/** Media double: every operation succeeds; the test reports connection changes. */
internal class TestMedia : MediaClient {
    override var delegate: MediaClientDelegate? = null
    /**
     * Ids passed to disableMedia, in call order.
     */
    val disabled = mutableListOf<String>()
    val ok: (MediaClientError?) -> Unit = {}

    /**
     * Gives the fixed local description offer-sdp and calls back at once.
     */
    override fun enableMediaOutbound(closure: (Exception?, String?, (String?) -> Unit) -> Unit) = closure(null, "offer-sdp") {}
    /**
     * Every inbound offer is answered with answer-sdp, which the invite test expects as the local
     * description of the call.
     */
    override fun enableMediaInbound(rtcId: String, offerSDP: String, closure: (Exception?, String?) -> Unit) = closure(null, "answer-sdp")
    override fun processAnswer(id: String, sdp: String, closure: (MediaClientError?) -> Unit) = closure(null)
    override fun disableMedia(id: String, closure: (MediaClientError?) -> Unit) { disabled += id; closure(null) }
    override fun mute(id: String, closure: (MediaClientError?) -> Unit) = closure(null)
    override fun unmute(id: String, closure: (MediaClientError?) -> Unit) = closure(null)
    override fun enableEarmuff(id: String, closure: (MediaClientError?) -> Unit) = closure(null)
    override fun disableEarmuff(id: String, closure: (MediaClientError?) -> Unit) = closure(null)
    override fun enableNoiseSuppression(id: String, closure: (MediaClientError?) -> Unit) = closure(null)
    override fun disableNoiseSuppression(id: String, closure: (MediaClientError?) -> Unit) = closure(null)
    override fun enableRtcStatsCollection(id: String, interval: Number, closure: (MediaClientError?) -> Unit) = closure(null)
    /**
     * Always reports New, so connection progress comes only from state().
     */
    override fun getMediaConnectionState(id: String) = MediaConnectionState.New

    /**
     * Reports a connection change for one leg the way the media layer would.
     */
    fun state(id: String, state: MediaConnectionState) = delegate!!.onConnectionChange(id, state)
}

/** Records the voice events as text, e.g. "invite LEG-1 0100". */
internal class VoiceEvents : VoiceClientListener {
    /**
     * Each callback adds one line: an event word, then the call id and its detail.
     */
    val seen = mutableListOf<String>()
    override fun onCallInvite(callId: String?, from: String?, channelType: VoiceChannelType?) { seen += "invite $callId $from" }
    override fun onCallInviteCancel(callId: String?, reason: VoiceInviteCancelReason?) { seen += "cancel $callId $reason" }
    override fun onCallMediaReconnecting(callId: String) { seen += "reconnecting $callId" }
    override fun onCallMediaReconnection(callId: String) { seen += "reconnection $callId" }
    override fun onCallMediaDisconnect(callId: String, reason: CallDisconnectReason) { seen += "disconnect $callId $reason" }
    override fun onCallHangup(callId: String, callQuality: RTCQuality, reason: HangupReason) { seen += "hangup $callId $reason" }
}

/** A core with media on doubles, configured for websocket invites, its store readable by tests. */
internal class TestCore {
    val socket = TestSocket()
    val http = TestHttp()
    val media = TestMedia()
    val voice = VoiceEvents()
    private val logger = LoggerAdapter(customLoggers = emptyList(), disableInternalLogger = true)
    /**
     * The store and the client share the same doubles and logger, so requests from either side
     * land in the same pending lists.
     */
    val store: Store = getStoreWithReducersAndMiddleware(socket, http, media, logger)
    val core: CoreClientWithMedia = CoreClient.Builder().store(store).logger(logger).http(http).socket(socket).build(media)

    init {
        // Runs before any session work; autoReconnectMedia set to true is what the reconnect tests
        // rely on.
        core.dispatch(SetConfig("ws://server.example", "/socket.io", "http://server.example", true, "android", "35",
            "test", rtcStatsTelemetry = false, autoReconnectMedia = true, enableNoiseSuppression = false))
        core.setVoiceListener(voice)
    }

    /**
     * The steps follow the order of a real connection: createSession, then a Connected status,
     * then session:success. The session callback is ignored.
     */
    fun login() {
        core.createSession("token", null) { _, _ -> }
        socket.status(SocketConnectionStatus.Connected)
        socket.event("""{"type":"session:success","body":{"id":"S-1","user_id":"USR-1","name":"alice","api_key":"key"}}""")
    }

    /**
     * extra is spliced verbatim after the channel inside body, so it must begin with a comma, as
     * in the reason blocks the tests pass.
     */
    fun memberEvent(type: String, leg: String, extra: String = "") = socket.event(
        """{"type":"$type","id":2,"cid":"CON-1","timestamp":"t","body":{"member_id":"MEM-1",
           "user":{"id":"USR-1","name":"alice"},"channel":{"id":"$leg","type":"app"}$extra}}"""
    )

    /**
     * code and sip fill the reason of an rtc:hangup for conversation CON-1; the hangup reason the
     * listener receives is derived from them.
     */
    fun hangupEvent(leg: String, code: String, sip: Int) = socket.event(
        """{"type":"rtc:hangup","id":3,"cid":"CON-1","body":{"channel":{"id":"$leg","type":"app"},
           "bandwidth":{"bytes_in":0,"bytes_out":0},"reason":{"text":"t","code":"$code","sip_code":$sip},
           "quality":{},"direction":"inbound"}}"""
    )
}
