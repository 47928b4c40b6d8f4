/*
 * Checks how ApiRequest actions dispatched into the store become HTTP calls, and how replies reach
 * the caller. A fake HTTPClient records each request instead of sending it. A test can then
 * compare the verb, URL and body, and later invoke the stored callback with a chosen status and
 * body to drive the reply path. The store is configured, connected and given a session before any
 * test runs, which is where the bodies' originating_session and the bearer token in the headers
 * come from. Each send clears the record first, so one dispatch is expected to leave at most one
 * recorded request.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.TestSocket
import com.solvidor.clientcore.core.api.errors.AuthorizationError
import com.solvidor.clientcore.core.api.errors.ParsingException
import com.solvidor.clientcore.core.api.errors.ServiceNotAvailable
import com.solvidor.clientcore.core.api.errors.ServiceTempNotAvailable
import com.solvidor.clientcore.core.api.errors.SolvidorErrorType
import com.solvidor.clientcore.core.api.errors.UnsanitizedInputError
import com.solvidor.clientcore.core.api.errors.toSolvidorError
import com.solvidor.clientcore.core.api.models.MessageLocationEvent
import com.solvidor.clientcore.core.conversation.AppChannelEndpoint
import com.solvidor.clientcore.core.conversation.PhoneChannelEndpoint
import com.solvidor.clientcore.core.conversation.SipChannelEndpoint
import com.solvidor.clientcore.core.conversation.WebSocketChannelEndpoint
import com.solvidor.clientcore.core.getStoreWithReducersAndMiddleware
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.core.middlewares.http.HTTPClientCallback
import com.solvidor.clientcore.core.middlewares.http.HTTPClientResponse
import com.solvidor.clientcore.core.reducers.SetConfig
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta
import com.solvidor.clientcore.utils.Option
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RequestEncodingTest {
    /**
     * One request as the fake client captured it; callback is kept so a test can answer it later
     * with an HTTPClientResponse.
     */
    private class Sent(val verb: HTTPClient.HTTPMethod, val url: String, val headers: Map<String, String>,
                       val body: String?, val callback: HTTPClientCallback)

    /**
     * Filled by the fake client and cleared at the start of every send, so it holds only what the
     * last dispatch produced.
     */
    private val sent = mutableListOf<Sent>()
    private val socket = TestSocket()
    /**
     * The setup order matters: the config supplies the base URLs, the socket connect supplies the
     * token, and the session:success event supplies the session and user ids that the expected
     * bodies repeat.
     */
    private val store = getStoreWithReducersAndMiddleware(socket, object : HTTPClient {
        /**
         * Records the request and never answers it by itself; an answer comes only when a test
         * calls the captured callback.
         */
        override fun request(verb: HTTPClient.HTTPMethod, url: String, headers: Map<String, String>, body: String?,
                             callback: HTTPClientCallback) { sent += Sent(verb, url, headers, body, callback) }
    }, null, LoggerAdapter(customLoggers = emptyList(), disableInternalLogger = true)).apply {
        dispatch(Action(SetConfig("wss://ws.example", "/socket.io", "http://cs.example", true, "android", "35", "test",
            rtcStatsTelemetry = false, autoReconnectMedia = true, enableNoiseSuppression = false)))
        // This token is what the Authorization header carries on every request except
        // UpdateSessionRequest.
        dispatch(Action(SocketConnect("token", null)))
        // Simulated session reply; its id S-1 and user_id USR-1 are the values that reappear in
        // the expected bodies and paths.
        socket.event("""{"type":"session:success","body":{"id":"S-1","user_id":"USR-1","name":"alice","api_key":"k"}}""")
    }

    /** Dispatches [request] as the core does; returns what reached the HTTP client (null: nothing) and the callback result. */
    private fun send(request: ApiRequest): Pair<Sent?, () -> Any?> {
        // Set by the action callback and read lazily through the returned lambda, because an HTTP
        // reply only arrives when a test later invokes the captured callback.
        var result: Any? = null
        sent.clear()
        store.dispatch(Action(request, ActionMeta(callback = { result = it })))
        // singleOrNull yields null when nothing reached the client, for example when input was
        // rejected before sending, and also when more than one request was recorded.
        return sent.singleOrNull() to { result }
    }

    /**
     * Builds an event post on conversation CON-1 from member MEM-1; the type defaults to MESSAGE.
     */
    private fun message(body: PostConversationEventRequestBody, type: CSConversationEventType = CSConversationEventType.MESSAGE) =
        PostConversationEventRequest("CON-1", "MEM-1", type, body)

    @Test
    fun everyRequestGoesOutWithItsVerbPathAndBody() {
        val c = "POST http://cs.example/v0.3/conversations/CON-1"
        // Shared tail of the four mute and earmuff rows: drop(1) removes its opening brace so each
        // row can prepend its own type, giving {"type":"audio:mute:on","from":"MEM-1",...}.
        val mute = """{"from":"MEM-1","to":"MEM-1","originating_session":"S-1","body":{"rtc_id":"LEG-1"}}"""
        // Each row pairs a request with its expected "VERB URL BODY". Rows with no body end in a
        // space with nothing after it, so those requests must hand the client an empty body
        // string; a null body would print as "null". The rows also pin down several rules: the
        // knocker: prefix is dropped from the DELETE path, Option.None fields are left out while
        // Option.Some(null) is written as an explicit null, and the kick goes to v0.2 with its
        // reason form-encoded, so "busy & away" becomes busy+%26+away.
        val rows = listOf(
            AppKnockingRequest(AppChannelEndpoint("alice"), PhoneChannelEndpoint("4470"), null, mapOf("to" to "4470")) to
                """POST http://cs.example/v0.3/knockers {"originating_session":"S-1","channel":{"type":"app","to":{"type":"phone","number":"4470"},"from":{"type":"app","user":"alice"},"id":null},"properties":{"custom_data":{"to":"4470"}}}""",
            AppKnockingRequest(SipChannelEndpoint("sip:a@x.example"), WebSocketChannelEndpoint("wss://x.example"), "LEG-1",
                mapOf("body" to AudioMuteBody("LEG-1"))) to
                """POST http://cs.example/v0.3/knockers {"originating_session":"S-1","channel":{"type":"app","to":{"type":"websocket","uri":"wss://x.example"},"from":{"type":"sip","uri":"sip:a@x.example"},"id":"LEG-1"},"properties":{"custom_data":{"body":{"rtc_id":"LEG-1"}}}}""",
            DeleteKnockerRequest("knocker:K-1") to "DELETE http://cs.example/v0.3/knockers/K-1 ",
            AudioSayRequest("CON-1", "MEM-1", "hello", 1, 2, true, "Amy", false) to
                """$c/events {"type":"audio:say","from":"MEM-1","originating_session":"S-1","body":{"text":"hello","level":1,"loop":2,"queue":true,"voice_name":"Amy","ssml":false}}""",
            LegDTMFRequest("CON-1", "LEG-1", "MEM-1", "12") to
                """$c/events {"type":"audio:dtmf","from":"MEM-1","originating_session":"S-1","body":{"digit":"12","channel":{"id":"LEG-1","type":"app"}}}""",
            LegMuteRequest("CON-1", "LEG-1", "MEM-1") to """$c/events {"type":"audio:mute:on",${mute.drop(1)}""",
            LegUnmuteRequest("CON-1", "LEG-1", "MEM-1") to """$c/events {"type":"audio:mute:off",${mute.drop(1)}""",
            LegEarmuffEnableRequest("CON-1", "LEG-1", "MEM-1") to """$c/events {"type":"audio:earmuff:on",${mute.drop(1)}""",
            LegEarmuffDisableRequest("CON-1", "LEG-1", "MEM-1") to """$c/events {"type":"audio:earmuff:off",${mute.drop(1)}""",
            message(CSMessageEvent.TextBody("hi")) to
                """$c/events {"cid":"CON-1","from":"MEM-1","type":"message","body":{"text":"hi","message_type":"text"}}""",
            message(CSMessageEvent.LocationBody(MessageLocationEvent.Location("1.5", "2.5"))) to
                """$c/events {"cid":"CON-1","from":"MEM-1","type":"message","body":{"location":{"longitude":"1.5","latitude":"2.5"},"message_type":"location"}}""",
            message(UpdateEventStateRequestBody(5), CSConversationEventType.MESSAGE_SEEN) to
                """$c/events {"cid":"CON-1","from":"MEM-1","type":"message:seen","body":{"event_id":5}}""",
            message(CSConversationEventJsonBody(JsonObject(mapOf("n" to JsonPrimitive(1)))), CSConversationEventType.CUSTOM("ping")) to
                """$c/events {"cid":"CON-1","from":"MEM-1","type":"custom:ping","body":{"n":1}}""",
            GetConversationEventsRequest("CON-1", pageSize = 10, filterGroup = "g", filterGroupVersion = 1) to
                "GET http://cs.example/v0.3/conversations/CON-1/events?page_size=10&filter_group_type=g&filter_group_version=1&exclude_deleted_events=true ",
            DeleteConversationEventRequest(5, "CON-1", "MEM-1") to "DELETE http://cs.example/v0.3/conversations/CON-1/events/5?from=MEM-1 ",
            CreateConversationRequest(name = "n", displayName = "d") to """POST http://cs.example/v0.3/conversations {"name":"n","display_name":"d"}""",
            GetConversationRequest("CON-1") to "GET http://cs.example/v0.3/conversations/CON-1 ",
            UpdateConversationRequest("CON-1", Option.Some("n"), Option.None(), Option.Some(null), Option.None()) to
                """PATCH http://cs.example/v0.3/conversations/CON-1 {"name":"n","image_url":null}""",
            ConversationDeleteRequest("CON-1") to "DELETE http://cs.example/v0.3/conversations/CON-1 ",
            ConversationJoinRequest("CON-1", "USR-1", "alice") to
                """$c/members {"originating_session":"S-1","channel":{"type":"app"},"user":{"id":"USR-1","name":"alice"},"state":"joined"}""",
            ConversationInviteRequest("CON-1", "bob") to
                """$c/members {"originating_session":"S-1","state":"invited","user":{"name":"bob"},"channel":{"type":"app","from":{"type":"app"},"to":{"type":"app"}}}""",
            GetConversationMembersRequest("CON-1", pageSize = 2) to "GET http://cs.example/v0.3/conversations/CON-1/members?page_size=2 ",
            GetConversationMemberRequest("CON-1", "MEM-1") to "GET http://cs.example/v0.3/conversations/CON-1/members/MEM-1 ",
            MemberJoinRequest("CON-1", "MEM-1", "MEM-0") to
                """PUT http://cs.example/v0.3/conversations/CON-1/members/MEM-1 {"originating_session":"S-1","channel":{"type":"app"},"from":"MEM-0","state":"joined"}""",
            MemberKickRequest("CON-1", "MEM-1", "busy & away", "REMOTE_REJECT", "MEM-0") to
                "DELETE http://cs.example/v0.2/conversations/CON-1/members/MEM-1?reason_code=REMOTE_REJECT&reason_text=busy+%26+away&from=MEM-0 ",
            GetMyMemberRequest("CON-1") to "GET http://cs.example/v0.3/conversations/CON-1/members/me ",
            GetConversationLegsRequest("CON-1") to "GET http://cs.example/v0.3/conversations/CON-1/legs ",
            GetLegRequest("LEG-1") to "GET http://cs.example/v0.3/legs/LEG-1 ",
            PostLegRequest("sdp") to """POST http://cs.example/v0.3/legs {"originating_session":"S-1","body":{"offer":{"type":"offer","sdp":"sdp"}}}""",
            RTCAnswerRequest("CON-1", "MEM-1", "RTC-1", "sdp") to """$c/rtc/RTC-1/answer {"originating_session":"S-1","from":"MEM-1","body":{"answer":"sdp"}}""",
            RTCReconnectRequest("CON-1", "MEM-1", "sdp", "RTC-1") to
                """$c/rtc/RTC-1/reconnect {"originating_session":"S-1","from":"MEM-1","body":{"offer":{"sdp":"sdp"}}}""",
            UpdateDeviceRequestAndroid("DEV-1", "push") to
                """PUT http://cs.example/v0.3/devices/DEV-1 {"device_type":"android","device_push_ttl":0,"tokens":{"push":{"token":"push"}}}""",
            DeleteDeviceRequest("DEV-1") to "DELETE http://cs.example/v0.3/devices/DEV-1 ",
            UpdateSessionRequest("S-1", "new-token") to "PUT http://cs.example/v0.3/sessions/S-1 \"\"",
            GetUserRequest("alice") to "GET http://cs.example/v0.3/users/alice ",
            GetUserConversationsRequest("USR-1") to "GET http://cs.example/v0.3/users/USR-1/conversations ",
            MetricsWsReconnectionTimeReq("S-1", 3, 2, "ws-reconnection") to
                """POST https://ws.example/v2/rtc/metrics {"body":{"sessionId":"S-1","metrics":[{"name":"ws-reconnection","time":3,"attempt":2}]}}""",
        )
        for ((request, expected) in rows) {
            // The !! fails the row outright if the request was rejected or never reached the
            // client.
            val request1 = send(request).first!!
            assertEquals(expected, "${request1.verb} ${request1.url} ${request1.body}")
            // UpdateSessionRequest authorizes with the new token it carries; every other row uses
            // the token from SocketConnect.
            assertEquals(if (request is UpdateSessionRequest) "bearer new-token" else "bearer token", request1.headers["Authorization"])
        }
    }

    @Test
    fun errorRepliesAreMapped() {
        // Sends a fresh GetConversationRequest, answers its captured callback with the given
        // status and body, and returns what the action callback received.
        fun reply(status: Int, body: String?): Any? {
            val (request, result) = send(GetConversationRequest("CON-1"))
            // The first callback argument is passed as null, so the outcomes below depend only on
            // the status and body.
            request!!.callback(null, HTTPClientResponse(status, body))
            return result()
        }
        // A 404 with a JSON error body becomes a CSError. Its code is taken as is, and its message
        // joins detail with the invalid parameter list, as the next assertion spells out.
        val error = reply(404, """{"title":"Not found","type":"t","code":"conversation:error:not-found","detail":"none",
            "invalid_parameters":[{"name":"cid","reason":"r"}]}""") as CSError
        assertEquals("conversation:error:not-found", error.code)
        assertEquals("none - invalid_parameters: [InvalidParameter(name=cid, reason=r)]", error.message)
        assertEquals(SolvidorErrorType.CS_ERROR, error.toSolvidorError().type)
        // Mapping traced by these rows: an unparsable body gives ParsingException, 401 gives
        // AuthorizationError, 503 gives ServiceTempNotAvailable and 500 gives ServiceNotAvailable.
        assertTrue(reply(400, "not json") is ParsingException)
        assertTrue(reply(401, "{}") is AuthorizationError)
        assertTrue(reply(503, "{}") is ServiceTempNotAvailable)
        assertTrue(reply(500, "{}") is ServiceNotAvailable)
        // A 200 body is decoded into the model that belongs to the request type, here
        // GetConversation.
        val conversation = reply(200, """{"id":"CON-1","name":"c","timestamp":{"created":"t"},"state":"ACTIVE"}""") as GetConversation
        assertEquals("CON-1", conversation.id)
    }

    @Test
    fun aSuccessWithNoBodyStillAnswersTheCaller() {
        // A kick with only conversation and member, answered with 204 and a null body.
        val (request, result) = send(MemberKickRequest("CON-1", "MEM-1"))
        request!!.callback(null, HTTPClientResponse(204, null))
        // The caller still gets a MemberLeft result instead of a parse error.
        assertTrue(result() is MemberLeft)
    }

    @Test
    fun unsafeTextIsNotSentButPlainTextAndBareLocationsAre() {
        // Rejected means both that nothing reached the client and that the callback received
        // UnsanitizedInputError.
        fun rejected(request: ApiRequest) = send(request).let { (sent, result) -> sent == null && result() is UnsanitizedInputError }
        // Location message at fixed coordinates; only the optional name varies between cases.
        fun location(name: String? = null) = message(CSMessageEvent.LocationBody(MessageLocationEvent.Location("1.5", "2.5", name)))

        // Refused inputs: a slash or a backslash in message text, markup in a location name, a
        // backslash in the conversation name, and a javascript: scheme in the fourth field, the
        // one written as image_url in the encoding test.
        assertTrue(rejected(message(CSMessageEvent.TextBody("a/b"))))
        assertTrue(rejected(message(CSMessageEvent.TextBody("a\\b"))))
        assertTrue(rejected(location("<b>")))
        assertTrue(rejected(UpdateConversationRequest("CON-1", Option.Some("a\\b"), Option.None(), Option.None(), Option.None())))
        assertTrue(rejected(UpdateConversationRequest("CON-1", Option.None(), Option.None(), Option.Some("javascript:alert(1)"), Option.None())))

        // Accepted inputs: plain text, a location with no name or with a plain name, and an https
        // image URL.
        assertTrue(!rejected(message(CSMessageEvent.TextBody("see you at 5"))))
        assertTrue(!rejected(location()))
        assertTrue(!rejected(location("Home")))
        assertTrue(!rejected(UpdateConversationRequest("CON-1", Option.None(), Option.None(), Option.Some("https://x.example/a.png"), Option.None())))
    }
}
