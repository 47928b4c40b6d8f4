/*
 * Checks how socket events and stored event history are decoded from JSON. A table pairs each
 * socket event type and body with the simple name of the class it decodes to, and of the public
 * conversation event it converts to. One loop checks every row, and then a single message is
 * checked field by field. Further tests check that an unknown socket type is thrown as ignored.
 * The history test checks that the events page decodes its stored types, keeps each member's
 * latest state and rejects a type that history does not hold.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.EventStateType
import com.solvidor.clientcore.core.api.models.MessageTextEvent
import com.solvidor.clientcore.core.middlewares.ws.IgnoredSerializerException
import com.solvidor.clientcore.utils.jsonSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class EventDecodingTest {
    // The socket event parse middleware decodes with this configuration.
    private val socketJson = Json { ignoreUnknownKeys = true }

    private val user = """{"id":"USR-1","name":"alice"}"""
    private val channel = """{"id":"LEG-1","type":"app"}"""
    /**
     * Starts with a quoted key and has no braces around it, so it is inserted as a member of an
     * event object rather than as a value.
     */
    private val embedded = """"_embedded":{"from_member":{"id":"MEM-2"},"from_user":{"id":"USR-2","name":"bob"}}"""
    /**
     * The body shared by the delete event and the message state events.
     */
    private val stateBody = """{"event_id":5}"""

    // type, body -> decoded class, public event class (null: not a conversation event)
    private val socketEvents = listOf(
        Triple("session:success", """{"id":"S-1","user_id":"USR-1","name":"alice","api_key":"k"}""", "SessionSuccessEvent" to null),
        Triple("member:media", """{"channel":$channel}""", "MemberMediaEvent" to null),
        Triple("member:invited", """{"conversation":{"conversation_id":"CON-1","name":"c"},"member_id":"MEM-1",
            "user":$user,"media":{"audio_settings":{"enabled":true}},"channel":$channel}""",
            "MemberInvitedEvent" to "MemberInvitedConversationEvent"),
        Triple("member:joined", """{"member_id":"MEM-1","user":$user,"channel":$channel}""",
            "MemberJoinedEvent" to "MemberJoinedConversationEvent"),
        Triple("member:left", """{"member_id":"MEM-1","user":$user,"channel":$channel,"reason":{"code":"x"}}""",
            "MemberLeftEvent" to "MemberLeftConversationEvent"),
        Triple("message", """{"message_type":"text","text":"hi"}""", "MessageEvent" to "MessageTextEvent"),
        Triple("ephemeral", """{"any":1}""", "EphemeralEvent" to "EphemeralConversationEvent"),
        Triple("event:delete", stateBody, "DeleteEvent" to "EventDeleteConversationEvent"),
        Triple("message:delivered", stateBody, "MessageDeliveredSocketEvent" to "MessageDeliveredEvent"),
        Triple("message:rejected", stateBody, "MessageRejectedSocketEvent" to "MessageRejectedEvent"),
        Triple("message:submitted", stateBody, "MessageSubmittedSocketEvent" to "MessageSubmittedEvent"),
        Triple("message:undeliverable", stateBody, "MessageUndeliverableSocketEvent" to "MessageUndeliverableEvent"),
        Triple("message:seen", stateBody, "MessageSeenSocketEvent" to "MessageSeenEvent"),
        Triple("rtc:answer", """{"rtc_id":"LEG-1","answer":"sdp"}""", "RTCAnswerEvent" to null),
        Triple("rtc:hangup", """{"channel":$channel,"bandwidth":{"bytes_in":0,"bytes_out":0},
            "reason":{"text":"t","code":"REMOTE_HANGUP","sip_code":200},"quality":{},"direction":"inbound"}""", "RTCHangupEvent" to null),
        Triple("rtc:transfer", """{"was_member":"MEM-0","user_id":"USR-1","transferred_from":"CON-0","channel":$channel}""",
            "RTCTransferEvent" to null),
        Triple("audio:say", """{"text":"t","level":1,"loop":1,"queue":true,"voice_name":"v","ssml":false}""", "AudioSayEvent" to null),
        Triple("audio:say:done", "{}", "AudioSayDoneEvent" to null),
        Triple("audio:mute:on", """{"rtc_id":"LEG-1"}""", "AudioMuteOnEvent" to null),
        Triple("audio:mute:off", """{"rtc_id":"LEG-1"}""", "AudioMuteOffEvent" to null),
        Triple("audio:earmuff:on", """{"rtc_id":"LEG-1"}""", "AudioEarmuffOnEvent" to null),
        Triple("audio:earmuff:off", """{"rtc_id":"LEG-1"}""", "AudioEarmuffOffEvent" to null),
        Triple("audio:dtmf", """{"digit":"1","channel":{"id":"LEG-1","type":"app"}}""", "AudioDTMFEvent" to null),
        Triple("leg:status:update", """{"direction":"inbound","leg_id":"LEG-1","status":"answered","type":"app",
            "statusHistory":[{"status":"ringing","date":"d"}]}""", "LegStatusUpdateEvent" to null),
        Triple("session:update-token:success", null, "SessionUpdateTokenSuccessEvent" to null),
        Triple("session:logged-out", null, "SessionLogoutSuccessEvent" to null),
        Triple("session:terminated", null, "SessionTerminatedEvent" to null),
        Triple("session:invalid", null, "SessionInvalidEvent" to null),
        Triple("session:error:invalid", null, "SessionInvalidEvent" to null),
        Triple("system:error:expired-token", null, "SessionExpiredTokenEvent" to null),
        Triple("system:error:invalid-token", null, "SessionInvalidTokenEvent" to null),
        Triple("user:error:invalid-user", null, "SessionInvalidTokenEvent" to null),
        Triple("session:error:max-open-sessions", null, "SessionMaxOpenEvent" to null),
        Triple("system:error:permission", null, "AuthorizationErrorEvent" to null),
        Triple("custom:ping", """{"n":1}""", "CustomEvent" to "CustomConversationEvent"),
    )

    @Test
    fun everySocketEventTypeDecodesToItsEventAndConversationEvent() {
        // Each row destructures into type, body and the expected name pair; the type is the
        // assertion message, so a failing row names itself.
        for ((type, body, expected) in socketEvents) {
            // A null body leaves the body key out entirely, as for the session and error events.
            val text = """{"type":"$type","id":1,"cid":"CON-1","timestamp":"2024-01-01T00:00:00.000Z",$embedded
                ${body?.let { ""","body":$it""" } ?: ""}}"""
            val event = socketJson.decodeFromString(SocketEvent.serializer(), text)
            assertEquals(type, expected.first, event::class.simpleName)
            // Events that are not SocketConversationEvent yield null here, which matches a null
            // second name in the table.
            assertEquals(type, expected.second, (event as? SocketConversationEvent)?.toConversationEvent()?.let { it::class.simpleName })
        }
        val message = socketJson.decodeFromString(SocketEvent.serializer(),
            """{"type":"message","id":7,"cid":"CON-1","timestamp":"ts",$embedded,"body":{"message_type":"text","text":"hi"}}""")
        val public = (message as SocketConversationEvent).toConversationEvent() as MessageTextEvent
        // The conversation id comes from cid, and the sender comes from the embedded from_member
        // and from_user.
        assertEquals(listOf("CON-1", 7, "hi", "MEM-2", "bob"),
            listOf(public.conversationId, public.id, public.body.text, public.from.memberId, public.from.user?.name))
    }

    @Test
    fun anUnknownSocketEventTypeIsIgnored() {
        // rtc:answered has no row in the table, and decoding it throws IgnoredSerializerException
        // instead of returning an event.
        assertThrows(IgnoredSerializerException::class.java) {
            socketJson.decodeFromString(SocketEvent.serializer(), """{"type":"rtc:answered","cid":"CON-1"}""")
        }
    }

    @Test
    fun eventHistoryDecodesEachStoredTypeAndRejectsOthersWithoutOverflowing() {
        // Builds a page holding the given events and decodes it as the response to a conversation
        // events request.
        fun history(vararg events: String) = GetConversationEventsRequest("CON-1", filterGroup = "g", filterGroupVersion = 1)
            .decode("""{"_embedded":{"events":[${events.joinToString(",")}]},"_links":{}}""", jsonSerializer) as GetConversationEvents
        // extra is appended after body inside the event, which is how the message state is added.
        fun event(type: String, body: String, extra: String = "") =
            """{"id":1,"type":"$type","timestamp":"ts","conversation_id":"CON-1",$embedded,"body":$body$extra}"""

        val page = history(
            event("member:invited", """{"user":$user,"member_id":"MEM-1","channel":$channel}"""),
            event("member:joined", """{"user":$user,"member_id":"MEM-1","channel":$channel}"""),
            event("member:left", """{"user":$user,"member_id":"MEM-1","channel":$channel}"""),
            event("message", """{"message_type":"text","text":"hi"}""",
                ""","state":{"seen_by":{"MEM-2":"2024-01-01T00:00:02Z"},"delivered_to":{"MEM-2":"2024-01-01T00:00:01Z","MEM-3":"2024-01-01T00:00:01Z"}}"""),
            event("event:delete", stateBody),
            event("custom:ping", """{"n":1}"""),
        )
        // History events receive the conversation id as an argument of toConversationEvent.
        val public = page._embedded.events.map { it.toConversationEvent("CON-1") }
        assertEquals(listOf("MemberInvitedConversationEvent", "MemberJoinedConversationEvent", "MemberLeftConversationEvent",
            "MessageTextEvent", "EventDeleteConversationEvent", "CustomConversationEvent"), public.map { it::class.simpleName })
        // The latest state of each member wins.
        val statuses = (public[3] as MessageTextEvent).memberStatuses!!
        // MEM-2 was delivered and later seen, so SEEN is its current state; MEM-3 was only
        // delivered.
        assertEquals(EventStateType.SEEN, statuses["MEM-2"]!!.current)
        assertEquals(EventStateType.DELIVERED, statuses["MEM-3"]!!.current)

        // message:seen is a socket event type but not a stored history type, so decoding the whole
        // page must end in SerializationException.
        assertThrows(SerializationException::class.java) { history(event("message:seen", stateBody)) }
    }
}
