package com.solvidor.voice.api

import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.api.models.GetCallLegsParameters
import com.solvidor.clientcore.core.api.models.Leg
import com.solvidor.clientcore.core.api.models.LegsPage

/**
 * Voice API functions
 */
interface VGVoiceAPI {

    /**
     * This function creates a server call
     *
     * @param   context             : [Map] - Map of voice call context.
     */
    suspend fun serverCall(context: Map<String, String>?): String
    /**
     * Callback form of serverCall: the outcome arrives as a nullable error alongside a nullable
     * call ID.
     */
    fun serverCall(context: Map<String, String>?, callback: (error: Exception?, callId: String?) -> Unit)

    /**
     * This function Gets all the call leg details from the server.
     *
     * @param   callId              : [String] - Unique call ID.
     * @param   parameters          : [GetCallLegsParameters] - Parameters required to run the action
     */
    suspend fun getCallLegs(callId: String, parameters: GetCallLegsParameters?): LegsPage
    /**
     * Callback form of getCallLegs: legs arrive as a nullable page beside a nullable error.
     */
    fun getCallLegs(callId: String, parameters: GetCallLegsParameters?, callback: (error: Exception?, legs: LegsPage?) -> Unit)

    /**
     * This function Gets single call leg's details from the server.
     *
     * @param   legId               : [String] - Unique leg ID
     */
    suspend fun getLeg(legId: String): Leg
    /**
     * Callback form of getLeg: the callback's second argument is the leg, or null.
     */
    fun getLeg(legId: String, callback: (error: Exception?, leg: Leg?) -> Unit)

    /**
     * This function sends DTMF digits to the server
     *
     * @param   callId              : [String] - Unique call ID
     * @param   digits              : [String] - DTMF digits
     */
    suspend fun sendDTMF(callId: String, digits: String)
    /**
     * The suspend sendDTMF returns nothing, so this callback carries only the error argument.
     */
    fun sendDTMF(callId: String, digits: String, callback: (error: Exception?) -> Unit)

    /**
     * This function is used to hang up an ongoing call
     *
     * @param   callId              : [String]
     */
    suspend fun hangup(callId: String)

    /**
     * This function is used to hang up an ongoing call with custom reason
     *
     * @param   callId              : [String]
     * @param   reasonText          : [String] - A human-readable string describing the reason why the call was canceled
     * @param   reasonCode          : [String] - The reason code why the call was canceled
     */
    suspend fun hangup(callId: String, reasonText: String?, reasonCode: String?)
    /**
     * Callback form of the plain hangup, which takes no reason text or code.
     */
    fun hangup(callId: String, callback: (error: Exception?) -> Unit)
    /**
     * Callback form of the hangup that carries a reason text and reason code; the argument order
     * matches the suspend overload.
     */
    fun hangup(callId: String, reasonText: String?, reasonCode: String?, callback: (error: Exception?) -> Unit)

    /**
     * This function is used to reject an ongoing call
     *
     * @param   callId              : [String]
     */
    suspend fun reject(callId: String)
    /**
     * Callback form of reject; the callback gets only a nullable error.
     */
    fun reject(callId: String, callback: (error: Exception?) -> Unit)

    /**
     * This function is used to mute an ongoing call
     *
     * @param   callId              : [String]
     */
    suspend fun mute(callId: String)
    /**
     * Callback form of mute; unmute has its own separate pair of functions.
     */
    fun mute(callId: String, callback: (error: Exception?) -> Unit)

    /**
     * This function is used to un-mute an ongoing call
     *
     * @param   callId              : [String]
     */
    suspend fun unmute(callId: String)
    /**
     * Callback form of unmute.
     */
    fun unmute(callId: String, callback: (error: Exception?) -> Unit)

    /**
     * This function is used to enable earmuff for an ongoing call
     *
     * @param   callId              : [String]
     */
    suspend fun enableEarmuff(callId: String)
    /**
     * Callback form of enableEarmuff.
     */
    fun enableEarmuff(callId: String, callback: (error: Exception?) -> Unit)

    /**
     * This function is used to disable earmuff for an ongoing call
     *
     * @param   callId              : [String]
     */
    suspend fun disableEarmuff(callId: String)
    /**
     * Callback form of disableEarmuff.
     */
    fun disableEarmuff(callId: String, callback: (error: Exception?) -> Unit)

    /**
     * This function is used to Answer an incoming call
     *
     * @param   callId              : [String]
     */
    suspend fun answer(callId: String)
    /**
     * Callback form of answer for an incoming call.
     */
    fun answer(callId: String, callback: (error: Exception?) -> Unit)

    /**
     * This method will enable noise suppression for any outbound audio media
     *
     * @param   callId              : [String]
     */
    suspend fun enableNoiseSuppression(callId: String)
    /**
     * Callback form of enableNoiseSuppression; it applies to outbound audio.
     */
    fun enableNoiseSuppression(callId: String, callback: (error: Exception?) -> Unit)

    /**
     * This method will disable noise suppression for any outbound audio media
     *
     * @param   callId              : [String]
     */
    suspend fun disableNoiseSuppression(callId: String)
    /**
     * Callback form of disableNoiseSuppression.
     */
    fun disableNoiseSuppression(callId: String, callback: (error: Exception?) -> Unit)

    /**
     * This call will attempt to reconnect a call leg
     *
     * @param   legId              : [String]
     */
    suspend fun reconnectCall(legId: String)
    /**
     * Takes a leg ID, not a call ID, like getLeg.
     */
    fun reconnectCall(legId: String, callback: (error: Exception?) -> Unit)

    /**
     * This method is to be called to convert a text to speech which can be joined to the same call (callId).
     *
     * @param   callId               : [String] - Unique call ID
     * @param   text                 : [String] - Indicates the content that will be said by converting it to speech.
     */
    suspend fun say(callId: String, text: String)

    /**
     * This method is to be called to convert a text to speech which can be joined to the same call (callId).
     *
     * @param   callId               : [String]
     * @param   text                 : [String] - Indicates the content that will be said by converting it to speech.
     * @param   level                : [Int] - Controls the volume of the played TTS (in decibels).
     * @param   loop                 : [Int] - The number of times that the TTS will be played.
     * @param   queue                : [Boolean] - Whether the TTS is queued.
     * @param   voiceName            : [String] - The voice name that will be used for the TTS.
     * @param   ssml                 : [Boolean] - Whether the text is SSML.
     */
    suspend fun say(
        callId: String,
        text: String,
        level: Int,
        loop: Int,
        queue: Boolean,
        voiceName: String,
        ssml: Boolean
    )
    /**
     * Short say overload with only the call ID and text.
     */
    fun say(callId: String, text: String, callback: (error: Exception?) -> Unit)
    /**
     * Full say overload: level is in decibels and loop is a play count.
     */
    fun say(callId: String, text: String, level: Int, loop: Int, queue: Boolean, voiceName: String, ssml: Boolean, callback: (error: Exception?) -> Unit)

    /**
     * processCallInvite
     *
     * @param data Data sent by push notification
     * @returns CallId pushed from server, or null when the data holds no call invite
     */
    @Throws(SolvidorError::class)
    fun processPushCallInvite(data: String): String?
}
