// Stand-in for the solvidor conversation/emergency service: a small working replacement on
// 127.0.0.1 (socket.io over Engine.IO v4 long-polling, the conversation REST paths, the emergency
// endpoints, the stats and metrics posts), with hooks a run uses to act as the far side.
package server

import com.solvidor.clientcore.core.api.ClientConfig
import io.socket.engineio.server.EngineIoServer
import io.socket.engineio.server.EngineIoServerOptions
import io.socket.socketio.server.SocketIoServer
import jakarta.servlet.http.HttpServlet
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.server.ServerConnector
import org.eclipse.jetty.servlet.ServletContextHandler
import org.eclipse.jetty.servlet.ServletHolder
import org.eclipse.jetty.util.thread.QueuedThreadPool
import java.net.URLDecoder
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object SolvidorServer {
    /** An inbound call rung by [ring]: its conversation, the rung user's member and their leg (the call id). */
    data class InboundCall(val conversationId: String, val memberId: String, val legId: String)

    private val lock = Any()
    private var state = ServerState()
    private var jetty: Server? = null
    private var engine: EngineIoServer? = null
    private var timer: ScheduledExecutorService? = null
    private lateinit var sockets: Sockets
    private lateinit var calls: Calls
    private lateinit var conversations: ConversationApi
    private lateinit var emergency: EmergencyApi
    private var baseUrl: String? = null

    /** Starts the server on 127.0.0.1 at a free port (once; later calls return the same URL). */
    @Synchronized
    fun start(): String {
        baseUrl?.let { return it }
        val t = Executors.newScheduledThreadPool(2) { r -> Thread(r, "solvidor-server-timer").apply { isDaemon = true } }
        state = ServerState()
        sockets = Sockets(lock, state, t)
        calls = Calls(state, sockets)
        conversations = ConversationApi(state, sockets, calls)
        emergency = EmergencyApi(lock, state)
        val eio = EngineIoServer(EngineIoServerOptions.newFromDefault().apply {
            pingInterval = 25000
            pingTimeout = 20000
            isCorsHandlingDisabled = true
            scheduledExecutorService = t
        })
        sockets.attach(SocketIoServer(eio))

        val server = Server(QueuedThreadPool().apply { isDaemon = true; name = "solvidor-server" })
        val connector = ServerConnector(server).apply { host = "127.0.0.1"; port = 0 }
        server.addConnector(connector)
        val context = ServletContextHandler()
        context.contextPath = "/"
        context.addServlet(ServletHolder(object : HttpServlet() {
            override fun service(req: HttpServletRequest, resp: HttpServletResponse) = serve(eio, req, resp)
        }).apply { isAsyncSupported = true }, "/*")
        server.handler = context
        server.start()
        jetty = server
        engine = eio
        timer = t
        return "http://127.0.0.1:${connector.localPort}".also { baseUrl = it }
    }

    /** Starts the server and points the library at it: sets [ClientConfig.SERVER_PROPERTY] to its URL. */
    fun useForLibrary(): String = start().also { System.setProperty(ClientConfig.SERVER_PROPERTY, it) }

    @Synchronized
    fun stop() {
        synchronized(lock) { if (baseUrl != null) emergency.wakeAll() }
        jetty?.stop()
        engine?.shutdown()
        timer?.shutdownNow()
        jetty = null
        engine = null
        timer = null
        baseUrl = null
    }

    private fun serve(eio: EngineIoServer, req: HttpServletRequest, resp: HttpServletResponse) {
        val path = req.requestURI
        val query = req.queryString.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        if (path.endsWith("/socket.io") || path.endsWith("/socket.io/") || "EIO" in query) {
            eio.handleRequest(req, resp)
            return
        }
        val auth = req.getHeader("Authorization")?.let { if (it.startsWith("bearer ", ignoreCase = true)) it.substring(7) else it }
        val r = Req(req.method, path, query, req.inputStream.readBytes().toString(Charsets.UTF_8), auth, "http://" + req.getHeader("Host"))
        val (status, body) = try {
            val out = if (emergency.handles(path)) emergency.handle(r) else synchronized(lock) {
                conversations.routes.firstNotNullOfOrNull { route -> route.match(r.method, path)?.let { route.handle(r, it) } }
                    ?: throw notFound("http:error:not-found", "${r.method} $path")
            }
            200 to out.toString()
        } catch (e: ServerError) {
            e.status to e.body(path)
        } catch (e: Exception) {
            500 to ServerError(500, "http:error:internal", "Internal Server Error", e.toString()).body(path)
        }
        resp.status = status
        resp.contentType = "application/json"
        resp.characterEncoding = "UTF-8"
        resp.writer.use { it.write(body) }
    }

    // ---- hooks: the far side of a run ----

    /** A JWT (unsigned) that names [user], valid for [ttlSeconds] (negative: already expired). */
    fun token(user: String, ttlSeconds: Long = 3600, applicationId: String = "kride"): String {
        val nowSec = System.currentTimeMillis() / 1000
        return makeJwt(jo("sub" to user, "application_id" to applicationId, "iat" to nowSec, "exp" to nowSec + ttlSeconds))
    }

    /** Adds a user (as a token naming them would); returns the user's id. */
    fun addUser(name: String, displayName: String? = null): String = synchronized(lock) {
        state.userByName(name).also { u -> displayName?.let { u.displayName = it } }.id
    }

    private fun newestSession(): Session =
        state.sessions.values.lastOrNull { it.open } ?: throw IllegalStateException("no open session")

    private fun newestConversation(): Conversation {
        val userId = newestSession().userId
        return state.conversations.values.lastOrNull { c -> c.members.values.any { it.userId == userId && it.state != "LEFT" } }
            ?: throw IllegalStateException("the session's user is in no conversation")
    }

    private fun openLeg(legId: String?): Leg =
        legId?.let { state.leg(it) } ?: state.legs.values.lastOrNull { it.end == null } ?: throw IllegalStateException("no open leg")

    /** Rings [user] (default: the newest open session's user) with an inbound call from phone number [from]. */
    fun ring(user: String? = null, from: String = "01000000000"): InboundCall = synchronized(lock) {
        val u = user?.let { state.userByName(it) } ?: state.users.getValue(newestSession().userId)
        val conv = Conversation(newId("CON-"), newId("CALL-")).also { state.conversations[it.id] = it }
        val leg = calls.ring(conv, u, jo("type" to "phone", "number" to from))
        InboundCall(conv.id, leg.memberId!!, leg.id)
    }

    /** Reports a leg's status (e.g. answered, completed) to its conversation; default: the newest open leg. */
    fun legStatus(status: String, legId: String? = null) = synchronized(lock) {
        val leg = openLeg(legId)
        if (status == "completed") calls.end(state.conversation(leg.cid!!), null) else calls.legStatus(leg, status)
    }

    /** The far side hangs up (rtc:hangup, member:left, legs completed); default: the newest open leg. */
    fun hangUp(legId: String? = null, code: String = "REMOTE_HANGUP", text: String = "remote hangup", sipCode: Int = 200) =
        synchronized(lock) { calls.hangUp(openLeg(legId), code, text, sipCode) }

    private fun farMember(conv: Conversation, fromUser: String): Member {
        val user = state.userByName(fromUser)
        return state.memberOf(conv, user.id)?.takeIf { it.state == "JOINED" } ?: state.addMember(conv, user, "JOINED", jo("type" to "app")).also {
            sockets.toConversation(conv, state.addEvent(conv, "member:joined", it, state.memberBody(it)))
        }
    }

    /** [fromUser] sends a text message into a conversation (default: the session user's newest); returns its event id. */
    fun sendMessage(text: String, conversationId: String? = null, fromUser: String = "far-side"): Int = synchronized(lock) {
        val conv = conversationId?.let { state.conversation(it) } ?: newestConversation()
        val event = state.addEvent(conv, "message", farMember(conv, fromUser), jo("message_type" to "text", "text" to text))
        sockets.toConversation(conv, event, except = state.userByName(fromUser).id)
        event["id"].intValue()!!
    }

    /** [fromUser] sends a custom event `custom:[name]` with a JSON object [body]; returns its event id. */
    fun sendCustomEvent(name: String, body: String = "{}", conversationId: String? = null, fromUser: String = "far-side"): Int = synchronized(lock) {
        val conv = conversationId?.let { state.conversation(it) } ?: newestConversation()
        val event = state.addEvent(conv, "custom:$name", farMember(conv, fromUser), Json.parseToJsonElement(body) as JsonObject)
        sockets.toConversation(conv, event, except = state.userByName(fromUser).id)
        event["id"].intValue()!!
    }

    /** The service ends a session (session:terminated, then the socket closes); default: the newest open one. */
    fun endSession(sessionId: String? = null) = synchronized(lock) {
        sockets.terminate(sessionId?.let { state.sessions[it] } ?: newestSession())
    }

    private fun emergencyCall(callId: String?): EmergencyCall =
        callId?.let { state.emergencyCalls[it] } ?: state.emergencyCalls.values.lastOrNull { !it.ended }
            ?: throw IllegalStateException("no live emergency call")

    /** The emergency call's far side is (or is not) present; default: the newest live call. */
    fun emergencyPresence(present: Boolean = true, callId: String? = null) = synchronized(lock) {
        emergencyCall(callId).present = present
    }

    /** The emergency service disconnects the call (a disconnected event to its poll); default: the newest live call. */
    fun emergencyDisconnect(callId: String? = null, text: String = "remote hangup", code: String = "REMOTE_HANGUP", sipCode: Int = 200) =
        synchronized(lock) { emergency.disconnect(emergencyCall(callId), text, code, sipCode) }

    /** Makes the emergency region at [regionUrl] answer new calls with 503 (or work again). */
    fun failEmergencyRegion(regionUrl: String, failing: Boolean = true) = synchronized(lock) {
        if (failing) state.failingRegions += regionUrl.trimEnd('/') else state.failingRegions -= regionUrl.trimEnd('/')
    }

    // ---- what reached the server, for a run to read back ----

    /** The id of [user]'s newest open session, or null while the user has none. */
    fun sessionOf(user: String): String? = synchronized(lock) {
        state.sessions.values.lastOrNull { it.open && state.users[it.userId]?.name == user }?.id
    }

    /** The events of a conversation as JSON texts, oldest first. */
    fun events(conversationId: String): List<String> = synchronized(lock) { state.conversation(conversationId).events.map { it.toString() } }
}
