// Stand-in for the solvidor conversation/emergency service: what the replacement server keeps in
// memory (users, sessions, conversations, members, legs, knockers, devices, events, emergency
// calls) and the JSON views the client decodes.
package server

import kotlinx.serialization.json.JsonObject
import java.util.concurrent.LinkedBlockingQueue

class User(val id: String, val name: String, var displayName: String? = null, val created: String = now()) {
    fun json() = jo(
        "id" to id, "name" to name, "display_name" to displayName,
        "timestamp" to jo("created" to created),
    )
}

class Session(val id: String, val userId: String, var token: String, val applicationId: String) {
    /** The socket.io socket while the client is connected; events wait in [pending] otherwise. */
    var socket: io.socket.socketio.server.SocketIoSocket? = null
    var open = true
    val pending = mutableListOf<JsonObject>()
}

class Member(
    val id: String,
    val cid: String,
    val userId: String,
    var state: String,
    var channel: JsonObject,
) {
    val timestamp = mutableMapOf<String, String>()
    var invitedBy: String? = null

    fun json(user: User) = jo(
        "id" to id, "state" to state, "channel" to channel, "timestamp" to timestamp.toMap(),
        "initiator" to invitedBy?.let { jo("invited" to jo("member_id" to it)) },
        "_embedded" to jo("user" to user.json()),
    )
}

class Leg(
    val id: String,
    var cid: String?,
    var memberId: String?,
    val direction: String,
    val from: JsonObject,
    val to: JsonObject,
    var offer: String?,
) {
    var status = "started"
        private set
    var answer: String? = null
    val start: String = now()
    var end: String? = null
    var muted = false
    var earmuffed = false
    val history = mutableListOf<JsonObject>()

    fun moveTo(value: String) {
        status = value
        history += jo("status" to value, "date" to now())
        if (value == "completed" || value == "failed") end = end ?: now()
    }

    fun json() = jo(
        "id" to id, "conversation_id" to (cid ?: ""), "status" to status,
        "start_time" to start, "end_time" to (end ?: ""), "direction" to direction, "type" to "app",
        "from" to from, "to" to to,
        "media_state" to jo("mute" to muted, "earmuff" to earmuffed),
    )
}

class Conversation(val id: String, var name: String) {
    var displayName: String? = null
    var imageUrl: String? = null
    var properties: JsonObject? = null
    var state = "ACTIVE"
    val created = now()
    var updated: String? = null
    val members = linkedMapOf<String, Member>()
    val events = mutableListOf<JsonObject>()
    val legs = mutableListOf<String>()

    fun json(me: JsonObject? = null) = jo(
        "id" to id, "name" to name, "display_name" to displayName, "image_url" to imageUrl,
        "state" to state, "timestamp" to jo("created" to created, "updated" to updated),
        "properties" to properties, "_embedded" to me?.let { jo("member" to it) },
        // A call's conversation has media; conversation-wide mute, recording etc. are not kept here.
        "media_state" to jo("mute" to false, "earmuff" to false).takeIf { legs.isNotEmpty() },
    )
}

class Knocker(val id: String, val userId: String, val cid: String, val legId: String?, val body: JsonObject)

class EmergencyCall(val id: String, val region: String, val to: String, val from: String) {
    var reconnectToken = ""
    var present = false
    var ended = false
    val events = LinkedBlockingQueue<JsonObject>()
}

/** Everything the server holds; every access goes through [SolvidorServer]'s lock. */
class ServerState {
    val users = linkedMapOf<String, User>()
    val sessions = linkedMapOf<String, Session>()
    val conversations = linkedMapOf<String, Conversation>()
    val legs = linkedMapOf<String, Leg>()
    val knockers = linkedMapOf<String, Knocker>()
    val devices = linkedMapOf<String, JsonObject>()
    val emergencyCalls = linkedMapOf<String, EmergencyCall>()
    val failingRegions = mutableSetOf<String>()

    fun userByName(name: String): User =
        users.values.firstOrNull { it.name == name } ?: User(newId("USR-"), name).also { users[it.id] = it }

    fun user(idOrName: String): User =
        users[idOrName] ?: users.values.firstOrNull { it.name == idOrName }
            ?: throw notFound("user:error:not-found", "user $idOrName")

    fun conversation(idOrName: String): Conversation =
        conversations[idOrName] ?: conversations.values.firstOrNull { it.name == idOrName }
            ?: throw notFound("conversation:error:not-found", "conversation $idOrName")

    fun member(conv: Conversation, mid: String): Member =
        conv.members[mid] ?: throw notFound("member:error:not-found", "member $mid")

    /** The user's newest member in the conversation. */
    fun memberOf(conv: Conversation, userId: String): Member? =
        conv.members.values.lastOrNull { it.userId == userId }

    fun leg(legId: String): Leg = legs[legId] ?: throw notFound("leg:error:not-found", "leg $legId")

    fun memberJson(m: Member) = m.json(users.getValue(m.userId))

    fun addMember(conv: Conversation, user: User, state: String, channel: JsonObject): Member {
        val m = Member(newId("MEM-"), conv.id, user.id, state, channel)
        m.timestamp[state.lowercase()] = now()
        conv.members[m.id] = m
        return m
    }

    /** Appends a conversation event with the next id, as the REST history and the sockets show it. */
    fun addEvent(conv: Conversation, type: String, from: Member?, body: JsonObject): JsonObject {
        val event = jo(
            "id" to (conv.events.size + 1), "type" to type, "timestamp" to now(),
            "from" to from?.id, "conversation_id" to conv.id, "body" to body,
            "_embedded" to from?.let {
                val u = users.getValue(it.userId)
                jo("from_member" to jo("id" to it.id, "name" to u.name, "display_name" to u.displayName),
                    "from_user" to jo("id" to u.id, "name" to u.name, "display_name" to u.displayName))
            },
        )
        conv.events += event
        conv.updated = event.str("timestamp")
        return event
    }

    /** A member event's body: the member, their user and their channel. */
    fun memberBody(m: Member, vararg extra: Pair<String, Any?>): JsonObject = jo(
        "member_id" to m.id, "user" to users.getValue(m.userId).json(), "channel" to m.channel,
        "timestamp" to m.timestamp.toMap(), *extra,
    )
}
