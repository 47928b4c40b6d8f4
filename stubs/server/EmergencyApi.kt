// Stand-in for the solvidor emergency service (call, offer, presence, polling, cancel) and for the
// RTC stats and metrics collectors the library posts to.
package server

import com.solvidor.clientcore.core.actions.EmergencyEndpoints
import com.solvidor.clientcore.core.middlewares.http.CapiEndpoints
import com.solvidor.clientcore.core.middlewares.http.RtcStatsEndpoints
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import java.util.concurrent.TimeUnit

internal class EmergencyApi(private val lock: Any, private val s: ServerState) {
    private val callPath = EmergencyEndpoints.EmergencyCall().url()
    private val offerRoute = Route("PUT", { EmergencyEndpoints.EmergencyCallOffer(callId = it[0]) }, 1) { r, p -> reconnect(r, p[0]) }
    private val statsPath = RtcStatsEndpoints.RTCStats.url()
    private val metricsPath = CapiEndpoints.Metrics().url()

    /** Wakes a held poll without an event (the call ended or the server stops). */
    private val wake = JsonObject(emptyMap())

    fun handles(path: String) = path.contains(callPath) || path == statsPath || path == metricsPath

    /**
     * The region is whatever the client's configured URL holds before the emergency path: its
     * scheme, host and any path prefix, so two region URLs can point at this one server.
     */
    fun handle(req: Req): JsonElement {
        if (req.path == statsPath && req.method == "POST") return jo()
        if (req.path == metricsPath && req.method == "POST") {
            readToken(req.auth)
            return jo()
        }
        val prefix = req.path.substringBefore(callPath)
        val region = req.base + prefix
        val path = req.path.removePrefix(prefix)
        if (req.method == "POST" && path == callPath) return synchronized(lock) { create(req, region) }
        offerRoute.match(req.method, path)?.let { p -> return synchronized(lock) { offerRoute.handle(req, p) } }
        val m = Regex("^" + Regex.escape(callPath) + "/([^/]+)(/presence|/events)?/?$").matchEntire(path)
            ?: throw notFound("http:error:not-found", "${req.method} ${req.path}")
        readToken(req.auth)
        val id = m.groupValues[1]
        val call = synchronized(lock) { s.emergencyCalls[id] } ?: throw notFound("emergency:error:not-found", "emergency call $id")
        return when (req.method to m.groupValues[2]) {
            "GET" to "/presence" -> synchronized(lock) { jo("presence" to call.present) }
            "GET" to "/events" -> poll(call)
            "DELETE" to "" -> synchronized(lock) {
                if (call.ended) throw notFound("emergency:error:not-found", "emergency call $id has ended")
                call.ended = true
                call.events.offer(wake)
                jo()
            }
            else -> throw notFound("http:error:not-found", "${req.method} ${req.path}")
        }
    }

    private fun refuseIfFailing(region: String) {
        if (region in s.failingRegions) throw ServerError(503, "emergency:error:unavailable", "Service Unavailable", "region $region is down")
    }

    private fun reply(call: EmergencyCall, offer: String) = jo("_embedded" to jo("call" to jo(
        "id" to call.id,
        "answer" to jo("sdp" to sdpAnswer(offer)),
        "offer" to jo("token" to call.reconnectToken),
        "_links" to jo(
            "cancel" to jo("href" to "$callPath/${call.id}"),
            "polling" to jo("href" to "$callPath/${call.id}/events"),
            "presence" to jo("href" to "$callPath/${call.id}/presence"),
        ),
    )))

    /** A new call from the user's token: answered at once; its reconnect token names the region as origin. */
    private fun create(req: Req, region: String): JsonElement {
        val claims = readToken(req.auth)
        refuseIfFailing(region)
        val body = parseObject(req.body)
        val offer = body.obj("offer")?.str("sdp") ?: throw badRequest("emergency:error:validation-fail", "offer sdp is required")
        val to = body.str("to") ?: throw badRequest("emergency:error:validation-fail", "to is required")
        val from = body.str("from") ?: throw badRequest("emergency:error:validation-fail", "from is required")
        val call = EmergencyCall(newId(), region, to, from)
        call.reconnectToken = makeJwt(jo("origin" to region, "call_id" to call.id, "sub" to claims.user,
            "application_id" to claims.applicationId))
        s.emergencyCalls[call.id] = call
        return reply(call, offer)
    }

    /** A new offer for a live call, allowed only with the call's reconnect token. */
    private fun reconnect(req: Req, callId: String): JsonElement {
        val call = s.emergencyCalls[callId]?.takeIf { !it.ended } ?: throw notFound("emergency:error:not-found", "emergency call $callId")
        refuseIfFailing(call.region)
        val body = parseObject(req.body)
        if (body.str("token") != call.reconnectToken) throw ServerError(401, "emergency:error:invalid-token", "Unauthorized", "not this call's reconnect token")
        val offer = body.obj("offer")?.str("sdp") ?: throw badRequest("emergency:error:validation-fail", "offer sdp is required")
        return reply(call, offer)
    }

    /** Long poll: held until an event for the call arrives or 20 s pass. */
    private fun poll(call: EmergencyCall): JsonElement {
        if (call.ended && call.events.isEmpty()) throw notFound("emergency:error:not-found", "emergency call ${call.id} has ended")
        val first = call.events.poll(20, TimeUnit.SECONDS)
        val events = mutableListOf<JsonObject>()
        first?.let { events += it }
        call.events.drainTo(events)
        return jo("_embedded" to jo("events" to events.filter { it !== wake }))
    }

    fun disconnect(call: EmergencyCall, text: String, code: String, sipCode: Int) {
        call.ended = true
        call.events.offer(jo("type" to "disconnected", "body" to jo(
            "call_id" to call.id, "reason" to jo("text" to text, "code" to code, "sip_code" to sipCode),
        )))
    }

    fun wakeAll() = s.emergencyCalls.values.forEach { it.events.offer(wake) }
}
