/*
 * Runs ChatClient against SolvidorServer: setUp opens a session for alice, and tearDown deletes
 * whatever session is left, ignoring failure because a test may already have deleted it. Suspend
 * calls run under runBlocking, while listeners and callback forms report on the main looper and
 * are waited for with await, which idles that looper. Server helpers add users, post messages into
 * a conversation and issue tokens, so the client is checked from both sides.
 */
package com.solvidor

import android.app.Application
import android.os.Looper
import com.solvidor.android_core.VGError
import com.solvidor.chat.ChatClient
import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.CreateConversationParameters
import com.solvidor.clientcore.core.api.models.MessageTextEvent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import server.SolvidorServer
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatClientTest {
    private lateinit var client: ChatClient

    @Before
    fun setUp() {
        // serverConfig points the library at the test server before the client is created.
        client = ChatClient.createClient(context, serverConfig())
        runBlocking { client.createSession(SolvidorServer.token("alice")) }
    }

    @After
    fun tearDown() = runBlocking { runCatching { client.deleteSession() }; Unit }

    @Test
    fun conversationMembersAndMessages() = runBlocking {
        val received = mutableListOf<ConversationEvent>()
        // Set before anything happens, so events pushed during the test are all captured.
        client.setOnConversationEventListener { received += it }
        val cid = client.createConversation(CreateConversationParameters(name = "ride-42"))
        assertEquals("ride-42", client.getConversation(cid).name)
        // getConversation finds the same conversation by its id and by its name.
        assertEquals(cid, client.getConversation("ride-42").id)
        assertEquals("alice", client.getUser("alice").name)
        val memberId = client.joinConversation(cid)
        SolvidorServer.addUser("bob")
        client.inviteToConversation(cid, "bob")
        // Two members: alice, who joined, and the invited bob.
        assertEquals(2, client.getConversationMembers(cid, null).members.size)
        assertEquals(memberId, client.getConversationMember(cid, memberId).id)
        assertTrue(client.getConversations(null).conversations.any { it.id == cid })

        client.sendMessageTextEvent(cid, "on my way")
        assertTrue(client.getConversationEvents(cid, null).events.any { (it as? MessageTextEvent)?.body?.text == "on my way" })
        SolvidorServer.sendMessage("see you", cid)
        // The server's message arrives only through the listener, so the test waits instead of
        // asserting at once.
        await { received.any { (it as? MessageTextEvent)?.body?.text == "see you" } }

        client.leaveConversation(cid)
        client.deleteConversation(cid)
    }

    @Test
    fun inviteeJoinsAndListsEventsAfterSeeingAMessage() = runBlocking {
        // createConversation also accepts no parameters.
        val cid = client.createConversation(null).also { client.joinConversation(it) }
        SolvidorServer.addUser("bob")
        client.inviteToConversation(cid, "bob")
        client.deleteSession()
        // The same client switches to bob's session, who then joins the conversation alice invited
        // him to.
        client.createSession(SolvidorServer.token("bob"))
        client.joinConversation(cid)
        // The value SolvidorServer.sendMessage returns is what sendMessageSeenEvent is given along
        // with the conversation id.
        client.sendMessageSeenEvent(SolvidorServer.sendMessage("hello bob", cid), cid)
        assertTrue(client.getConversationEvents(cid, null).events.any { (it as? MessageTextEvent)?.body?.text == "hello bob" })
    }

    @Test
    fun errorsAreWrappedAndListenersRunOnTheMainThreadUntilRemoved() {
        var error: Exception? = null
        // The callback form reports the error instead of throwing; it arrives on the main looper,
        // hence the await.
        client.getConversation("CON-missing") { e, _ -> error = e }
        await { error != null }
        assertTrue((error as VGError).code != null)
        // The suspend form throws the same kind of error.
        assertThrows(VGError::class.java) { runBlocking { client.getConversationMember("CON-missing", "MEM-1") } }

        val threads = mutableListOf<Thread>()
        // The setter returns a function that removes this listener.
        val remove = client.setOnConversationEventListener { threads += Thread.currentThread() }
        val cid = runBlocking { client.createConversation(null).also { client.joinConversation(it) } }
        SolvidorServer.sendMessage("one", cid)
        await { threads.size >= 2 } // the far side's member:joined, then its message
        threads.forEach { assertSame(Looper.getMainLooper().thread, it) }
        remove()
        val seen = threads.size
        SolvidorServer.sendMessage("two", cid)
        // Gives the server time to push "two"; idling then drains anything posted, and the count
        // must not change.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(seen, threads.size)
    }

    @Test
    fun mediaMessagesReachTheCoreInTheOrderSent() {
        // Without a session every send fails at once, which keeps the ordering check fast.
        runBlocking { client.deleteSession() }
        val url = URL("https://files.example/ride-42")
        val order = CopyOnWriteArrayList<String>()
        val gate = CountDownLatch(1)
        // Without a session each send fails at once where the core runs; the first holds the queue.
        client.sendMessageImageEvent("CON-1", url) { _, _ -> gate.await(); order += "image" }
        client.sendMessageFileEvent("CON-1", url) { _, _ -> order += "file" }
        client.sendMessageVCardEvent("CON-1", url) { _, _ -> order += "vcard" }
        client.sendMessageVideoEvent("CON-1", url) { _, _ -> order += "video" }
        gate.countDown()
        await { order.size == 4 }
        // All four callbacks ran in the order the sends were made.
        assertEquals(listOf("image", "file", "vcard", "video"), order)
    }
}
