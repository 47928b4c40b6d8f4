/*
 * Turns the store's latest remote socket event into listener callbacks. For each listener
 * registered through onEvent, notify fires the conversation callback, then leg status, then the
 * call-scoped callbacks. Session success and logout are reported after every listener has had
 * those, and both use the session id this class remembers.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.AudioDTMFEvent
import com.solvidor.clientcore.core.actions.AudioEarmuffOffEvent
import com.solvidor.clientcore.core.actions.AudioEarmuffOnEvent
import com.solvidor.clientcore.core.actions.AudioMuteOffEvent
import com.solvidor.clientcore.core.actions.AudioMuteOnEvent
import com.solvidor.clientcore.core.actions.LegStatusUpdateEvent
import com.solvidor.clientcore.core.actions.RTCAnswerEvent
import com.solvidor.clientcore.core.actions.RTCAnsweredEvent
import com.solvidor.clientcore.core.actions.RTCHangupEvent
import com.solvidor.clientcore.core.actions.RTCTransferEvent
import com.solvidor.clientcore.core.actions.SessionLogoutSuccessEvent
import com.solvidor.clientcore.core.actions.SessionSuccessEvent
import com.solvidor.clientcore.core.actions.SocketConversationEvent
import com.solvidor.clientcore.core.actions.SocketEvent
import com.solvidor.clientcore.core.reducers.RemoteEventReducer
import com.solvidor.clientcore.redux.Store
import com.solvidor.clientcore.redux.StoredSubscription

/**
 * Watches the remote events and calls the matching method of every listener for each event.
 */
internal class EventAPIImpl(private val store: Store) : EventAPI {

    /**
     * Listeners are called in the order they were registered; adding the same listener twice makes
     * it fire twice per event.
     */
    private val listeners = mutableListOf<EventListener>()

    /**
     * Null until a SessionSuccessEvent arrives, so a logout before then notifies no one; logout
     * does not clear it.
     */
    private var sessionId: String? = null

    init {
        store.subscribe(RemoteEventReducer::class) {
            // The subscription reads lastEvent from the store instead of receiving the event; a
            // null lastEvent notifies nobody.
            StoredSubscription { store.getState(RemoteEventReducer::class).lastEvent?.let(::notify) }
        }
    }

    override fun onEvent(listener: EventListener) {
        listeners.add(listener)
    }

    private fun notify(event: SocketEvent) {
        // Conversation events are turned into their public form once, for all listeners.
        val conversationEvent = (event as? SocketConversationEvent)?.toConversationEvent()
        // Iterates a copy, so a listener added during a callback is not called for the current
        // event.
        listeners.toList().forEach { listener ->
            if (conversationEvent != null) listener.onConversationEvent(conversationEvent)
            if (event is LegStatusUpdateEvent) {
                // A missing embedded sender id is passed on as an empty string.
                listener.onLegStatusUpdate(event.cid, event.body.leg_id, event._embedded?.from_user?.id ?: "", event.body.status)
            }
            // The labelled return skips only this listener's call-scoped callbacks; the session
            // handling below still runs for an event without a cid.
            val cid = event.cid ?: return@forEach
            // For example, an RTCTransferEvent whose channel id is null reaches no listener.
            when (event) {
                is AudioDTMFEvent -> listener.onAudioDTMFUpdate(cid, event.body.channel.id, event.body.digit)
                is AudioEarmuffOnEvent -> listener.onAudioEarmuffUpdate(cid, event.body.rtc_id, true)
                is AudioEarmuffOffEvent -> listener.onAudioEarmuffUpdate(cid, event.body.rtc_id, false)
                is AudioMuteOnEvent -> listener.onAudioMuteUpdate(cid, event.body.rtc_id, true)
                is AudioMuteOffEvent -> listener.onAudioMuteUpdate(cid, event.body.rtc_id, false)
                is RTCHangupEvent -> listener.onRTCHangup(cid, event.body.channel.id, event.body)
                is RTCTransferEvent -> event.body.channel.id?.let { listener.onRTCTransfer(cid, it) }
                is RTCAnswerEvent -> listener.onRTCAnswer()
                is RTCAnsweredEvent -> listener.onRTCAnswered()
                else -> {}
            }
        }
        when (event) {
            is SessionSuccessEvent -> {
                // Stored before the listeners run, so a later logout reports this id.
                sessionId = event.body.id
                listeners.toList().forEach { it.onSessionSuccess(event.body.id, event.body.user_id, event.body.name) }
            }
            is SessionLogoutSuccessEvent -> sessionId?.let { id -> listeners.toList().forEach { it.onSessionLogoutSuccess(id) } }
            else -> {}
        }
    }
}
