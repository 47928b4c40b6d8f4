/*
 * Bridges the core's voice callbacks to app listeners. Each kind of event keeps its own
 * CopyOnWriteArrayList of lambdas, and the set methods add to it. Each VoiceClientListener
 * callback passes that list, and a lambda that calls one listener with the event's arguments, to
 * userCallbackHandler.execute, which decides how and where the listeners run. CopyOnWriteArrayList
 * lets a listener be added on one thread while another reads the list, with the reader seeing the
 * list as it was when it began.
 */
package com.solvidor.voice.api

import com.solvidor.android_core.CallbackHandler
import com.solvidor.android_core.InternalSolvidorAPI
import com.solvidor.android_core.addListener
import com.solvidor.clientcore.core.api.CallDisconnectReason
import com.solvidor.clientcore.core.api.HangupReason
import com.solvidor.clientcore.core.api.LegStatus
import com.solvidor.clientcore.core.api.VoiceClientListener
import com.solvidor.clientcore.core.api.VoiceInviteCancelReason
import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.conversation.RTCQuality
import com.solvidor.clientcore.core.conversation.VoiceChannelType
import com.solvidor.clientcore.core.reducers.call.RTCStats
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

/**
 * Receives the core's voice events as a VoiceClientListener and hands each one, through
 * userCallbackHandler, to the listeners registered for it through VGVoiceCallbackAPI.
 */
@InternalSolvidorAPI
class VGVoiceCallbackAPIImpl(
    private val userCallbackHandler: CallbackHandler,
    private val executor: ExecutorService
) : VoiceClientListener, VGVoiceCallbackAPI {
    /**
     * Invite arguments are nullable, so invite listeners must accept a missing call id, caller or
     * channel type.
     */
    private val onCallInviteListeners = CopyOnWriteArrayList<(String?, String?, VoiceChannelType?) -> Unit>()
    /**
     * The call id and the cancel reason may likewise be null.
     */
    private val onCallInviteCancelListeners = CopyOnWriteArrayList<(String?, VoiceInviteCancelReason?) -> Unit>()
    private val onLegStatusUpdateListeners = CopyOnWriteArrayList<(String, String, LegStatus) -> Unit>()
    private val onCallMediaDisconnectListeners = CopyOnWriteArrayList<(String, CallDisconnectReason) -> Unit>()
    private val onCallMediaReconnectingListeners = CopyOnWriteArrayList<(String) -> Unit>()
    private val onCallMediaReconnectionListeners = CopyOnWriteArrayList<(String) -> Unit>()
    private val onCallTransferListeners = CopyOnWriteArrayList<(String, String) -> Unit>()
    /**
     * Filled by setOnMutedListener and read by onMuteUpdate.
     */
    private val onMutedListeners = CopyOnWriteArrayList<(String, String, Boolean) -> Unit>()
    /**
     * Stats listeners take the stats first and the leg id second, unlike the other lists, whose
     * listeners start with the call id.
     */
    private val onRtcStatsUpdateListeners = CopyOnWriteArrayList<(RTCStats, String) -> Unit>()
    private val onDTMFListeners = CopyOnWriteArrayList<(String, String, String) -> Unit>()
    /**
     * Hangup listeners get the call's quality along with the reason.
     */
    private val onCallHangupListeners = CopyOnWriteArrayList<(String, RTCQuality, HangupReason) -> Unit>()
    private val onEarmuffListeners = CopyOnWriteArrayList<(String, String, Boolean) -> Unit>()
    private val onCallMediaErrorListeners = CopyOnWriteArrayList<(String, SolvidorError) -> Unit>()

    /**
     * An invite that arrived by push reaches the same listeners as one from the socket.
     */
    fun onPushCallInvite(callId: String, from: String, type: VoiceChannelType) =
        onCallInvite(callId, from, type)

    /**
     * Listeners cannot tell an invite from onPushCallInvite apart from one the core reports
     * directly, since both pass through here.
     */
    override fun onCallInvite(callId: String?, from: String?, channelType: VoiceChannelType?) =
        userCallbackHandler.execute(onCallInviteListeners) { it(callId, from, channelType) }

    override fun onCallInviteCancel(callId: String?, reason: VoiceInviteCancelReason?) =
        userCallbackHandler.execute(onCallInviteCancelListeners) { it(callId, reason) }

    /**
     * Every dispatch below has this shape: the lambda receives one listener and calls it with the
     * event's arguments in the listener's own order.
     */
    override fun onLegStatusUpdate(callId: String, legId: String, status: LegStatus) =
        userCallbackHandler.execute(onLegStatusUpdateListeners) { it(callId, legId, status) }

    override fun onCallMediaDisconnect(callId: String, reason: CallDisconnectReason) =
        userCallbackHandler.execute(onCallMediaDisconnectListeners) { it(callId, reason) }

    override fun onCallMediaReconnecting(callId: String) =
        userCallbackHandler.execute(onCallMediaReconnectingListeners) { it(callId) }

    override fun onCallMediaReconnection(callId: String) =
        userCallbackHandler.execute(onCallMediaReconnectionListeners) { it(callId) }

    override fun onCallTransfer(callId: String, conversationId: String) =
        userCallbackHandler.execute(onCallTransferListeners) { it(callId, conversationId) }

    override fun onMuteUpdate(callId: String, legId: String, isMuted: Boolean) =
        userCallbackHandler.execute(onMutedListeners) { it(callId, legId, isMuted) }

    /**
     * The stats object is passed through as received, so listeners read the audioRecv and
     * audioSent values from the same RTCStats instance.
     */
    override fun onRtcStatsUpdate(rtcStats: RTCStats, legId: String) =
        userCallbackHandler.execute(onRtcStatsUpdateListeners) { it(rtcStats, legId) }

    override fun onDTMFUpdate(callId: String, legId: String, digits: String) =
        userCallbackHandler.execute(onDTMFListeners) { it(callId, legId, digits) }

    override fun onCallHangup(callId: String, callQuality: RTCQuality, reason: HangupReason) =
        userCallbackHandler.execute(onCallHangupListeners) { it(callId, callQuality, reason) }

    override fun onEarmuffUpdate(callId: String, legId: String, earmuffStatus: Boolean) =
        userCallbackHandler.execute(onEarmuffListeners) { it(callId, legId, earmuffStatus) }

    override fun onCallMediaError(callId: String, error: SolvidorError) =
        userCallbackHandler.execute(onCallMediaErrorListeners) { it(callId, error) }

    /**
     * The listener is handed to addListener on the invite list. Each set method below does the
     * same for its own list only.
     */
    override fun setCallInviteListener(fn: (callId: String?, from: String?, channelType: VoiceChannelType?) -> Unit) =
        onCallInviteListeners.addListener(fn)

    override fun setCallInviteCancelListener(fn: (callId: String?, reason: VoiceInviteCancelReason?) -> Unit) =
        onCallInviteCancelListeners.addListener(fn)

    override fun setOnLegStatusUpdate(fn: (callId: String, legId: String, legStatus: LegStatus) -> Unit) =
        onLegStatusUpdateListeners.addListener(fn)

    override fun setOnCallMediaDisconnectListener(fn: (callId: String, reason: CallDisconnectReason) -> Unit) =
        onCallMediaDisconnectListeners.addListener(fn)

    override fun setOnCallMediaReconnectingListener(fn: (callId: String) -> Unit) =
        onCallMediaReconnectingListeners.addListener(fn)

    override fun setOnCallMediaReconnectionListener(fn: (callId: String) -> Unit) =
        onCallMediaReconnectionListeners.addListener(fn)

    override fun setCallTransferListener(fn: (callId: String, conversationId: String) -> Unit) =
        onCallTransferListeners.addListener(fn)

    /**
     * Mute changes are reported with both the call id and the leg id, so a listener can tell which
     * leg changed.
     */
    override fun setOnMutedListener(fn: (callId: String, legId: String, isMuted: Boolean) -> Unit) =
        onMutedListeners.addListener(fn)

    override fun setOnRtcStatsUpdateListener(fn: (rtcStats: RTCStats, legId: String) -> Unit) =
        onRtcStatsUpdateListeners.addListener(fn)

    override fun setOnDTMFListener(fn: (callId: String, legId: String, dtmf: String) -> Unit) =
        onDTMFListeners.addListener(fn)

    override fun setOnCallHangupListener(fn: (callId: String, callQuality: RTCQuality, reason: HangupReason) -> Unit) =
        onCallHangupListeners.addListener(fn)

    /**
     * Earmuff listeners have the same call, leg and flag shape as mute listeners but a list of
     * their own.
     */
    override fun setOnEarmuffListener(fn: (callId: String, legId: String, earmuffStatus: Boolean) -> Unit) =
        onEarmuffListeners.addListener(fn)

    /**
     * Media errors reach only the listeners registered here, and no other list is called for them.
     */
    override fun setOnCallMediaErrorListener(fn: (callId: String, error: SolvidorError) -> Unit) =
        onCallMediaErrorListeners.addListener(fn)
}
