/*
 * Checks that a text message arriving on the socket is decoded and handed to the chat listener,
 * then acknowledged with a message:delivered event posted to the events of its conversation.
 */
package com.solvidor.clientcore

import com.solvidor.clientcore.core.api.ChatClientListener
import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.MessageTextEvent
import com.solvidor.clientcore.core.middlewares.http.HTTPClient.HTTPMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ConversationEventsTest {
    @Test
    fun anIncomingMessageReachesTheChatListenerAndIsAcknowledgedAsDelivered() {
        val t = TestCore().apply { login() }
        val events = mutableListOf<ConversationEvent>()
        t.core.chatListener = object : ChatClientListener {
            override fun onConversationEvent(event: ConversationEvent) { events += event }
        }
        t.socket.event(
            """{"type":"message","id":7,"cid":"CON-1","timestamp":"t","body":{"message_type":"text","text":"hi"},
               "_embedded":{"from_user":{"id":"USR-2","name":"bob"}}}"""
        )
        // single() also fails the test if the listener received more or fewer than one event.
        assertEquals("hi", (events.single() as MessageTextEvent).body.text)

        // The receipt follows the members/me lookup: once that lookup is answered with member
        // MEM-1, the only pending request is the receipt.
        t.http.answer(HTTPMethod.GET, "members/me", """{"id":"MEM-1","state":"JOINED"}""")
        val receipt = t.http.pending.single()
        assertTrue(receipt.url.endsWith("CON-1/events"))
        assertTrue("message:delivered" in receipt.body!!)
    }
}
