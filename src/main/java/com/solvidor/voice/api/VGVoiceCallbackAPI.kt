package com.solvidor.voice.api

import com.solvidor.clientcore.core.api.CallDisconnectReason
import com.solvidor.clientcore.core.api.HangupReason
import com.solvidor.clientcore.core.api.LegStatus
import com.solvidor.clientcore.core.api.VoiceInviteCancelReason
import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.conversation.RTCQuality
import com.solvidor.clientcore.core.conversation.VoiceChannelType
import com.solvidor.clientcore.core.reducers.call.RTCStats

/**
 * Voice CallbackAPI functions
 */
interface VGVoiceCallbackAPI {

    /// Register a listener to be notified when an end user mutes themselves or someone else.
    /// - Parameter: fn listen for whether a call was muted or unmuted
    /// - Returns: A function to stop listening for these changes.
    fun setOnMutedListener(fn: (callId: String, legId: String, isMuted: Boolean) -> Unit): () -> Unit

    /// Register a listener to be notified when an end user enables or disables earmuff on themselves or someone else.
    /// - Parameter: fn listen for whether earmuff was enabled or disabled
    /// - Returns: A function to stop listening for these changes.
    fun setOnEarmuffListener(fn: (callId: String, legId: String, earmuffStatus: Boolean) -> Unit): () -> Unit

    /// Register a listener to be notified at the end of a call so your application can release any resources no longer required.
    /// - Parameter: fn Event fired when a call is hung up.
    /// - Returns: A function to stop listening for these changes.
    fun setOnCallHangupListener(fn: (callId: String, callQuality: RTCQuality, reason: HangupReason) -> Unit): () -> Unit

    /// This event is fired when the leg status has changed.
    /// - Parameter: fn Event fired when a leg status changes as parameter.
    /// - Returns: A function to stop listening for these changes.
    fun setOnLegStatusUpdate(fn: (callId: String, legId: String, legStatus: LegStatus) -> Unit): () -> Unit

    /// The callback function to be triggered when audio content has been successfully transferred or cancelled.
    /// - Parameter: fn is the event fired when the call transfer is successful or cancelled.
    /// - Returns: A function to stop listening for these changes.
    fun setCallTransferListener(fn: (callId: String, conversationId: String) -> Unit): () -> Unit

    /// The callback function to be triggered when a DTMF is sent to or from a call.
    /// - Returns: A function to stop listening for these changes.
    fun setOnDTMFListener(fn: (callId: String, legId: String, dtmf: String) -> Unit): () -> Unit

    /// The callback function to be triggered when an inbound call invite is received from the server.
    /// - Parameter: fn is the event fired when a call invite notification was received from the server.
    /// - Returns: A function to stop listening for these changes.
    fun setCallInviteListener(fn: (callId: String?, from: String?, channelType: VoiceChannelType?) -> Unit): () -> Unit

    /// The callback function to be triggered when an inbound call invite is cancelled from the server.
    /// - Parameter fn is the event fired when a call invite is canceled.
    /// - Returns: A function to stop listening for these changes.
    fun setCallInviteCancelListener(fn: (callId: String?, reason: VoiceInviteCancelReason?) -> Unit): () -> Unit

    /// Inbound/outbound call was disconnected due to various reason
    /// - Parameter:
    ///    - fn is the event fired when the call media was disconnected.
    ///        - callId: Call ID
    ///        - reason: why the media was disconnected
    /// - Returns: A function to stop listening for these changes.
    fun setOnCallMediaDisconnectListener(fn: (callId: String, reason: CallDisconnectReason) -> Unit): () -> Unit

    /// The callback function to trigger when inbound/outbound call media reconnects after being disconnected.
    /// - Parameter:
    ///    - fn is the event fired when the call is reestablished (reconnection successful).
    ///        - callId: Call ID
    /// - Returns: A function to stop listening for these changes.
    fun setOnCallMediaReconnectionListener(fn: (callId: String) -> Unit): () -> Unit

    /// The callback function to trigger when inbound/outbound call media is in the process of attempting to reconnect after being disconnected.
    /// - Parameter:
    ///    - fn is the event fired when the call is in the process of reconnecting.
    ///        - callId: Call ID
    /// - Returns: A function to stop listening for these changes.
    fun setOnCallMediaReconnectingListener(fn: (callId: String) -> Unit): () -> Unit

    /// Event is fired when the call has received an error in the media channel.
    /// - Parameter: fn Event is fired when the media channel face an error.
    /// - Returns: A function to stop listening for these changes.
    fun setOnCallMediaErrorListener(fn: (callId: String, error: SolvidorError) -> Unit): () -> Unit

    /// Information about absolute one-way latency, jitter, byte and packet sent and received
    /// - Returns: Event fired when the webRTC peerConnection statistics update is provided
    fun setOnRtcStatsUpdateListener(fn: (rtcStats: RTCStats, legId: String) -> Unit): () -> Unit

}
