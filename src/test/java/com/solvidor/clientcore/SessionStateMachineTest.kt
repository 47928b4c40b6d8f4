/*
 * Checks session set-up and tear-down through the socket double. A pending createSession is
 * resolved by session:success, or failed by an error event, a verify timeout or an empty token. A
 * live session reports reconnection and socket loss to the session listener. The connect helper
 * stores the callback's error and session id in fields, so each step asserts on the latest result.
 * The last test loads Topic in a separate class loader to check the order in which its nested
 * objects are set up.
 */
package com.solvidor.clientcore

import com.solvidor.clientcore.core.actions.SocketConnectionFailedReason
import com.solvidor.clientcore.core.actions.SocketConnectionStatus
import com.solvidor.clientcore.core.api.SessionErrorReason
import com.solvidor.clientcore.core.api.SessionListener
import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.logging.Topic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import java.net.URLClassLoader

class SessionStateMachineTest {
    /**
     * No login here; each test drives the session itself.
     */
    private val t = TestCore()
    private var error: Exception? = null
    private var sessionId: String? = null

    /**
     * error and sessionId are overwritten on every callback, so assertions see only the latest
     * attempt.
     */
    private fun connect(token: String = "token") =
        t.core.createSession(token, null) { e, id -> error = e; sessionId = id }

    @Test
    fun sessionSuccessResolvesTheConnectAndHandsTheIdToTheSocket() {
        connect()
        assertEquals(listOf("token"), t.socket.tokens)
        t.socket.event("""{"type":"session:success","body":{"id":"S-1","user_id":"USR-1","name":"alice","api_key":"k"}}""")
        assertNull(error)
        assertEquals("S-1", sessionId)
        // The session id is also handed to the socket.
        assertEquals("S-1", t.socket.sessionId)
    }

    @Test
    fun connectFailuresFailThePendingSession() {
        connect()
        // The socket error system:error:invalid-token is reported as the code
        // session:error:invalid-token.
        t.socket.event("""{"type":"system:error:invalid-token"}""")
        assertEquals("session:error:invalid-token", (error as SolvidorError).code)
        // The verify timer of a session that already failed changes nothing.
        t.socket.fireTimers()
        assertEquals(0, t.socket.disconnects)

        // A second attempt gets no reply, so firing the verify timer times it out, and that
        // timeout disconnects the socket once.
        connect()
        t.socket.fireTimers()
        assertEquals("session:error:timeout", (error as SolvidorError).code)
        assertEquals(1, t.socket.disconnects)

        // An empty token fails at once without reaching the socket, so the token list still holds
        // only the two earlier attempts.
        connect("")
        assertEquals("session:error:empty-token", (error as SolvidorError).code)
        assertEquals(listOf("token", "token"), t.socket.tokens)
    }

    @Test
    fun aLostSocketEndsTheSessionWithItsReasonButTheClientsOwnDisconnectDoesNot() {
        val events = mutableListOf<String>()
        t.core.setSessionListener(object : SessionListener {
            override fun onReconnecting() { events += "reconnecting" }
            override fun onReconnection() { events += "reconnection" }
            override fun onSessionError(errorReason: SessionErrorReason) { events += "error $errorReason" }
        })
        t.login()
        t.socket.status(SocketConnectionStatus.Reconnecting)
        t.socket.status(SocketConnectionStatus.Connected)
        // Losing the socket with PingTimeout reaches the listener as a session error with that
        // reason, after the earlier reconnecting and reconnection events.
        t.socket.status(SocketConnectionStatus.Disconnected, SocketConnectionFailedReason.PingTimeout)
        assertEquals(listOf("reconnecting", "reconnection", "error PingTimeout"), events)

        // A fresh login replaces the lost session before the deletes.
        t.login()
        var deleted: Exception? = Exception("not called")
        t.core.deleteSession { deleted = it }
        // Deleting the session completes without error and reports nothing to the listener.
        assertNull(deleted)
        assertEquals(listOf("reconnecting", "reconnection", "error PingTimeout"), events)
        // A second delete finds no active session.
        t.core.deleteSession { deleted = it }
        assertEquals("session:error:no-active-session", (deleted as SolvidorError).code)
    }

    @Test
    fun topicGroupsHoldTheirTopicsWhenANestedTopicIsLoadedFirst() {
        // A fresh class loader, so that Topic.Store.Action is set up before Topic itself.
        val jars = listOf(Topic::class.java, Unit::class.java).map { it.protectionDomain.codeSource.location }
        // With the platform loader as parent, the app classes are not visible from above, so Topic
        // and its nested class are loaded anew from the jars of Topic and the Kotlin standard
        // library.
        val loader = URLClassLoader(jars.toTypedArray(), ClassLoader.getPlatformClassLoader())
        // Loading with initialize set to true runs the nested object's static set-up before Topic
        // is touched.
        val action = Class.forName(Topic.Store.Action::class.java.name, true, loader).getField("INSTANCE").get(null)
        val companion = Class.forName(Topic::class.java.name, true, loader).getField("Companion").get(null)
        // The first STORE entry must be that very nested instance, which is why assertSame is used
        // rather than a null or equality check.
        assertSame(action, (companion.javaClass.getMethod("getSTORE").invoke(companion) as List<*>).first())
    }
}
