// Stand-in for the solvidor conversation service's socket side: socket.io sessions made from the
// token the client connects with, and the events the service pushes to them.
package server

import io.socket.socketio.server.SocketIoServer
import io.socket.socketio.server.SocketIoSocket
import kotlinx.serialization.json.JsonObject
import org.json.JSONObject
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

internal class Sockets(
    private val lock: Any,
    private val s: ServerState,
    private val timer: ScheduledExecutorService,
) {
    fun attach(io: SocketIoServer) {
        io.namespace("/").on("connection") { args -> onConnect(args[0] as SocketIoSocket) }
    }

    /**
     * A new socket: its token names the user; a known session_id of that user is taken up again
     * (with the events it missed), otherwise a new session starts. A bad token gets the error event.
     */
    private fun onConnect(socket: SocketIoSocket) = synchronized(lock) {
        val query = socket.initialQuery
        val token = query["token"]
        val claims = try {
            readToken(token)
        } catch (e: ServerError) {
            socket.send(e.code, JSONObject())
            return@synchronized
        }
        val user = s.userByName(claims.user)
        val sessionId = query["session_id"]?.takeIf { it.isNotEmpty() }
        val session = if (sessionId != null) {
            val known = s.sessions[sessionId]
            if (known == null || !known.open || known.userId != user.id) {
                socket.send("session:invalid", JSONObject())
                return@synchronized
            }
            known.also { it.token = token!! }
        } else {
            Session(newId(), user.id, token!!, claims.applicationId ?: "kride").also { s.sessions[it.id] = it }
        }
        session.socket = socket
        val pending = session.pending.toList()
        session.pending.clear()
        send(socket, "session:success", jo("body" to jo(
            "id" to session.id, "user_id" to user.id, "name" to user.name, "api_key" to session.applicationId,
            "pending_events" to pending.takeIf { it.isNotEmpty() },
        )))

        socket.on("disconnect") { synchronized(lock) { if (session.socket === socket) session.socket = null } }
        socket.on("session:logout") {
            synchronized(lock) {
                session.open = false
                send(socket, "session:logged-out", jo())
            }
            closeLater(socket)
        }
        socket.on("session:update-token") { args ->
            synchronized(lock) {
                val body = (args.getOrNull(0) as? JSONObject)?.optJSONObject("body")
                val newToken = body?.optString("token")
                val ok = runCatching { readToken(newToken).user == user.name }.getOrDefault(false)
                if (ok) {
                    session.token = newToken!!
                    send(socket, "session:update-token:success", jo())
                } else {
                    send(socket, "system:error:invalid-token", jo())
                }
            }
        }
    }

    private fun send(socket: SocketIoSocket, type: String, payload: JsonObject) =
        socket.send(type, JSONObject(payload.toString()))

    /** Runs [block] under the lock a moment later, once the request that led to it has been answered. */
    fun later(block: () -> Unit) {
        timer.schedule({ synchronized(lock) { block() } }, 300, TimeUnit.MILLISECONDS)
    }

    private fun closeLater(socket: SocketIoSocket) {
        timer.schedule({ socket.disconnect(true) }, 300, TimeUnit.MILLISECONDS)
    }

    /** Pushes an event to one session, or keeps it for the session's next connect. */
    fun deliver(session: Session, type: String, payload: JsonObject) {
        if (!session.open) return
        val socket = session.socket
        if (socket != null) send(socket, type, payload) else session.pending += payload.plus("type" to type)
    }

    fun toUser(userId: String, type: String, payload: JsonObject) =
        s.sessions.values.filter { it.userId == userId }.forEach { deliver(it, type, payload) }

    /**
     * Pushes a conversation event to the sessions of the conversation's present members (and of
     * [also]), leaving out [except], as the event's `type` with `cid` in place of `conversation_id`.
     */
    fun toConversation(conv: Conversation, event: JsonObject, except: String? = null, also: String? = null) {
        val payload = JsonObject(event - "conversation_id" - "type").plus("cid" to conv.id)
        val type = event.str("type")!!
        val userIds = conv.members.values.filter { it.state != "LEFT" }.map { it.userId }.toMutableSet()
        also?.let { userIds += it }
        except?.let { userIds -= it }
        userIds.forEach { toUser(it, type, payload) }
    }

    /** Ends a session from the service side: session:terminated, then the socket is closed. */
    fun terminate(session: Session) {
        deliver(session, "session:terminated", jo())
        session.open = false
        session.socket?.let { closeLater(it) }
    }
}
