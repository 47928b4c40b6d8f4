package com.solvidor.clientsdk

import android.content.Context
import com.solvidor.android_core.AndroidCallbackHandler
import com.solvidor.android_core.BasicHTTPClient
import com.solvidor.android_core.SocketClient
import com.solvidor.android_core.VGClientConfig
import com.solvidor.android_core.VGClientInitConfig
import com.solvidor.android_core.VGConfigAPI
import com.solvidor.android_core.VGConfigImpl
import com.solvidor.android_core.VGConversationAPI
import com.solvidor.android_core.VGConversationAPIImpl
import com.solvidor.android_core.VGPushAPI
import com.solvidor.android_core.VGPushAPIImpl
import com.solvidor.android_core.VGPushStaticAPI
import com.solvidor.android_core.VGSessionAPI
import com.solvidor.android_core.VGSessionImpl
import com.solvidor.android_core.VGSessionListenerAPI
import com.solvidor.android_core.VGSessionListenerAPIImpl
import com.solvidor.android_core.initialiseCore
import com.solvidor.android_core.initialiseEmergencyCore
import com.solvidor.chat.VGChatAPI
import com.solvidor.chat.VGChatAPIImpl
import com.solvidor.chat.VGChatCallbackAPI
import com.solvidor.chat.VGChatCallbackAPIImpl
import com.solvidor.client.emergency.EmergencyCallData
import com.solvidor.client.emergency.EmergencyCallOptions
import com.solvidor.client.emergency.EmergencyCoreClient
import com.solvidor.clientcore.core.CoreClientWithMedia
import com.solvidor.clientcore.core.api.CallDisconnectReason
import com.solvidor.clientcore.core.api.HangupReason
import com.solvidor.clientcore.core.api.LegStatus
import com.solvidor.clientcore.core.api.SessionErrorReason
import com.solvidor.clientcore.core.api.VoiceInviteCancelReason
import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.api.models.Conversation
import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.ConversationsPage
import com.solvidor.clientcore.core.api.models.CreateConversationParameters
import com.solvidor.clientcore.core.api.models.EventsPage
import com.solvidor.clientcore.core.api.models.GetCallLegsParameters
import com.solvidor.clientcore.core.api.models.GetConversationEventsParameters
import com.solvidor.clientcore.core.api.models.GetConversationMembersParameters
import com.solvidor.clientcore.core.api.models.GetConversationsParameters
import com.solvidor.clientcore.core.api.models.Leg
import com.solvidor.clientcore.core.api.models.LegsPage
import com.solvidor.clientcore.core.api.models.Member
import com.solvidor.clientcore.core.api.models.MembersPage
import com.solvidor.clientcore.core.api.models.MessageLocationEvent
import com.solvidor.clientcore.core.api.models.MessageTemplateEvent
import com.solvidor.clientcore.core.api.models.UpdateConversationParameters
import com.solvidor.clientcore.core.api.models.User
import com.solvidor.clientcore.core.conversation.RTCQuality
import com.solvidor.clientcore.core.conversation.VoiceChannelType
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.clientcore.core.reducers.call.RTCStats
import com.solvidor.emergency.VGEmergencyAPI
import com.solvidor.emergency.VGEmergencyAPIImpl
import com.solvidor.emergency.VGEmergencyCallbackAPI
import com.solvidor.emergency.VGEmergencyCallbackAPIImpl
import com.solvidor.voice.api.VGVoiceAPI
import com.solvidor.voice.api.VGVoiceAPIImpl
import com.solvidor.voice.api.VGVoiceCallbackAPI
import com.solvidor.voice.api.VGVoiceCallbackAPIImpl
import com.solvidor.voice.internal.WebRTCClient
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Main class in the Solvidor Client SDK.
 *
 * // Create a SolvidorClient instance:
 * ```
 * val client = SolvidorClient.createClient(this)
 * ```
 * // Call a client method:
 * ```
 * client.createSession(token) { sessionResult, sessionError ->
 *      // Respond to callback
 * }
 * ```
 * // Set a callback listener
 * ```
 * client.setOnCallMediaReconnectionListener{
 *      // Media is restored
 * }
 * ```
 */
class SolvidorClient private constructor(
    context: Context,
    config: VGClientInitConfig,
    sdkName: String,
    private val executor: ExecutorService,
    private val loggerAdapter: LoggerAdapter = LoggerAdapter(
        consoleLogLevel = config.loggingLevel,
        customLoggers = config.customLoggers,
        disableInternalLogger = config.disableInternalLogger,
    ),
    private val httpClient: BasicHTTPClient = BasicHTTPClient(executor, sdkName),
    private val socketClient: SocketClient = SocketClient(executor),
    private val mediaClient: WebRTCClient = WebRTCClient(context, loggerAdapter),
    private val core: CoreClientWithMedia = initialiseCore(
        loggerAdapter, httpClient, socketClient, mediaClient
    ),
    private val emergencyCore: EmergencyCoreClient = initialiseEmergencyCore(
        loggerAdapter, httpClient, mediaClient
    ),

    // private API's
    private val configAPI: VGConfigAPI = VGConfigImpl(core, executor, sdkName, config, emergencyCore),
    private val sessionAPI: VGSessionAPI = VGSessionImpl(core, executor),
    private val sessionListenerAPI: VGSessionListenerAPIImpl = VGSessionListenerAPIImpl(AndroidCallbackHandler(), executor),
    private val conversationAPI: VGConversationAPI = VGConversationAPIImpl(core, executor),
    private val pushAPI: VGPushAPI = VGPushAPIImpl(core, executor, context),

    private val voiceCallbackAPI: VGVoiceCallbackAPIImpl = VGVoiceCallbackAPIImpl(AndroidCallbackHandler(), executor),
    private val voiceAPI: VGVoiceAPI = VGVoiceAPIImpl(core, voiceCallbackAPI, executor),

    private val chatCallbackAPI: VGChatCallbackAPIImpl = VGChatCallbackAPIImpl(AndroidCallbackHandler(), executor),
    private val chatAPI: VGChatAPI = VGChatAPIImpl(core, executor),

    private val emergencyCallbackAPI: VGEmergencyCallbackAPIImpl = VGEmergencyCallbackAPIImpl(AndroidCallbackHandler()),
    private val emergencyAPI: VGEmergencyAPI = VGEmergencyAPIImpl(emergencyCore, executor)

): VGConfigAPI,
    VGSessionAPI,
    VGSessionListenerAPI,
    VGConversationAPI,
    VGPushAPI,
    VGVoiceAPI,
    VGVoiceCallbackAPI,
    VGChatAPI,
    VGChatCallbackAPI,
    VGEmergencyAPI,
    VGEmergencyCallbackAPI {

    // createClient is the only way to get an instance, because the constructor is private. It
    // passes just four arguments, so every other constructor parameter takes its default value.
    companion object : VGPushStaticAPI {
        /**
         * Static method to create a SolvidorClient instance
         *
         * @param ctx: application's context.
         * @param config: initial client configuration
         * @return SolvidorClient: client instance
         */
        @JvmStatic
        @JvmOverloads
        fun createClient(ctx: Context, config: VGClientInitConfig = VGClientInitConfig()): SolvidorClient =
            SolvidorClient(
                ctx, config,"SolvidorClientSDK/Combined", Executors.newSingleThreadExecutor()
            )
    }

    // This runs after every constructor parameter, including the defaults, has been evaluated, so
    // core, emergencyCore and all callback objects already exist here.
    init {
        // voiceCallbackAPI is also handed to VGVoiceAPIImpl in the constructor, so voice events
        // from core and the voice API itself report through one shared callback object. All the
        // setOnCall..., setCallInvite..., setOnDTMF..., setOnMuted..., setOnEarmuff...,
        // setOnLegStatusUpdate and setOnRtcStatsUpdate setters act on it.
        core.setVoiceListener(voiceCallbackAPI)
        // setReconnectingListener, setReconnectionListener and setSessionErrorListener all forward
        // to sessionListenerAPI. Their handlers are reached through this registration.
        core.setSessionListener(sessionListenerAPI)
        // setOnConversationEventListener forwards to chatCallbackAPI, so conversation events from
        // core reach the app's handler through this registration.
        core.chatListener = chatCallbackAPI
        // Emergency call events come from emergencyCore, not from core, so they need their own
        // registration here. setOnEmergencyCallDisconnectedListener and
        // setOnEmergencyCallHangupListener act on this object.
        emergencyCore.setEmergencyCallListener(emergencyCallbackAPI)
    }

    /**
     * Answer an incoming call
     *
     * @param callId: id of the call
     * @return VGVoiceResult: result from call
     */
    override suspend fun answer(callId: String): Unit = voiceAPI.answer(callId)

    /**
     * Create a conversation
     *
     * @param parameters: parameters for the request
     * @return VGConversationResult: result from call
     */
    override suspend fun createConversation(parameters: CreateConversationParameters?): String = chatAPI.createConversation(parameters)

    /**
     * Create a session
     *
     * @param token: user session token
     * @return VGSessionResult: result from call
     */
    override suspend fun createSession(token: String): String = sessionAPI.createSession(token)

    /**
     * Delete a conversation
     *
     * @param cid: id of a conversation
     * @return VGVoidResult: result from call
     */
    override suspend fun deleteConversation(cid: String): Unit = chatAPI.deleteConversation(cid)

    /**
     * Delete an event
     *
     * @param id: id of an event
     * @param conversationId: id of a conversation
     * @return VGVoidResult: result from call
     */
    override suspend fun deleteEvent(id: Int, conversationId: String): Unit = chatAPI.deleteEvent(id, conversationId)

    /**
     * Delete a session
     *
     * @return VGSessionResult: result from call
     */
    override suspend fun deleteSession(): Unit = sessionAPI.deleteSession()

    /**
     * Disable earmuff
     *
     * @param callId: call id
     */
    override suspend fun disableEarmuff(callId: String): Unit = voiceAPI.disableEarmuff(callId)

    /**
     * Disable earmuff
     *
     * @param callId: call id
     */
    override suspend fun disableEarmuffEmergencyCall(callId: String): Unit? = emergencyAPI.disableEarmuffEmergencyCall(callId)

    /**
     * Disable noise suppression
     *
     * @param callId: call id
     */
    override suspend fun disableNoiseSuppression(callId: String): Unit = voiceAPI.disableNoiseSuppression(callId)

    /**
     * Emergency call
     *
     * @param token: user session token
     * @param from: source phone number from where to initiate the Emergency Call.
     * @param to: destination phone number.
     * @return VGEmergencyResult: result from call
     */
    override suspend fun emergencyCall(token: String, from: String, to: String): EmergencyCallData = emergencyAPI.emergencyCall(token, from, to)

    /**
     * Enable earmuff on the call
     *
     * @param callId: call id
     */
    override suspend fun enableEarmuff(callId: String): Unit = voiceAPI.enableEarmuff(callId)

    /**
     * Enable earmuff on the call
     *
     * @param callId: call id
     */
    override suspend fun enableEarmuffEmergencyCall(callId: String): Unit? = emergencyAPI.enableEarmuffEmergencyCall(callId)

    /**
     * Enable noise suppression on the call
     *
     * @param callId: call id
     */
    override suspend fun enableNoiseSuppression(callId: String): Unit = voiceAPI.enableNoiseSuppression(callId)

    /**
     * Get a call legs information.
     *
     * @param callId: id of a call
     * @param parameters: optional parameters for the request
     * @return VGVoiceResult: result from call
     */
     override suspend fun getCallLegs(callId: String, parameters: GetCallLegsParameters?): LegsPage = voiceAPI.getCallLegs(callId, parameters)

    /**
     * Get conversation information. Either id or name has to be provided.
     *
     * @param conversationIdOrName: conversation id or name
     * @return VGConversationResult: result from call
     */
    override suspend fun getConversation(conversationIdOrName: String): Conversation = conversationAPI.getConversation(conversationIdOrName)

    /**
     * Get conversation events
     *
     * @param cid: id of a conversation
     * @param parameters: optional parameters for the request
     * @return VGChatResult: result from call
     */
    override suspend fun getConversationEvents(cid: String, parameters: GetConversationEventsParameters?): EventsPage = chatAPI.getConversationEvents(cid, parameters)

    /**
     * Get information for a single member of a conversation
     *
     * @param cid: id of a conversation
     * @param mid: id of a member
     * @return VGConversationResult: result from call
     */
    override suspend fun getConversationMember(cid: String, mid: String): Member = chatAPI.getConversationMember(cid, mid)

    /**
     * Get conversation members information
     *
     * @param cid: id of a conversation
     * @param parameters: optional parameters for the request
     * @return VGChatResult: result from call
     */
    override suspend fun getConversationMembers(cid: String, parameters: GetConversationMembersParameters?): MembersPage = chatAPI.getConversationMembers(cid, parameters)

    /**
     * Get conversations
     *
     * @param parameters: optional parameters for the request
     * @return VGConversationResult: result from call
     */
    override suspend fun getConversations(parameters: GetConversationsParameters?): ConversationsPage = chatAPI.getConversations(parameters)

    /**
     * Get a leg information.
     *
     * @param legId: id of a leg to query
     * @return VGVoiceResult: result from call
     */
    override suspend fun getLeg(legId: String): Leg = voiceAPI.getLeg(legId)

    /**
     * Get user information. Either id or name has to be provided.
     *
     * @param userIdOrName: userid or name
     * @return VGConversationResult: result from call
     */
    override suspend fun getUser(userIdOrName: String): User = conversationAPI.getUser(userIdOrName)

    /**
     * Hang up a call.
     *
     * @param callId: id of a call
     * @return VGVoiceResult: result from call
     */
    override suspend fun hangup(callId: String): Unit = voiceAPI.hangup(callId)

    /**
     * Hangup emergency call
     *
     * @param callId: call id
     */
    override suspend fun hangupEmergencyCall(callId: String): Unit? = emergencyAPI.hangupEmergencyCall(callId)

    /**
     * Invite a user to a conversation by username.
     *
     * @param cid: id of a conversation
     * @param username: username of a user who needs to be invited to the conversation
     * @return VGConversationResult: result from call
     */
    override suspend fun inviteToConversation(cid: String, username: String): String = chatAPI.inviteToConversation(cid, username)

    /**
     * Join a conversation.
     *
     * @param cid: conversation id
     * @return VGConversationResult: result from call
     */
    override suspend fun joinConversation(cid: String): String = chatAPI.joinConversation(cid)

    /**
     * Leave a conversation.
     *
     * @param cid: conversation id
     * @return VGVoidResult: result from call
     */
    override suspend fun leaveConversation(cid: String): Unit = chatAPI.leaveConversation(cid)

    /**
     * Mute the outgoing audio.
     *
     * @param callId: call id
     * @return VGVoiceResult: result from call
     */
    override suspend fun mute(callId: String): Unit = voiceAPI.mute(callId)

    /**
     * Mute an ongoing emergency call
     *
     * @param callId: Emergency call id
     */
    override suspend fun muteEmergencyCall(callId: String): Unit? = emergencyAPI.muteEmergencyCall(callId)

    /**
     * Reconnect a failed call leg.
     *
     * @param legId: id of the failed inbound leg.
     * @return VGVoiceResult: result from call
     */
    override suspend fun reconnectCall(legId: String): Unit = voiceAPI.reconnectCall(legId)

    /**
     * Reconnect a failed Emergency call
     *
     * @param token: user session token
     * @param callId: Emergency call id
     * @param reconnectToken: reconnect token
     * @return VGEmergencyResult: result from call
     */
    override suspend fun reconnectEmergencyCall(token: String, callId: String, reconnectToken: String): Unit? = emergencyAPI.reconnectEmergencyCall(token, callId, reconnectToken)

    /**
     * Refresh a session that is about to expire
     *
     * @param token: refreshed user token
     * @return VGSessionResult: result from call
     */
    override suspend fun refreshSession(token: String): Unit = sessionAPI.refreshSession(token)

    /**
     * Register a device push token for receiving call invites and conversation events notifications.
     *
     * @param pushToken: device push token
     * @return VGPushResult: result from call
     */
    override suspend fun registerDevicePushToken(pushToken: String): String = pushAPI.registerDevicePushToken(pushToken)

    /**
     * Reject an incoming call
     *
     * @param callId: id of the call
     */
    override suspend fun reject(callId: String): Unit = voiceAPI.reject(callId)

    /**
     * Text to speech playback. Calling this method plays the text on the wire as an audio output
     *
     * @param callId: call id
     * @param text: the actual text message
     * @param level: volume level of the speech
     * @param loop: playback loop count
     * @param queue: TTS queuing
     * @param voiceName: name of the TTS voice
     * @param ssml: SSML support of the text
     * @return VGVoiceResult: result from call
     */
    override suspend fun say(
        callId: String,
        text: String,
        level: Int, loop: Int, queue: Boolean, voiceName: String, ssml: Boolean
    ): Unit = voiceAPI.say(callId, text, level, loop, queue, voiceName, ssml)

    /**
     * Send a custom event to a conversation.
     *
     * @param cid: id of a conversation
     * @param eventType: event name
     * @param customData: custom data for the event
     * @return VGChatResult: result from call
     */
    override suspend fun sendCustomEvent(cid: String, eventType: String, customData: String): String = chatAPI.sendCustomEvent(cid, eventType, customData)

    /**
     * Send DTMF tones
     *
     * @param callId: id of a call
     * @param digits: digits for dtmf
     * @return VGVoiceResult: result from call
     */
    override suspend fun sendDTMF(callId: String, digits: String): Unit = voiceAPI.sendDTMF(callId, digits)

    /**
     * Send an ephemeral event to a conversation.
     *
     * @param cid: id of a conversation
     * @param customData: custom data for the event
     * @return VGChatResult: result from call
     */
    override suspend fun sendEphemeralEvent(cid: String, customData: String): String = chatAPI.sendEphemeralEvent(cid, customData)

    /**
     * Send audio in a message to an existing conversation.
     *
     * @param cid: id of a conversation
     * @param audioUrl: url of an audio
     * @return VGChatResult: result from call
     */
    override suspend fun sendMessageAudioEvent(cid: String, audioUrl: URL): String = chatAPI.sendMessageAudioEvent(cid, audioUrl)

    /**
     * Send an message custom event to a conversation.
     *
     * @param cid: id of a conversation
     * @param customData: custom data for the event
     * @return VGChatResult: result from call
     */
    override suspend fun sendMessageCustomEvent(cid: String, customData: String): String = chatAPI.sendMessageCustomEvent(cid, customData)

    /**
     * Send a file in a message to an existing conversation.
     *
     * @param cid: conversation id
     * @param fileUrl: url of a file
     * @return VGChatResult: result from call
     */
    override suspend fun sendMessageFileEvent(cid: String, fileUrl: URL): String = chatAPI.sendMessageFileEvent(cid, fileUrl)

    /**
     * Send an image in a message to an existing conversation.
     *
     * @param cid: id of a conversation
     * @param imageUrl: url of an image
     * @return VGChatResult: result from call
     */
    override suspend fun sendMessageImageEvent(cid: String, imageUrl: URL): String = chatAPI.sendMessageImageEvent(cid, imageUrl)

    /**
     * Send a location message event to a conversation.
     *
     * @param cid: conversation id
     * @param location: location to send
     * @return VGChatResult: result from call
     */
    override suspend fun sendMessageLocationEvent(cid: String, location: MessageLocationEvent.Location): String = chatAPI.sendMessageLocationEvent(cid, location)

    /**
     * Send a seen event in conversation.
     *
     * @param id: event id
     * @param conversationId: conversation id
     * @return VGChatResult: result from call
     */
    override suspend fun sendMessageSeenEvent(id: Int, conversationId: String): String= chatAPI.sendMessageSeenEvent(id, conversationId)

    /**
     * Send a template object in a message to an existing conversation.
     *
     * @param cid: conversation id
     * @param template: template message
     * @param whatsapp: whatsapp custom data
     * @return VGChatResult: result from call
     */
    override suspend fun sendMessageTemplateEvent(
        cid: String,
        template: MessageTemplateEvent.TemplateObject,
        whatsapp: MessageTemplateEvent.WhatsappObject
    ): String = chatAPI.sendMessageTemplateEvent(cid, template, whatsapp)

    /**
     * Send a text message to an existing conversation.
     *
     * @param cid: id of a conversation
     * @param text: text message
     * @param raw: raw flag of the text event
     * @return VGChatResult: result from call
     */
    override suspend fun sendMessageTextEvent(cid: String, text: String, raw: Boolean): String = chatAPI.sendMessageTextEvent(cid, text, raw)

    /**
     * Send a vCard to a conversation.
     *
     * @param cid: conversation id
     * @param vCardUrl: url of a vCard
     * @return VGChatResult: result from call
     */
    override suspend fun sendMessageVCardEvent(cid: String, vCardUrl: URL): String = chatAPI.sendMessageVCardEvent(cid, vCardUrl)

    /**
     * Send a video in a message to an existing conversation.
     *
     * @param cid: conversation id
     * @param videoUrl: url of a video
     * @return VGChatResult: result from call
     */
    override suspend fun sendMessageVideoEvent(cid: String, videoUrl: URL): String = chatAPI.sendMessageVideoEvent(cid, videoUrl)

    /**
     * To create an Outbound Call to a client.
     *
     * @param context: context used for custom data
     * @return VGVoiceResult: result from call
     */
    override suspend fun serverCall(context: Map<String, String>?): String = voiceAPI.serverCall(context)

    /**
     * Set invite cancel callback listener.
     * Called when an incoming call invite is cancelled.
     *
     * @param fn: callback to be executed
     */
    override fun setCallInviteCancelListener(fn: (String?, VoiceInviteCancelReason?) -> Unit) = voiceCallbackAPI.setCallInviteCancelListener(fn)

    /**
     * Set voice invite callback listener.
     * Called when an incoming call is received.
     *
     * @param fn: callback to be executed
     */
    override fun setCallInviteListener(fn: (String?, String?, VoiceChannelType?) -> Unit) = voiceCallbackAPI.setCallInviteListener(fn)

    /**
     * Set call transfer listener
     *
     * @param fn: callback function to be executed including callId, and conversationId param
     */
    override fun setCallTransferListener(fn: (String, String) -> Unit) = voiceCallbackAPI.setCallTransferListener(fn)

    /**
     * Set call hangup callback listener
     *
     * @param fn: callback function to be executed including callId, legId and callQuality
     */
    override fun setOnCallHangupListener(fn: (String, RTCQuality, HangupReason) -> Unit) = voiceCallbackAPI.setOnCallHangupListener(fn)

    /**
     * Set media disconnected listener.
     *
     * @param fn: callback function to be executed including both callId and legId
     */
    override fun setOnCallMediaDisconnectListener(fn: (String, CallDisconnectReason) -> Unit) = voiceCallbackAPI.setOnCallMediaDisconnectListener(fn)

    /**
     * Set call media error listener.
     *
     * @param fn: callback function to be executed
     */
    override fun setOnCallMediaErrorListener(fn: (String, SolvidorError) -> Unit) =
        voiceCallbackAPI.setOnCallMediaErrorListener(fn)

    /**
     * Set call media reconnecting listener.
     *
     * @param fn: callback function to be executed including the reconnection callId
     */
    override fun setOnCallMediaReconnectingListener(fn: (String) -> Unit) = voiceCallbackAPI.setOnCallMediaReconnectingListener(fn)

    /**
     * Set call media reconnection listener.
     *
     * @param fn: callback function to be executed including the reconnection callId
     */
    override fun setOnCallMediaReconnectionListener(fn: (String) -> Unit) = voiceCallbackAPI.setOnCallMediaReconnectionListener(fn)

    /**
     * Set conversation event listener
     *
     * @param listener: callback to be executed with the event
     */
    override fun setOnConversationEventListener(listener: (ConversationEvent) -> Unit) = chatCallbackAPI.setOnConversationEventListener(listener)

    /**
     * Set DTMF callback listener.
     * When a DTMF event occurs, this will run the callback provided.
     *
     * @param fn: callback function to be executed including reception callId, dtmf digit and timestamp
     */
    override fun setOnDTMFListener(fn: (String, String, String) -> Unit) = voiceCallbackAPI.setOnDTMFListener(fn)

    /**
     * Set OnEarmuff listener to receive real time updates on earmuff of the call
     *
     * @param fn: callback function to be executed including both callId
     */
    override fun setOnEarmuffListener(fn: (String, String, Boolean) -> Unit) = voiceCallbackAPI.setOnEarmuffListener(fn)

    /**
     * Set On Emergency call disconnected listener
     *
     * @param fn: callback function to be executed callId
     */
    override fun setOnEmergencyCallDisconnectedListener(fn: (String) -> Unit) = emergencyCallbackAPI.setOnEmergencyCallDisconnectedListener(fn)

    /**
     * Set on Emergency call hangup listener
     *
     * @param fn: callback function to be executed callId
     */
    override fun setOnEmergencyCallHangupListener(fn: (String) -> Unit) = emergencyCallbackAPI.setOnEmergencyCallHangupListener(fn)

    /**
     * Set OnLegStatusUpdate listener to get real time updates of a legStatus
     *
     * @param fn: callback function to be executed including both callId and a LegStatus
     */
    override fun setOnLegStatusUpdate(fn: (String, String, LegStatus) -> Unit) = voiceCallbackAPI.setOnLegStatusUpdate(fn)

    /**
     * Set muted listener to receive real time updates on mute of the call
     *
     * @param fn: callback function to be executed including both callId
     */
    override fun setOnMutedListener(fn: (String, String, Boolean) -> Unit) = voiceCallbackAPI.setOnMutedListener(fn)

    /**
     * Set RTC stats callback listener to monitor call quality stats.
     *
     * @param fn: callback function to be executed including callId and stats
     */
    override fun setOnRtcStatsUpdateListener(fn: (RTCStats, String) -> Unit) = voiceCallbackAPI.setOnRtcStatsUpdateListener(fn)

    /**
     * Set reconnecting listener
     *
     * @param fn: callback function to be executed
     */
    override fun setReconnectingListener(fn: () -> Unit) = sessionListenerAPI.setReconnectingListener(fn)

    /**
     * Set reconnection listener
     *
     * @param fn: callback function to be executed
     */
    override fun setReconnectionListener(fn: () -> Unit) = sessionListenerAPI.setReconnectionListener(fn)

    /**
     * Set session error listener
     *
     * @param fn: callback function to be executed including the reason for session error
     */
    override fun setSessionErrorListener(fn: (SessionErrorReason) -> Unit) = sessionListenerAPI.setSessionErrorListener(fn)

    /**
     * Unmute a call
     *
     * @param callId: call id
     */
    override suspend fun unmute(callId: String): Unit = voiceAPI.unmute(callId)

    /**
     * Unmute an ongoing emergency call
     *
     * @param callId: emergency call id
     */
    override suspend fun unmuteEmergencyCall(callId: String): Unit? = emergencyAPI.unmuteEmergencyCall(callId)

    /**
     * Unregister a device push token to stop receiving call invites and conversation events notifications.
     *
     * @param deviceId: id of the registered device
     * @return VGPushResult: result from call
     */
    override suspend fun unregisterDevicePushToken(deviceId: String): Unit = pushAPI.unregisterDevicePushToken(deviceId)

    /**
     * Update conversation information
     *
     * @param conversationId: conversation id
     * @param parameters: configuration parameters
     * @return VGConversationResult: result from call
     */
    override suspend fun updateConversation(conversationId: String, parameters: UpdateConversationParameters): Conversation = chatAPI.updateConversation(conversationId, parameters)

    /**
     * Answer an incoming call
     *
     * @param callId: id of the call
     * @param callback: callback function
     */
    override fun answer(callId: String, callback: (Exception?) -> Unit) = voiceAPI.answer(callId, callback)

    /**
     * Create a conversation
     *
     * @param parameters: parameters for the request
     * @param callback: callback function
     */
    override fun createConversation(parameters: CreateConversationParameters?, callback: (Exception?, String?) -> Unit) = chatAPI.createConversation(parameters, callback)

    /**
     * Create a session
     *
     * @param token: user session token
     * @param callback: callback function
     */
    override fun createSession(token: String, callback: (Exception?, String?) -> Unit) = sessionAPI.createSession(token, callback)

    /**
     * Delete a conversation
     *
     * @param cid: id of a conversation
     * @param callback: callback function
     */
    override fun deleteConversation(cid: String, callback: (Exception?) -> Unit) = chatAPI.deleteConversation(cid, callback)

    /**
     * Delete an event
     *
     * @param id: id of an event
     * @param conversationId: id of a conversation
     * @param callback: callback function
     */
    override fun deleteEvent(id: Int, conversationId: String, callback: (Exception?) -> Unit) = chatAPI.deleteEvent(id, conversationId, callback)

    /**
     * Delete a session
     *
     * @param callback: callback function
     */
    override fun deleteSession(callback: (Exception?) -> Unit) = sessionAPI.deleteSession(callback)

    /**
     * Disable earmuff
     *
     * @param callId: call id
     */
    override fun disableEarmuff(callId: String, callback: (Exception?) -> Unit) = voiceAPI.disableEarmuff(callId, callback)

    /**
     * Disable earmuff
     *
     * @param callId: call id
     */
    override fun disableEarmuffEmergencyCall(callId: String, callback: (Exception?) -> Unit) = emergencyAPI.disableEarmuffEmergencyCall(callId, callback)

    /**
     * Disable noise suppression
     *
     * @param callId: call id
     */
    override fun disableNoiseSuppression(callId: String, callback: (Exception?) -> Unit) = voiceAPI.disableNoiseSuppression(callId, callback)

    /**
     * Emergency call
     *
     * @param token: user session token
     * @param from: source phone number from where to initiate the Emergency Call.
     * @param to: destination phone number.
     * @param options: options for emergency call
     * @return VGEmergencyResult: result from call
     */
    override suspend fun emergencyCall(token: String, from: String, to: String, options: EmergencyCallOptions?): EmergencyCallData = emergencyAPI.emergencyCall(token, from, to, options)

    /**
     * Enable earmuff on the call
     *
     * @param callId: call id
     */
    override fun enableEarmuff(callId: String, callback: (Exception?) -> Unit) = voiceAPI.enableEarmuff(callId, callback)

    /**
     * Enable earmuff on the call
     *
     * @param callId: call id
     */
    override fun enableEarmuffEmergencyCall(callId: String, callback: (Exception?) -> Unit) = emergencyAPI.enableEarmuffEmergencyCall(callId, callback)

    /**
     * Enable noise suppression on the call
     *
     * @param callId: call id
     */
    override fun enableNoiseSuppression(callId: String, callback: (Exception?) -> Unit) = voiceAPI.enableNoiseSuppression(callId, callback)

    /**
     * Get a call legs information.
     *
     * @param callId: id of a call
     * @param parameters: optional parameters for the request
     * @param callback: callback function
     */
    override fun getCallLegs(callId: String, parameters: GetCallLegsParameters?, callback: (Exception?, LegsPage?) -> Unit) = voiceAPI.getCallLegs(callId, parameters, callback)

    /**
     * Get conversation information. Either id or name has to be provided.
     *
     * @param conversationIdOrName: conversation id or name
     * @param callback: callback function
     */
    override fun getConversation(conversationIdOrName: String, callback: (Exception?, Conversation?) -> Unit) = conversationAPI.getConversation(conversationIdOrName, callback)

    /**
     * Get conversation events
     *
     * @param cid: id of a conversation
     * @param parameters: optional parameters for the request
     * @param callback: callback function
     */
    override fun getConversationEvents(cid: String, parameters: GetConversationEventsParameters?, callback: (Exception?, EventsPage?) -> Unit) = chatAPI.getConversationEvents(cid, parameters, callback)

    /**
     * Get information for a single member of a conversation
     *
     * @param cid: id of a conversation
     * @param mid: id of a member
     * @param callback: callback function
     */
    override fun getConversationMember(cid: String, mid: String, callback: (Exception?, Member?) -> Unit) = chatAPI.getConversationMember(cid, mid, callback)

    /**
     * Get conversation members information
     *
     * @param cid: id of a conversation
     * @param parameters: optional parameters for the request
     * @param callback: callback function
     */
    override fun getConversationMembers(cid: String, parameters: GetConversationMembersParameters?, callback: (Exception?, MembersPage?) -> Unit) = chatAPI.getConversationMembers(cid, parameters, callback)

    /**
     * Get conversations
     *
     * @param parameters: optional parameters for the request
     * @param callback: callback function
     */
    override fun getConversations(parameters: GetConversationsParameters?, callback: (Exception?, ConversationsPage?) -> Unit) = chatAPI.getConversations(parameters, callback)

    /**
     * Get a leg information.
     *
     * @param legId: id of a leg to query
     * @param callback: callback function
     */
    override fun getLeg(legId: String, callback: (Exception?, Leg?) -> Unit) = voiceAPI.getLeg(legId, callback)

    /**
     * Get user information. Either id or name has to be provided.
     *
     * @param userIdOrName: userid or name
     * @param callback: callback function
     */
    override fun getUser(userIdOrName: String, callback: (Exception?, User?) -> Unit) = conversationAPI.getUser(userIdOrName, callback)

    /**
     * Hang up a call.
     *
     * @param callId: id of a call
     * @param callback: callback function
     */
    override fun hangup(callId: String, callback: (Exception?) -> Unit) = voiceAPI.hangup(callId, callback)

    /**
     * Hangup emergency call
     *
     * @param callId: call id
     */
    override fun hangupEmergencyCall(callId: String, callback: (Exception?) -> Unit) = emergencyAPI.hangupEmergencyCall(callId, callback)

    /**
     * Invite a user to a conversation by username.
     *
     * @param cid: id of a conversation
     * @param username: username of a user who needs to be invited to the conversation
     * @param callback: callback function
     */
    override fun inviteToConversation(cid: String, username: String, callback: (Exception?, String?) -> Unit) = chatAPI.inviteToConversation(cid, username, callback)

    /**
     * Join a conversation.
     *
     * @param cid: conversation id
     * @param callback: callback function
     */
    override fun joinConversation(cid: String, callback: (Exception?, String?) -> Unit) = chatAPI.joinConversation(cid, callback)

    /**
     * Leave a conversation.
     *
     * @param cid: conversation id
     * @param callback: callback function
     */
    override fun leaveConversation(cid: String, callback: (Exception?) -> Unit) = chatAPI.leaveConversation(cid, callback)

    /**
     * Mute the outgoing audio.
     *
     * @param callId: call id
     * @param callback: callback function
     */
    override fun mute(callId: String, callback: (Exception?) -> Unit) = voiceAPI.mute(callId, callback)

    /**
     * Mute an ongoing emergency call
     *
     * @param callId: Emergency call id
     * @param callback: callback function
     */
    override fun muteEmergencyCall(callId: String, callback: (Exception?) -> Unit) = emergencyAPI.muteEmergencyCall(callId, callback)

    /**
     * Reconnect a failed call leg.
     *
     * @param legId: id of the failed inbound leg.
     * @param callback: callback function
     */
    override fun reconnectCall(legId: String, callback: (Exception?) -> Unit) = voiceAPI.reconnectCall(legId, callback)

    /**
     * Reconnect a failed Emergency call
     *
     * @param token: user session token
     * @param callId: Emergency call id
     * @param reconnectToken: reconnect token
     */
    override fun reconnectEmergencyCall(token: String, callId: String, reconnectToken: String, callback: (Exception?) -> Unit) = emergencyAPI.reconnectEmergencyCall(token, callId, reconnectToken, callback)

    /**
     * Refresh a session that is about to expire
     *
     * @param token: refreshed user token
     * @param callback: callback function
     */
    override fun refreshSession(token: String, callback: (Exception?) -> Unit) = sessionAPI.refreshSession(token, callback)

    /**
     * Register a device push token for receiving call invites and conversation events notifications.
     *
     * @param pushToken: device push token
     * @param callback: callback function
     */
    override fun registerDevicePushToken(pushToken: String, callback: (Exception?, String?) -> Unit) = pushAPI.registerDevicePushToken(pushToken, callback)

    /**
     * Reject an incoming call
     *
     * @param callId: id of the call
     * @param callback: callback function
     */
    override fun reject(callId: String, callback: (Exception?) -> Unit) = voiceAPI.reject(callId, callback)

    /**
     * Text to speech playback. Calling this method plays the text on the wire as an audio output
     *
     * @param callId: call id
     * @param text: the actual text message
     * @return VGVoiceResult: result from call
     */
    override suspend fun say(callId: String, text: String): Unit = voiceAPI.say(callId, text)

    /**
     * Send a custom event to a conversation.
     *
     * @param cid: id of a conversation
     * @param eventType: event name
     * @param customData: custom data for the event
     * @param callback: callback function
     */
    override fun sendCustomEvent(cid: String, eventType: String, customData: String, callback: (Exception?, String?) -> Unit) = chatAPI.sendCustomEvent(cid, eventType, customData, callback)

    /**
     * Send DTMF tones
     *
     * @param callId: id of a call
     * @param digits: digits for dtmf
     * @param callback: callback function
     */
    override fun sendDTMF(callId: String, digits: String, callback: (Exception?) -> Unit) = voiceAPI.sendDTMF(callId, digits, callback)

    /**
     * Send an ephemeral event to a conversation.
     *
     * @param cid: id of a conversation
     * @param customData: custom data for the event
     * @param callback: callback function
     */
    override fun sendEphemeralEvent(cid: String, customData: String, callback: (Exception?, String?) -> Unit) = chatAPI.sendEphemeralEvent(cid, customData, callback)

    /**
     * Send audio in a message to an existing conversation.
     *
     * @param cid: id of a conversation
     * @param audioUrl: url of an audio
     * @param callback: callback function
     */
    override fun sendMessageAudioEvent(cid: String, audioUrl: URL, callback: (Exception?, String?) -> Unit) = chatAPI.sendMessageAudioEvent(cid, audioUrl, callback)

    /**
     * Send an message custom event to a conversation.
     *
     * @param cid: id of a conversation
     * @param customData: custom data for the event
     * @param callback: callback function
     */
    override fun sendMessageCustomEvent(cid: String, customData: String, callback: (Exception?, String?) -> Unit) = chatAPI.sendMessageCustomEvent(cid, customData, callback)

    /**
     * Send a file in a message to an existing conversation.
     *
     * @param cid: conversation id
     * @param fileUrl: url of a file
     * @param callback: callback function
     */
    override fun sendMessageFileEvent(cid: String, fileUrl: URL, callback: (Exception?, String?) -> Unit) = chatAPI.sendMessageFileEvent(cid, fileUrl, callback)

    /**
     * Send an image in a message to an existing conversation.
     *
     * @param cid: id of a conversation
     * @param imageUrl: url of an image
     * @param callback: callback function
     */
    override fun sendMessageImageEvent(cid: String, imageUrl: URL, callback: (Exception?, String?) -> Unit) = chatAPI.sendMessageImageEvent(cid, imageUrl, callback)

    /**
     * Send a location message event to a conversation.
     *
     * @param cid: conversation id
     * @param location: location to send
     * @param callback: callback function
     */
    override fun sendMessageLocationEvent(cid: String, location: MessageLocationEvent.Location, callback: (Exception?, String?) -> Unit) = chatAPI.sendMessageLocationEvent(cid, location, callback)

    /**
     * Send a seen event in conversation.
     *
     * @param id: event id
     * @param conversationId: conversation id
     * @param callback: callback function
     */
    override fun sendMessageSeenEvent(id: Int, conversationId: String, callback: (Exception?, String?) -> Unit) = chatAPI.sendMessageSeenEvent(id, conversationId, callback)

    /**
     * Send a template object in a message to an existing conversation.
     *
     * @param cid: conversation id
     * @param template: template message
     * @param whatsapp: whatsapp custom data
     * @param callback: callback function
     */
    override fun sendMessageTemplateEvent(
        cid: String,
        template: MessageTemplateEvent.TemplateObject,
        whatsapp: MessageTemplateEvent.WhatsappObject,
        callback: (Exception?, String?) -> Unit
    ) = chatAPI.sendMessageTemplateEvent(cid, template, whatsapp, callback)

    /**
     * Send a text message to an existing conversation.
     *
     * @param cid: id of a conversation
     * @param text: text message
     * @param callback: callback function
     */
    override fun sendMessageTextEvent(cid: String, text: String, callback: (Exception?, String?) -> Unit) = chatAPI.sendMessageTextEvent(cid, text, callback)

    /**
     * Send a text message to an existing conversation.
     *
     * @param cid: id of a conversation
     * @param text: text message
     * @param raw: raw flag of the text event
     * @param callback: callback function
     */
    override fun sendMessageTextEvent(cid: String, text: String, raw: Boolean, callback: (Exception?, String?) -> Unit) = chatAPI.sendMessageTextEvent(cid, text, raw, callback)

    /**
     * Send a vCard to a conversation.
     *
     * @param cid: conversation id
     * @param vCardUrl: url of a vCard
     * @param callback: callback function
     */
    override fun sendMessageVCardEvent(cid: String, vCardUrl: URL, callback: (Exception?, String?) -> Unit) = chatAPI.sendMessageVCardEvent(cid, vCardUrl, callback)

    /**
     * Send a video in a message to an existing conversation.
     *
     * @param cid: conversation id
     * @param videoUrl: url of a video
     * @param callback: callback function
     */
    override fun sendMessageVideoEvent(cid: String, videoUrl: URL, callback: (Exception?, String?) -> Unit) = chatAPI.sendMessageVideoEvent(cid, videoUrl, callback)

    /**
     * To create an Outbound Call to a client.
     *
     * @param context: context used for custom data
     * @param callback: callback function
     */
    override fun serverCall(context: Map<String, String>?, callback: (Exception?, String?) -> Unit) = voiceAPI.serverCall(context, callback)

    /**
     * Unmute a call
     *
     * @param callId: call id
     */
    override fun unmute(callId: String, callback: (Exception?) -> Unit) = voiceAPI.unmute(callId, callback)

    /**
     * Unmute an ongoing emergency call
     *
     * @param callId: emergency call id
     * @param callback: callback function
     */
    override fun unmuteEmergencyCall(callId: String, callback: (Exception?) -> Unit) = emergencyAPI.unmuteEmergencyCall(callId, callback)

    /**
     * Unregister a device push token to stop receiving call invites and conversation events notifications.
     *
     * @param deviceId: id of the registered device
     * @param callback: callback function
     */
    override fun unregisterDevicePushToken(deviceId: String, callback: (Exception?) -> Unit) = pushAPI.unregisterDevicePushToken(deviceId, callback)

    /**
     * Update conversation information
     *
     * @param parameters: configuration parameters
     * @param callback: callback function
     */
    override fun updateConversation(
        conversationId: String,
        parameters: UpdateConversationParameters,
        callback: (Exception?, Conversation?) -> Unit
    ) = chatAPI.updateConversation(conversationId, parameters, callback)

    /**
     * Set the SDK config at runtime.
     *
     * @param config: configuration to change sdk settings on the fly
     */
    override fun setConfig(config: VGClientConfig) {
        // configAPI was built with core, emergencyCore, the executor, the sdkName and the initial
        // VGClientInitConfig. A runtime config change therefore goes through the same object that
        // holds both cores and the start-up settings.
        configAPI.setConfig(config)
    }

    /**
     * Create a session
     *
     * @param token: user session token
     * @param sessionId: optional session id
     * @return VGSessionResult: result from call
     */
    override suspend fun createSession(token: String, sessionId: String?): String = sessionAPI.createSession(token, sessionId)

    /**
     * Create a session
     *
     * @param token: user session token
     * @param sessionId: optional session id
     * @param callback: callback function
     */
    override fun createSession(token: String, sessionId: String?, callback: (Exception?, String?) -> Unit) = sessionAPI.createSession(token, sessionId, callback)

    /**
     * Emergency call
     *
     * @param token: user session token
     * @param from: source phone number from where to initiate the Emergency Call.
     * @param to: destination phone number.
     * @param callback: callback function
     */
    override fun emergencyCall(token: String, from: String, to: String, callback: (Exception?, EmergencyCallData?) -> Unit) = emergencyAPI.emergencyCall(token, from, to, callback)

    /**
     * Emergency call
     *
     * @param token: user session token
     * @param from: source phone number from where to initiate the Emergency Call.
     * @param to: destination phone number.
     * @param options: options for emergency call
     * @param callback: callback function
     */
    override fun emergencyCall(token: String, from: String, to: String, options: EmergencyCallOptions?, callback: (Exception?, EmergencyCallData?) -> Unit) = emergencyAPI.emergencyCall(token, from, to, options, callback)

    /**
     * Hang up a call.
     *
     * @param callId: id of a call
     * @param reasonText: reason text (optional)
     * @param reasonCode: reason code (optional)
     * @return VGVoiceResult: result from call
     */
    override suspend fun hangup(callId: String, reasonText: String?, reasonCode: String?): Unit = voiceAPI.hangup(callId, reasonText, reasonCode)

    /**
     * Hang up a call.
     *
     * @param callId: id of a call
     * @param reasonText: reason text (optional)
     * @param reasonCode: reason code (optional)
     * @param callback: callback function
     */
    override fun hangup(callId: String, reasonText: String?, reasonCode: String?, callback: (Exception?) -> Unit) = voiceAPI.hangup(callId, reasonText, reasonCode, callback)

    /**
     * Text to speech playback. Calling this method plays the text on the wire as an audio output
     *
     * @param callId: call id
     * @param text: the actual text message
     * @param callback: callback function
     */
    override fun say(callId: String, text: String, callback: (Exception?) -> Unit) = voiceAPI.say(callId, text, callback)

    /**
     * Text to speech playback. Calling this method plays the text on the wire as an audio output
     *
     * @param callId: call id
     * @param text: the actual text message
     * @param level: volume level of the speech
     * @param loop: playback loop count
     * @param queue: TTS queuing
     * @param voiceName: name of the TTS voice
     * @param ssml: SSML support of the text
     * @param callback: callback function
     */
    override fun say(
        callId: String,
        text: String,
        level: Int, loop: Int, queue: Boolean, voiceName: String, ssml: Boolean,
        callback: (Exception?) -> Unit
    ) = voiceAPI.say(callId, text, level, loop, queue, voiceName, ssml, callback)

    /**
     * Parse any the ConversationEvent data
     *
     * @param data: serialised conversationEvent data
     * @return ConversationEvent: conversationEvent, or null when the data holds none
     */
    override fun parsePushConversationEvent(data: String): ConversationEvent? = chatAPI.parsePushConversationEvent(data)

    /**
     * Parse and process the serialised call invite of a push payload.
     *
     * @param data: serialised data payload of push
     * @return String: the callId from the call invite
     */
    @Throws(SolvidorError::class)
    override fun processPushCallInvite(data: String): String? = voiceAPI.processPushCallInvite(data)
}
