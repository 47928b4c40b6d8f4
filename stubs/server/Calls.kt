// Stand-in for the solvidor conversation service's call handling: ringing a user, leg status,
// members leaving and a call's end, told to the members' sockets.
package server

import kotlinx.serialization.json.JsonObject

internal class Calls(private val s: ServerState, private val sockets: Sockets) {

    /** Rings [user] in [conv]: an invited member on a new inbound leg, told by member:invited with an SDP offer. */
    fun ring(conv: Conversation, user: User, from: JsonObject): Leg {
        val to = jo("type" to "app", "user" to user.name)
        val leg = Leg(newId(), conv.id, null, "inbound", from, to, sdpOffer())
        s.legs[leg.id] = leg
        conv.legs += leg.id
        val member = s.addMember(conv, user, "INVITED", jo("type" to "app", "id" to leg.id, "from" to from, "to" to to))
        leg.memberId = member.id
        leg.moveTo("ringing")
        val event = s.addEvent(conv, "member:invited", null, s.memberBody(member,
            "conversation" to jo("conversation_id" to conv.id, "name" to conv.name, "display_name" to conv.displayName),
            "media" to jo("audio_settings" to jo("enabled" to true, "earmuffed" to false, "muted" to false)),
            "sdp" to leg.offer,
        ))
        sockets.toConversation(conv, event)
        return leg
    }

    /** Records a leg's status and tells the conversation (leg:status:update). */
    fun legStatus(leg: Leg, status: String) {
        leg.moveTo(status)
        val conv = leg.cid?.let { s.conversations[it] } ?: return
        sockets.toConversation(conv, jo(
            "type" to "leg:status:update", "id" to conv.events.size + 1, "cid" to conv.id, "timestamp" to now(),
            "body" to jo("direction" to leg.direction, "leg_id" to leg.id, "status" to status, "type" to "app",
                "statusHistory" to leg.history.toList()),
        ))
    }

    /** The invited member took the call: every leg still ringing in it is answered. */
    fun answered(conv: Conversation) {
        conv.legs.mapNotNull { s.legs[it] }.filter { it.status == "ringing" || it.status == "started" }.forEach { legStatus(it, "answered") }
    }

    /** A member leaves; in a call (a conversation with legs) that ends the call for everyone. */
    fun leave(conv: Conversation, member: Member, reason: JsonObject?, endsCall: Boolean = true) {
        member.state = "LEFT"
        member.timestamp["left"] = now()
        sockets.toConversation(conv, s.addEvent(conv, "member:left", member, s.memberBody(member, "reason" to reason)), also = member.userId)
        if (endsCall && conv.legs.isNotEmpty()) end(conv, reason)
    }

    /** Ends a call: its open legs complete, its other members leave, the conversation turns inactive. */
    fun end(conv: Conversation, reason: JsonObject?) {
        conv.state = "INACTIVE"
        conv.legs.mapNotNull { s.legs[it] }.filter { it.end == null }.forEach { legStatus(it, "completed") }
        conv.members.values.filter { it.state != "LEFT" }.forEach { leave(conv, it, reason, endsCall = false) }
    }

    /**
     * The far side hangs up [leg]'s call: the call ends (member:left with the reason, legs
     * completed), then each app member on a leg still ringing or answered gets rtc:hangup, which
     * the client reads against the member's Left state (a ringing invite turns into a cancel).
     */
    fun hangUp(leg: Leg, code: String, text: String, sipCode: Int) {
        val conv = leg.cid?.let { s.conversations[it] } ?: throw notFound("conversation:error:not-found", "the call of leg ${leg.id}")
        val reason = jo("code" to code, "text" to text)
        val open = conv.legs.mapNotNull { s.legs[it] }.filter { it.end == null && (it.status == "answered" || it.status == "ringing") }
        end(conv, reason)
        open.forEach { l -> l.memberId?.let { conv.members[it] }?.let { rtcHangup(conv, l, it, code, text, sipCode) } }
    }

    /** Tells [m]'s user that its leg [l] hung up (rtc:hangup with the reason). */
    fun rtcHangup(conv: Conversation, l: Leg, m: Member, code: String, text: String, sipCode: Int) {
        sockets.toUser(m.userId, "rtc:hangup", jo(
            "id" to conv.events.size + 1, "cid" to conv.id, "timestamp" to now(),
            "body" to jo(
                "channel" to m.channel, "bandwidth" to jo("bytes_in" to 0, "bytes_out" to 0),
                "reason" to jo("text" to text, "code" to code, "sip_code" to sipCode),
                "quality" to jo(), "direction" to l.direction,
            ),
        ))
    }
}
