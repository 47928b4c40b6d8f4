/*
 * Bridges a Flutter method channel to a voice-calling client. Method calls from Dart drive session
 * setup, answering, rejecting, hanging up, muting and speaker routing. Client listeners registered
 * in init push "solvidorInvite", "solvidorAnswered" and "solvidorCompleted" events back over the
 * same channel. The handler keeps one current call id and one session id as shared mutable state:
 * invites and answers set the call id, while hangup, reject, invite cancel and remote hangup clear
 * it. Every branch replies to Dart, most of them right after starting the client operation rather
 * than after its callback.
 */
package app.voice

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import com.solvidor.android_core.VGClientInitConfig
import com.solvidor.clientcore.core.api.ClientConfigRegion
import com.solvidor.clientcore.core.api.LegStatus
import com.solvidor.voice.api.VoiceClient
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SolvidorChannelHandler(activity: Activity, messenger: BinaryMessenger) : MethodChannel.MethodCallHandler {


    /**
     * With the JSON codec, arguments arrive as JSONObject, which is why each branch checks the
     * type before reading keys.
     */
    val channel = MethodChannel(messenger, "solvidorChannel", JSONMethodCodec.INSTANCE)
    val config = VGClientInitConfig(region = ClientConfigRegion.AP).apply {
        this.enableWebsocketInvites = true
    }
    val client: VoiceClient = VoiceClient.createClient(activity, config)
    /**
     * Id of the current call, or null when none; each call operation below does nothing while it
     * is null.
     */
    var callId: String? = null
    var sessionId: String? = null
    val audioManager =
        activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val callObj = call.arguments

        when (call.method) {
            "solvidorCreateSession" -> {
                // Without a token no session is requested, yet the reply is still success; the
                // session id is stored only when the client callback fires.
                if (callObj is JSONObject && callObj.has(CallKeys.token)) {
                    val token = callObj.getString(CallKeys.token)
                    client.createSession(token) { _, sessionId ->
                        this.sessionId = sessionId
                    }
                }
                result.success(null)
            }

            "solvidorRemoveSession" -> {
                CoroutineScope(Dispatchers.IO).launch {
                    // With no session deleteSession throws; the reply is sent all the same.
                    runCatching { deleteSession() }

                    withContext(Dispatchers.Main) {
                        result.success(null)
                    }
                }
            }

            "solvidorConnectedSession" -> {
                // Reports whether a call id is held, not whether a session exists; after an invite
                // it is true even before answering.
                result.success(callId != null)
            }

            "solvidorAnswer" -> {
                // An id passed from Dart replaces the stored one; otherwise the id from the last
                // invite is answered.
                if (callObj is JSONObject && callObj.has(CallKeys.callId)) {
                    val callUuid = callObj.getString(CallKeys.callId)
                    if (callUuid != null) {
                        callId = callUuid
                    }
                }

                answerCall(callId)

                result.success(null)
            }

            "solvidorRejectCall" -> {
                rejectCall(callId)
                result.success(null)
            }

            "solvidorHangUp" -> {
                hangUp(callId)
                result.success(null)
            }

            "solvidorMute" -> {
                // Missing or non-JSON arguments fall back to false, so the call is unmuted.
                var mute = false

                if (callObj is JSONObject && callObj.has(CallKeys.mute)) {
                    mute = callObj.getBoolean(CallKeys.mute)
                }

                setMuted(callId, mute)

                result.success(null)
            }

            "solvidorSpeaker" -> {
                // As with mute, absent arguments turn the speaker off.
                var speaker = false

                if (callObj is JSONObject && callObj.has(CallKeys.speaker)) {
                    speaker = callObj.getBoolean(CallKeys.speaker)
                }

                setSpeakerphoneOn(speaker)

                result.success(null)
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    fun hangUp(callId: String?) {
        callId?.let {
            // The stored id is cleared only inside the client's completion callback, so it stays
            // set until that callback runs.
            client.hangup(it) { _ ->
                clearCall()
            }
        }
    }

    fun setMuted(callUuid: String?, mute: Boolean) {
        callUuid?.let {
            if (mute) {
                client.mute(it) { _ ->
                }
            } else {
                client.unmute(it) { _ ->
                }
            }
        }
    }

    fun answerCall(callId: String?) {
        callId?.let {
            // Audio is switched to communication mode with the speaker on before the answer
            // request is sent.
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            setSpeakerphoneOn(true)
            client.answer(it) { _ ->
                this.callId = it
            }
            // Sent as soon as the request is issued; the leg status listener sends it again when
            // the leg reports answered, so Dart may receive it twice.
            channel.invokeMethod("solvidorAnswered", null)
        }
    }

    fun rejectCall(callId: String?) {
        callId?.let {
            this.client.reject(it) { _ ->
                clearCall()
            }
        }
    }

    /**
     * The session id is cleared only after deleteSession returns; if it throws, the id is kept.
     */
    suspend fun deleteSession() {
        this.client.deleteSession()
        sessionId = null
    }

    fun setSpeakerphoneOn(on: Boolean) {
        audioManager.isSpeakerphoneOn = on
    }

    init {
        channel.setMethodCallHandler(this)

        // Only answered and completed statuses are forwarded; all others are ignored.
        this.client.setOnLegStatusUpdate { _, _, legStatus ->
            if (legStatus == LegStatus.answered) {
                channel.invokeMethod("solvidorAnswered", null)
            } else if (legStatus == LegStatus.completed) {
                channel.invokeMethod("solvidorCompleted", null)
            }
        }

        // A new invite overwrites any held call id, so after a second invite during a call, hangUp
        // targets the newer id.
        this.client.setCallInviteListener { callId, from, channelType ->
            this.callId = callId
            channel.invokeMethod(
                "solvidorInvite",
                mapOf(
                    CallKeys.from to from,
                    CallKeys.callId to callId
                )
            )
        }

        // Clearing the id makes solvidorConnectedSession report false.
        this.client.setCallInviteCancelListener { _, _ ->
            clearCall()
        }

        this.client.setOnCallHangupListener { _, _, _ ->
            clearCall()
        }

        this.client.setOnCallMediaErrorListener { _, _ -> }
        this.client.setSessionErrorListener {}
        // Replaces the media error listener registered above.
        this.client.setOnCallMediaErrorListener { _, _ -> }
    }

    /**
     * Shared reset used by hangUp, rejectCall and the cancel and hangup listeners.
     */
    fun clearCall() {
        this.callId = null
    }
}
