// Stand-in for the solvidor conversation service's REST side: the paths of the library's own
// CSEndPoints table, answered from the server's in-memory state.
package server

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HttpEndpoints
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** One HTTP request as the handlers see it. */
internal class Req(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val body: String,
    val auth: String?,
    val base: String,
)

/** A path of an endpoint table, with its parameters read back out of a request path. */
internal class Route(val method: String, endpoint: (List<String>) -> HttpEndpoints, arity: Int, val handle: (Req, List<String>) -> JsonElement) {
    private val order: List<Int>
    private val regex: Regex

    init {
        // The endpoint is built with markers for its parameters; the url it gives is the pattern.
        val markers = List(arity) { "\u0001$it\u0001" }
        val url = endpoint(markers).url()
        val found = Regex("\u0001(\\d)\u0001").findAll(url).toList()
        order = found.map { it.groupValues[1].toInt() }
        val sb = StringBuilder("^")
        var at = 0
        found.forEach { sb.append(Regex.escape(url.substring(at, it.range.first))).append("([^/]+)"); at = it.range.last + 1 }
        regex = Regex(sb.append(Regex.escape(url.substring(at))).append("/?$").toString())
    }

    fun match(method: String, path: String): List<String>? {
        if (method != this.method) return null
        val m = regex.matchEntire(path) ?: return null
        val params = MutableList(order.size) { "" }
        order.forEachIndexed { group, index -> params[index] = m.groupValues[group + 1] }
        return params
    }
}

internal class ConversationApi(private val s: ServerState, private val sockets: Sockets, private val calls: Calls) {

    private fun caller(req: Req): User = s.userByName(readToken(req.auth).user)

    private val empty = JsonObject(emptyMap())

    val routes = listOf(
        // knockers and legs
        Route("POST", { CSEndPoints.Knockers() }, 0) { r, _ -> knock(r) },
        Route("DELETE", { CSEndPoints.Knocker(it[0]) }, 1) { r, p -> caller(r); deleteKnocker(p[0]) },
        Route("POST", { CSEndPoints.Legs() }, 0) { r, _ -> postLeg(r) },
        Route("GET", { CSEndPoints.Leg(it[0]) }, 1) { r, p -> caller(r); s.leg(p[0]).json() },
        Route("POST", { CSEndPoints.RTCAnswer(it[0], it[1]) }, 2) { r, p -> rtcAnswer(r, p[0], p[1]) },
        Route("POST", { CSEndPoints.RtcReconnect(it[0], it[1]) }, 2) { r, p -> rtcReconnect(r, p[0], p[1]) },
        // sessions, devices, users
        Route("PUT", { CSEndPoints.Sessions(it[0]) }, 1) { r, p -> updateSession(r, p[0]) },
        Route("PUT", { CSEndPoints.Devices(it[0]) }, 1) { r, p -> putDevice(r, p[0]) },
        Route("DELETE", { CSEndPoints.Devices(it[0]) }, 1) { r, p -> caller(r); s.devices.remove(p[0]) ?: throw notFound("device:error:not-found", "device ${p[0]}"); empty },
        Route("GET", { CSEndPoints.User(it[0]) }, 1) { r, p -> caller(r); s.user(p[0]).json() },
        Route("GET", { CSEndPoints.UserConversations(it[0]) }, 1) { r, p -> userConversations(r, p[0]) },
        // conversations
        Route("POST", { CSEndPoints.Conversations() }, 0) { r, _ -> createConversation(r) },
        Route("GET", { CSEndPoints.Conversation(it[0]) }, 1) { r, p -> getConversation(r, p[0]) },
        Route("PATCH", { CSEndPoints.Conversation(it[0]) }, 1) { r, p -> updateConversation(r, p[0]) },
        Route("DELETE", { CSEndPoints.Conversation(it[0]) }, 1) { r, p -> caller(r); s.conversations.remove(s.conversation(p[0]).id); empty },
        // members: "me" before a member id
        Route("GET", { CSEndPoints.ConversationMemberMe(it[0]) }, 1) { r, p -> myMember(r, p[0]) },
        Route("POST", { CSEndPoints.ConversationMembers(it[0]) }, 1) { r, p -> addMember(r, p[0]) },
        Route("GET", { CSEndPoints.ConversationMembers(it[0]) }, 1) { r, p -> caller(r); page(r, "members", s.conversation(p[0]).members.values.map { s.memberJson(it) }) },
        Route("GET", { CSEndPoints.ConversationMember(it[0], it[1]) }, 2) { r, p -> caller(r); s.memberJson(s.member(s.conversation(p[0]), p[1])) },
        Route("PUT", { CSEndPoints.ConversationMember(it[0], it[1]) }, 2) { r, p -> joinMember(r, p[0], p[1]) },
        Route("DELETE", { CSEndPoints.ConversationMember(it[0], it[1], "v0.2") }, 2) { r, p -> kickMember(r, p[0], p[1]) },
        Route("DELETE", { CSEndPoints.ConversationMember(it[0], it[1]) }, 2) { r, p -> kickMember(r, p[0], p[1]) },
        // events and legs of a conversation
        Route("POST", { CSEndPoints.ConversationEvents(it[0]) }, 1) { r, p -> postEvent(r, p[0]) },
        Route("GET", { CSEndPoints.ConversationEvents(it[0]) }, 1) { r, p -> getEvents(r, p[0]) },
        Route("DELETE", { CSEndPoints.ConversationEvent(it[0], it[1]) }, 2) { r, p -> deleteEvent(r, p[0], p[1]) },
        Route("GET", { CSEndPoints.ConversationLegs(it[0]) }, 1) { r, p -> caller(r); val c = s.conversation(p[0]); page(r, "legs", c.legs.mapNotNull { s.legs[it]?.json() }) },
    )

    /** A page of [items] by page_size, order and an offset cursor, with next/prev links carrying cursor=. */
    private fun page(req: Req, key: String, items: List<JsonObject>): JsonObject {
        val size = req.query["page_size"]?.toIntOrNull()?.coerceIn(1, 100) ?: 10
        val ordered = if (req.query["order"].equals("desc", ignoreCase = true)) items.reversed() else items
        val from = req.query["cursor"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        fun href(cursor: Int) = req.base + req.path + "?" +
            (req.query - "cursor" + ("cursor" to cursor.toString())).entries.joinToString("&") { "${it.key}=${it.value}" }
        return jo(
            "page_size" to size,
            "_embedded" to jo(key to ordered.drop(from).take(size)),
            "_links" to jo(
                "next" to (from + size).takeIf { it < ordered.size }?.let { jo("href" to href(it)) },
                "prev" to from.takeIf { it > 0 }?.let { jo("href" to href(maxOf(0, it - size))) },
            ),
        )
    }

    private fun userConversations(req: Req, uid: String): JsonElement {
        caller(req)
        val user = s.user(uid)
        val list = s.conversations.values.mapNotNull { c ->
            s.memberOf(c, user.id)?.takeIf { it.state != "LEFT" }?.let { c.json(s.memberJson(it)) }
        }
        return page(req, "conversations", list)
    }

    private fun updateSession(req: Req, sessionId: String): JsonElement {
        val claims = readToken(req.auth)
        val session = s.sessions[sessionId]?.takeIf { it.open } ?: throw notFound("session:error:not-found", "session $sessionId")
        if (s.users.getValue(session.userId).name != claims.user) {
            throw ServerError(403, "session:error:invalid-user", "Forbidden", "the token names another user")
        }
        session.token = req.auth!!
        return jo("session_id" to session.id)
    }

    private fun putDevice(req: Req, deviceId: String): JsonElement {
        val user = caller(req)
        val body = parseObject(req.body)
        val type = body.str("device_type") ?: throw badRequest("device:error:validation-fail", "device_type is required")
        s.devices[deviceId] = body.plus("user_id" to user.id)
        return jo("device_type" to type)
    }

    // conversations

    private fun createConversation(req: Req): JsonElement {
        caller(req)
        val body = parseObject(req.body)
        val name = body.str("name") ?: newId("NAM-")
        if (s.conversations.values.any { it.name == name }) {
            throw ServerError(409, "conversation:error:duplicate-name", "Conflict", "the name $name is taken")
        }
        val conv = Conversation(newId("CON-"), name).apply {
            displayName = body.str("display_name")
            imageUrl = body.str("image_url")
            properties = body.obj("properties")
        }
        s.conversations[conv.id] = conv
        return jo("id" to conv.id, "name" to conv.name, "state" to conv.state, "display_name" to conv.displayName)
    }

    private fun getConversation(req: Req, cid: String): JsonElement {
        val user = caller(req)
        val conv = s.conversation(cid)
        return conv.json(s.memberOf(conv, user.id)?.let { s.memberJson(it) })
    }

    private fun updateConversation(req: Req, cid: String): JsonElement {
        val user = caller(req)
        val conv = s.conversation(cid)
        val body = parseObject(req.body)
        body.str("name")?.let { conv.name = it }
        if (body.has("display_name")) conv.displayName = body.str("display_name")
        if (body.has("image_url")) conv.imageUrl = body.str("image_url")
        body.obj("properties")?.let { conv.properties = JsonObject((conv.properties ?: empty) + it) }
        conv.updated = now()
        return conv.json(s.memberOf(conv, user.id)?.let { s.memberJson(it) })
    }

    // members

    private fun myMember(req: Req, cid: String): JsonElement {
        val user = caller(req)
        val conv = s.conversation(cid)
        return s.memberJson(s.memberOf(conv, user.id) ?: throw notFound("member:error:not-found", "your member in $cid"))
    }

    /** Join (state joined, the caller) or invite (state invited, a user by name) a conversation. */
    private fun addMember(req: Req, cid: String): JsonElement {
        val me = caller(req)
        val conv = s.conversation(cid)
        val body = parseObject(req.body)
        val state = (body.str("state") ?: "joined").uppercase()
        if (state != "JOINED" && state != "INVITED") throw badRequest("member:error:validation-fail", "state must be joined or invited")
        val userJson = body.obj("user") ?: throw badRequest("member:error:validation-fail", "user is required")
        val user = (userJson.str("id") ?: userJson.str("name"))?.let { s.user(it) } ?: me
        val invited = s.memberOf(conv, user.id)?.takeIf { it.state == "INVITED" && state == "JOINED" && user.id == me.id }
        if (invited != null) return joinMember(req, conv.id, invited.id)
        if (s.memberOf(conv, user.id)?.state?.let { it != "LEFT" } == true) {
            throw badRequest("conversation:error:invalid-member-state", "${user.name} is already a member")
        }
        val member = s.addMember(conv, user, state, body.obj("channel") ?: jo("type" to "app"))
        val inviter = s.memberOf(conv, me.id)?.takeIf { it.userId != user.id }
        member.invitedBy = inviter?.id
        val type = if (state == "JOINED") "member:joined" else "member:invited"
        val event = s.addEvent(conv, type, inviter ?: member, s.memberBody(member,
            "media" to jo("audio_settings" to jo("enabled" to false)).takeIf { state == "INVITED" }))
        sockets.toConversation(conv, event, also = user.id)
        return s.memberJson(member)
    }

    private fun joinMember(req: Req, cid: String, mid: String): JsonElement {
        caller(req)
        val conv = s.conversation(cid)
        val member = s.member(conv, mid)
        if (member.state == "LEFT") throw badRequest("conversation:error:invalid-member-state", "member $mid has left")
        val body = parseObject(req.body)
        if (member.state != "JOINED") {
            member.state = "JOINED"
            member.timestamp["joined"] = now()
            body.obj("channel")?.let { member.channel = JsonObject(member.channel + it) }
            sockets.toConversation(conv, s.addEvent(conv, "member:joined", member, s.memberBody(member)))
        }
        return s.memberJson(member)
    }

    private fun kickMember(req: Req, cid: String, mid: String): JsonElement {
        val me = caller(req)
        val conv = s.conversation(cid)
        val member = s.member(conv, mid)
        if (member.state == "LEFT") throw badRequest("conversation:error:invalid-member-state", "member $mid has already left")
        val reason = req.query["reason_code"]?.let { jo("code" to it, "text" to req.query["reason_text"]) }
        // A joined member hanging up itself hears rtc:hangup on its open leg while its call is still in its state.
        if (member.userId == me.id && member.state == "JOINED") conv.legs.mapNotNull { s.legs[it] }
            .filter { it.memberId == member.id && it.end == null }.forEach { calls.rtcHangup(conv, it, member, "LOCAL_HANGUP", "local hangup", 200) }
        calls.leave(conv, member, reason)
        return empty
    }

    // events

    private fun postEvent(req: Req, cid: String): JsonElement {
        val me = caller(req)
        val conv = s.conversation(cid)
        val body = parseObject(req.body)
        val type = body.str("type") ?: throw badRequest("event:error:validation-fail", "type is required")
        val from = body.str("from")?.let { s.member(conv, it) } ?: s.memberOf(conv, me.id)
        if (from == null || from.userId != me.id || from.state != "JOINED") {
            throw ServerError(403, "conversation:error:not-joined", "Forbidden", "only a joined member can post to $cid")
        }
        val content = body.obj("body") ?: empty
        return when {
            type == "ephemeral" -> {
                val event = jo("type" to type, "timestamp" to now(), "from" to from.id, "body" to content)
                sockets.toConversation(conv, event, except = me.id)
                event
            }
            type == "message" -> {
                if (content.str("message_type") == null) throw badRequest("event:error:validation-fail", "message_type is required")
                val event = s.addEvent(conv, type, from, content)
                sockets.toConversation(conv, event, except = me.id)
                event
            }
            type == "message:seen" || type == "message:delivered" -> {
                val target = content["event_id"].intValue()?.let { conv.events.getOrNull(it - 1) }
                    ?.takeIf { it.str("type") == "message" }
                    ?: throw notFound("event:error:not-found", "event ${content["event_id"]}")
                val key = if (type == "message:seen") "seen_by" else "delivered_to"
                val state = target.obj("state") ?: empty
                val marks = JsonObject((state.obj(key) ?: empty) + (from.id to JsonPrimitive(now())))
                conv.events[target["id"].intValue()!! - 1] = target.plus("state" to JsonObject(state + (key to marks)))
                val event = s.addEvent(conv, type, from, content)
                sockets.toConversation(conv, event, except = me.id)
                event
            }
            type.startsWith("audio:") -> audioEvent(conv, type, from, content)
            type.startsWith("custom:") -> s.addEvent(conv, type, from, content).also { sockets.toConversation(conv, it, except = me.id) }
            else -> throw badRequest("event:error:invalid-type", "unknown event type $type")
        }
    }

    /** Mute, earmuff, DTMF and say: kept on the leg they name and told to every member. */
    private fun audioEvent(conv: Conversation, type: String, from: Member, content: JsonObject): JsonElement {
        val legId = content.str("rtc_id") ?: content.obj("channel")?.str("id")
        val leg = legId?.let { s.leg(it) }
        when (type) {
            "audio:mute:on", "audio:mute:off" -> leg?.muted = type.endsWith(":on")
            "audio:earmuff:on", "audio:earmuff:off" -> leg?.earmuffed = type.endsWith(":on")
            "audio:dtmf" -> if (content.str("digit").isNullOrEmpty()) throw badRequest("event:error:validation-fail", "digit is required")
            "audio:say" -> if (content.str("text").isNullOrEmpty() && content.str("ssml").isNullOrEmpty()) {
                throw badRequest("event:error:validation-fail", "text is required")
            }
            else -> throw badRequest("event:error:invalid-type", "unknown event type $type")
        }
        if (type.startsWith("audio:mute") || type.startsWith("audio:earmuff")) leg ?: throw badRequest("event:error:validation-fail", "rtc_id is required")
        val event = s.addEvent(conv, type, from, content)
        sockets.toConversation(conv, event)
        return event.plus("_links" to jo("self" to jo("href" to "/events/${event["id"]}")))
    }

    private fun getEvents(req: Req, cid: String): JsonElement {
        caller(req)
        val conv = s.conversation(cid)
        val q = req.query
        val types = q["event_type"]?.split(",")?.filter { it.isNotEmpty() }?.toSet()
        val start = q["start_id"]?.toIntOrNull() ?: 1
        val end = q["end_id"]?.toIntOrNull() ?: Int.MAX_VALUE
        val excludeDeleted = q["exclude_deleted_events"] == "true"
        val list = conv.events.filter { e ->
            val id = e["id"].intValue()!!
            id in start..end &&
                // Seen and delivered marks stand in the message's state; their own records are bookkeeping.
                e.str("type") != "message:seen" && e.str("type") != "message:delivered" &&
                (types == null || e.str("type") in types) &&
                !(excludeDeleted && e.obj("body")?.obj("timestamp")?.has("deleted") == true)
        }
        return page(req, "events", list)
    }

    private fun deleteEvent(req: Req, cid: String, eventId: String): JsonElement {
        val me = caller(req)
        val conv = s.conversation(cid)
        val index = (eventId.toIntOrNull() ?: 0) - 1
        val target = conv.events.getOrNull(index) ?: throw notFound("event:error:not-found", "event $eventId")
        val from = req.query["from"]?.let { s.member(conv, it) } ?: s.memberOf(conv, me.id)
        if (from?.id != target.str("from")) throw ServerError(403, "event:error:not-owner", "Forbidden", "only the sender can delete event $eventId")
        val body = target.obj("body") ?: empty
        conv.events[index] = target.plus("body" to body.plus("timestamp" to jo("deleted" to now())))
        sockets.toConversation(conv, s.addEvent(conv, "event:delete", from, jo("event_id" to index + 1)))
        return empty
    }

    // calls

    private fun postLeg(req: Req): JsonElement {
        val me = caller(req)
        val body = parseObject(req.body)
        val offer = body.obj("body")?.obj("offer")?.str("sdp") ?: throw badRequest("rtc:error:validation-fail", "offer sdp is required")
        val leg = Leg(newId(), null, null, "outbound", jo("type" to "app", "user" to me.name), jo("type" to "app"), offer)
        leg.answer = sdpAnswer(offer)
        s.legs[leg.id] = leg
        return jo("rtc_id" to leg.id, "sdp" to leg.answer)
    }

    /** A server call: a conversation with the caller joined on their leg, ringing whom `to` names. */
    private fun knock(req: Req): JsonElement {
        val me = caller(req)
        val body = parseObject(req.body)
        val channel = body.obj("channel") ?: throw badRequest("knocking:error:validation-fail", "channel is required")
        val to = channel.obj("to") ?: throw badRequest("knocking:error:validation-fail", "channel.to is required")
        val legId = channel.str("id")
        val leg = legId?.let { s.leg(it) }
        val callee = to.str("user")?.takeIf { to.str("type") == "app" }?.let { s.user(it) }
        val conv = Conversation(newId("CON-"), newId("CALL-")).also { s.conversations[it.id] = it }
        val knocker = Knocker(newId("knocker:"), me.id, conv.id, legId, body)
        s.knockers[knocker.id.removePrefix("knocker:")] = knocker
        val memberChannel = jo("type" to "app", "id" to legId, "knocking_id" to knocker.id,
            "from" to jo("type" to "app", "user" to me.name), "to" to to)
        val member = s.addMember(conv, me, "JOINED", memberChannel)
        leg?.let { it.cid = conv.id; it.memberId = member.id; conv.legs += it.id; it.moveTo("ringing") }
        sockets.toConversation(conv, s.addEvent(conv, "member:joined", member, s.memberBody(member)))
        callee?.let { calls.ring(conv, it, jo("type" to "app", "user" to me.name)) }
        return jo("id" to knocker.id)
    }

    private fun deleteKnocker(id: String): JsonElement {
        val knocker = s.knockers.remove(id.removePrefix("knocker:")) ?: throw notFound("knocking:error:not-found", "knocker $id")
        s.conversations[knocker.cid]?.let { conv ->
            conv.members.values.filter { it.state != "LEFT" }.forEach { calls.leave(conv, it, jo("code" to "LOCAL_CANCEL")) }
        }
        return empty
    }

    private fun rtcAnswer(req: Req, cid: String, legId: String): JsonElement {
        val me = caller(req)
        val conv = s.conversation(cid)
        val leg = s.leg(legId)
        val body = parseObject(req.body)
        val answer = body.obj("body")?.get("answer").text() ?: throw badRequest("rtc:error:validation-fail", "answer is required")
        val member = body.str("from")?.let { s.member(conv, it) } ?: s.memberOf(conv, me.id)
        if (leg.cid != conv.id || member == null || member.userId != me.id || member.state == "LEFT") {
            throw badRequest("rtc:error:invalid-state", "leg $legId cannot be answered by this member")
        }
        leg.answer = answer
        // The client makes the call from this answer's response: the legs turn answered after it.
        sockets.later { calls.answered(conv) }
        return jo("id" to leg.id)
    }

    private fun rtcReconnect(req: Req, cid: String, legId: String): JsonElement {
        caller(req)
        val conv = s.conversation(cid)
        val leg = s.leg(legId)
        if (leg.cid != conv.id || leg.status == "completed") throw badRequest("rtc:error:invalid-state", "leg $legId cannot reconnect")
        val offer = parseObject(req.body).obj("body")?.obj("offer")?.str("sdp") ?: throw badRequest("rtc:error:validation-fail", "offer sdp is required")
        leg.offer = offer
        leg.answer = sdpAnswer(offer)
        leg.memberId?.let { conv.members[it] }?.let { m ->
            sockets.toUser(m.userId, "rtc:answer", jo("cid" to conv.id, "timestamp" to now(), "body" to jo("rtc_id" to leg.id, "answer" to leg.answer)))
        }
        return jo("id" to leg.id)
    }
}
