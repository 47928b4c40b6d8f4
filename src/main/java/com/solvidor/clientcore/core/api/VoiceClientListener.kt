package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.conversation.RTCQuality
import com.solvidor.clientcore.core.conversation.VoiceChannelType
import com.solvidor.clientcore.core.reducers.call.RTCStats

/**
 * Interface for handling various call-related events.
 *
 * Consolidates methods for handling call state changes, invites, media updates,
 * and call metrics.
 */
interface VoiceClientListener {
    /**
     * Called when a call invite is received.
     *
     * @param callId The unique ID of the call.
     * @param from The caller ID of the incoming call.
     * @param channelType The [VoiceChannelType] of the incoming call.
     */
    fun onCallInvite(callId: String?, from: String?, channelType: VoiceChannelType?)

    /**
     * Called when a call invite is canceled by the remote party.
     *
     * @param callId The unique ID of the call.
     * @param reason Reason for cancellation (from [VoiceInviteCancelReason]).
     */
    fun onCallInviteCancel(callId: String?, reason: VoiceInviteCancelReason?)

    /**
     * Called when the status of a leg in the call changes.
     *
     * @param callId The unique ID of the call.
     * @param legId The ID of the leg whose status has changed.
     * @param status New status of the leg (from [LegStatus]).
     */
    fun onLegStatusUpdate(callId: String, legId: String, status: LegStatus) {}

    /**
     * Called when the media of a call disconnects.
     *
     * @param callId The unique ID of the call.
     * @param reason The reason for the disconnection (from [CallDisconnectReason]).
     */
    fun onCallMediaDisconnect(callId: String, reason: CallDisconnectReason) {}

    /**
     * Called when media reconnection is in progress for the call.
     *
     * @param callId The unique ID of the call.
     */
    fun onCallMediaReconnecting(callId: String) {}

    /**
     * Called when media reconnection is completed for the call.
     *
     * @param callId The unique ID of the call.
     */
    fun onCallMediaReconnection(callId: String) {}

    /**
     * Called when the call is transferred to another conversation.
     *
     * @param callId The unique ID of the call.
     * @param conversationId The ID of the new conversation.
     */
    fun onCallTransfer(callId: String, conversationId: String) {}

    /**
     * Called when the remote mute status of a call leg changes.
     *
     * @param callId The unique ID of the call.
     * @param legId The ID of the leg whose mute status has changed.
     * @param isMuted Whether the leg is muted.
     */
    fun onMuteUpdate(callId: String, legId: String, isMuted: Boolean) {}

    /**
     * Called with updated RTC statistics for the call.
     *
     * @param rtcStats The updated [RTCStats] for the call.
     * @param legId The ID of the leg to which the stats belong.
     */
    fun onRtcStatsUpdate(rtcStats: RTCStats, legId: String) {}

    /**
     * Called when DTMF digits are received during a call leg.
     *
     * @param callId The unique ID of the call.
     * @param legId The ID of the leg that received the DTMF digits.
     * @param digits The DTMF digits.
     */
    fun onDTMFUpdate(callId: String, legId: String, digits: String) {}

    /**
     * Called when a call ends with a specific reason.
     *
     * @param callId The unique ID of the call.
     * @param callQuality The quality of the call (from [RTCQuality]).
     * @param reason The reason for call termination (from [HangupReason]).
     */
    fun onCallHangup(callId: String, callQuality: RTCQuality, reason: HangupReason) {}

    /**
     * Called when the earmuff status of a call leg changes.
     *
     * @param callId The unique CallId of the call which has the earmuff status change
     * @param legId The unique LegId of the call which has the earmuff status change
     * @param earmuffStatus Flag indicating whether this party joined the Conversation with Earmuff on
     */
    fun onEarmuffUpdate(callId: String, legId: String, earmuffStatus: Boolean) {}

    /**
     * Called when a media error occurs for the call.
     *
     * @param callId The unique ID of the call.
     * @param error The [SolvidorError] describing the media error.
     */
    fun onCallMediaError(callId: String, error: SolvidorError) {}
}
