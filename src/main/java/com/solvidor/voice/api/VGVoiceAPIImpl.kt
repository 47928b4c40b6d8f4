/*
 * Exposes voice call control by handing each request to the core client on the executor and
 * reporting the outcome through a callback. Each callback method returns as soon as its task is
 * submitted. The core's error is passed to the caller's callback, with SolvidorError wrapped in
 * VGError. Each suspend overload calls the matching callback overload and turns its result into a
 * coroutine resume, so error mapping exists in one place only. Push invites are parsed on the
 * calling thread, processed on the executor, and passed to voiceCallbackAPI only when the core
 * accepts them.
 */
package com.solvidor.voice.api

import com.solvidor.android_core.InternalSolvidorAPI
import com.solvidor.android_core.VGError
import com.solvidor.android_core.extractJsonFromPushData
import com.solvidor.clientcore.core.CoreClientWithMedia
import com.solvidor.clientcore.core.api.PushInvite
import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.api.models.GetCallLegsParameters
import com.solvidor.clientcore.core.api.models.Leg
import com.solvidor.clientcore.core.api.models.LegsPage
import java.util.concurrent.ExecutorService
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Implementation of [VGVoiceAPI]
 *
 * This is a simple implementation that wraps the [CoreClientWithMedia] methods in a callback that returns a [Exception]
 * if it has any failures return a [VGError]
 *
 * @property core The core client the calls are delegated to
 * @property voiceCallbackAPI The [VGVoiceCallbackAPIImpl] object that allows the SDK to callback when invited to a call via push
 * @property executor [ExecutorService] on which the core calls are run
 */
@InternalSolvidorAPI
class VGVoiceAPIImpl(
    private val core: CoreClientWithMedia,
    internal val voiceCallbackAPI: VGVoiceCallbackAPIImpl,
    private val executor: ExecutorService
) : VGVoiceAPI {

    /**
     * The call returns once the task is queued, not when the core has answered, so the callback is
     * the only sign of completion.
     */
    override fun answer(callId: String, callback: (Exception?) -> Unit) {
        // The Future from submit is not kept. Anything the task throws instead of reporting
        // through the core's callback never reaches the caller.
        executor.submit {
            core.answerCall(callId) { error: Exception? ->
                val newError = if (error is SolvidorError) VGError(error) else error
                // Only a SolvidorError is wrapped in VGError; any other exception, or null on
                // success, reaches the callback unchanged. Every callback method below repeats
                // this mapping.
                callback(newError)
            }
        }
    }

    /**
     * No earmuff state is kept here. Disabling twice sends two separate core requests, and the
     * core's reply to each is passed on as it is.
     */
    override fun disableEarmuff(callId: String, callback: (Exception?) -> Unit) {
        executor.submit {
            core.disableEarmuff(callId) { error: Exception? ->
                val newError = if (error is SolvidorError) VGError(error) else error
                callback(newError)
            }
        }
    }

    /**
     * Like the earmuff methods, this forwards only the call id and keeps no record of whether
     * suppression is on.
     */
    override fun disableNoiseSuppression(callId: String, callback: (Exception?) -> Unit) {
        executor.submit {
            core.disableNoiseSuppression(callId) { error: Exception? ->
                val newError = if (error is SolvidorError) VGError(error) else error
                callback(newError)
            }
        }
    }

    /**
     * The counterpart of disableEarmuff. The two share no state in this class, so their order is
     * left to the core.
     */
    override fun enableEarmuff(callId: String, callback: (Exception?) -> Unit) {
        executor.submit {
            core.enableEarmuff(callId) { error: Exception? ->
                val newError = if (error is SolvidorError) VGError(error) else error
                callback(newError)
            }
        }
    }

    /**
     * The counterpart of disableNoiseSuppression, with the same single-argument core request.
     */
    override fun enableNoiseSuppression(callId: String, callback: (Exception?) -> Unit) {
        executor.submit {
            core.enableNoiseSuppression(callId) { error: Exception? ->
                val newError = if (error is SolvidorError) VGError(error) else error
                callback(newError)
            }
        }
    }

    /**
     * The parameters may be null and are passed to the core unchanged. The error and page are both
     * forwarded, so a caller may receive either, both or neither.
     */
    override fun getCallLegs(callId: String, parameters: GetCallLegsParameters?, callback: (Exception?, LegsPage?) -> Unit) {
        executor.submit {
            core.getCallLegs(callId, parameters) { error, legsPage ->
                val newError = if (error is SolvidorError) VGError(error) else error
                callback(newError, legsPage)
            }
        }
    }

    /**
     * This looks up a leg by its own id rather than by call id. The leg and error are forwarded
     * together without being checked here.
     */
    override fun getLeg(legId: String, callback: (Exception?, Leg?) -> Unit) {
        executor.submit {
            core.getLeg(legId) { error, leg ->
                val newError = if (error is SolvidorError) VGError(error) else error
                callback(newError, leg)
            }
        }
    }

    /**
     * Both hangup reason values are null, so this behaves exactly like the four-argument hangup
     * with no reason given.
     */
    override fun hangup(callId: String, callback: (Exception?) -> Unit) {
        hangup(callId, null, null, callback)
    }

    /**
     * The call id is the only argument. Muting is reversed only through unmute.
     */
    override fun mute(callId: String, callback: (Exception?) -> Unit) {
        executor.submit {
            core.mute(callId) { error: Exception? ->
                val newError = if (error is SolvidorError) VGError(error) else error
                callback(newError)
            }
        }
    }

    @Throws(SolvidorError::class)
    override fun processPushCallInvite(data: String): String? {
        // Extraction and parsing run on the caller's thread. Anything they throw reaches the
        // caller directly instead of going through a callback.
        val extractedJson = extractJsonFromPushData(data)
        val invite = core.parsePushCallInvite(extractedJson)
        // When the core cannot parse an invite, nothing is submitted and the caller gets null.
        return if (invite != null) {
            executor.submit {
                // When the core reports false, voiceCallbackAPI is not notified, though the caller
                // has already received the call id.
                core.processPushCallInvite(invite) { result: Boolean ->
                    if (result)
                        voiceCallbackAPI.onPushCallInvite(invite.callID, invite.from, invite.type)
                }
            }
            // The id is returned right after submission, before the core has decided. A non-null
            // result therefore does not promise that onPushCallInvite will fire.
            invite.callID
        } else {
            null
        }
    }

    /**
     * Reconnection is keyed by leg id, not call id, unlike most methods here.
     */
    override fun reconnectCall(legId: String, callback: (Exception?) -> Unit) {
        executor.submit {
            core.reconnectCall(legId) { error: Exception? ->
                val newError = if (error is SolvidorError) VGError(error) else error
                callback(newError)
            }
        }
    }

    override fun reject(callId: String, callback: (Exception?) -> Unit) {
        executor.submit {
            core.rejectCall(callId) { error: Exception? ->
                val newError = if (error is SolvidorError) VGError(error) else error
                callback(newError)
            }
        }
    }

    /**
     * This fills in level 1, loop 1, queue true, voice name "Amy" and ssml false, then delegates
     * to the eight-argument say.
     */
    override fun say(callId: String, text: String, callback: (Exception?) -> Unit) {
        say(callId, text, 1, 1, true, "Amy", false, callback)
    }

    /**
     * The digit string is passed to the core as given, and no validation happens here.
     */
    override fun sendDTMF(callId: String, digits: String, callback: (Exception?) -> Unit) {
        executor.submit {
            core.sendDTMF(callId, digits) { error: Exception? ->
                val newError = if (error is SolvidorError) VGError(error) else error
                callback(newError)
            }
        }
    }

    /**
     * The context map may be null. The callback receives the id of the new call, or null with an
     * error.
     */
    override fun serverCall(context: Map<String,String>?, callback: (Exception?, String?) -> Unit) {
        executor.submit {
            core.serverCall(context) { error, callId ->
                val newError = if (error is SolvidorError) VGError(error) else error
                callback(newError, callId)
            }
        }
    }

    /**
     * The counterpart of mute, with the same single-argument core request.
     */
    override fun unmute(callId: String, callback: (Exception?) -> Unit) {
        executor.submit {
            core.unmute(callId) { error: Exception? ->
                val newError = if (error is SolvidorError) VGError(error) else error
                callback(newError)
            }
        }
    }

    override suspend fun answer(callId: String) = suspendCoroutine<Unit> { continuation ->
        answer(callId) {
            // A null error resumes normally. Any other value is thrown at the suspension point,
            // already mapped to VGError if it came from the core as a SolvidorError. The other
            // Unit-returning suspend methods follow the same rule.
            it?.run(continuation::resumeWithException) ?: continuation.resume(Unit)
        }
    }

    override suspend fun disableEarmuff(callId: String) = suspendCoroutine<Unit> { continuation ->
        disableEarmuff(callId) {
            it?.run(continuation::resumeWithException) ?: continuation.resume(Unit)
        }
    }

    override suspend fun disableNoiseSuppression(callId: String) = suspendCoroutine<Unit> { continuation ->
        disableNoiseSuppression(callId) {
            it?.run(continuation::resumeWithException) ?: continuation.resume(Unit)
        }
    }

    override suspend fun enableEarmuff(callId: String) = suspendCoroutine<Unit> { continuation ->
        enableEarmuff(callId) {
            it?.run(continuation::resumeWithException) ?: continuation.resume(Unit)
        }
    }

    override suspend fun enableNoiseSuppression(callId: String) = suspendCoroutine<Unit> { continuation ->
        enableNoiseSuppression(callId) {
            it?.run(continuation::resumeWithException) ?: continuation.resume(Unit)
        }
    }

    override suspend fun getCallLegs(
        callId: String,
        parameters: GetCallLegsParameters?
    ) = suspendCoroutine { continuation ->
        getCallLegs(callId, parameters) { error, callLegs ->
            when {
                // A page takes precedence over an error when both are supplied; with neither, a
                // generic Error is thrown, as in getLeg.
                callLegs != null -> continuation.resume(callLegs)
                else -> continuation.resumeWithException(error ?: Error(""))
            }
        }
    }

    override suspend fun getLeg(legId: String) = suspendCoroutine { continuation ->
        getLeg(legId) { error, leg ->
            when {
                // A leg that arrives together with an error still resumes normally, and the error
                // is discarded.
                leg != null -> continuation.resume(leg)
                else -> continuation.resumeWithException(error ?: Error(""))
            }
        }
    }

    /**
     * This goes through the two-argument callback hangup, so the core receives null reason text
     * and code.
     */
    override suspend fun hangup(callId: String) = suspendCoroutine<Unit> { continuation ->
        hangup(callId) {
            it?.run(continuation::resumeWithException) ?: continuation.resume(Unit)
        }
    }

    override suspend fun mute(callId: String) = suspendCoroutine<Unit> { continuation ->
        mute(callId) {
            it?.run(continuation::resumeWithException) ?: continuation.resume(Unit)
        }
    }

    override suspend fun reconnectCall(legId: String) = suspendCoroutine<Unit> { continuation ->
        reconnectCall(legId) {
            it?.run(continuation::resumeWithException) ?: continuation.resume(Unit)
        }
    }

    override suspend fun reject(callId: String) = suspendCoroutine<Unit> { continuation ->
        reject(callId) {
            it?.run(continuation::resumeWithException) ?: continuation.resume(Unit)
        }
    }

    /**
     * This goes through the callback say, so the same fixed defaults apply as in the non-suspend
     * version.
     */
    override suspend fun say(callId: String, text: String) = suspendCoroutine<Unit> { continuation ->
        say(callId, text) {
            it?.run(continuation::resumeWithException) ?: continuation.resume(Unit)
        }
    }

    override suspend fun sendDTMF(callId: String, digits: String) = suspendCoroutine<Unit> { continuation ->
        sendDTMF(callId, digits) {
            it?.run(continuation::resumeWithException) ?: continuation.resume(Unit)
        }
    }

    /**
     * A non-null call id resumes with that id and ignores any error. With neither, a generic Error
     * is thrown.
     */
    override suspend fun serverCall(context: Map<String,String>?) = suspendCoroutine { continuation ->
        serverCall(context) { error, callId ->
            callId?.run(continuation::resume) ?: continuation.resumeWithException(error ?: Error(""))
        }
    }

    override suspend fun unmute(callId: String) = suspendCoroutine<Unit> { continuation ->
        unmute(callId) {
            it?.run(continuation::resumeWithException) ?: continuation.resume(Unit)
        }
    }

    /**
     * Both reason arguments may be null. The shorter hangup overloads rely on this and always pass
     * null.
     */
    override fun hangup(callId: String, reasonText: String?, reasonCode: String?,
                        callback: (Exception?) -> Unit) {
        executor.submit {
            core.hangupCall(callId, reasonText, reasonCode) { error: Exception? ->
                val newError = if (error is SolvidorError) VGError(error) else error
                callback(newError)
            }
        }
    }

    /**
     * All seven values are forwarded to the core in the same order. No range or content checks
     * happen here.
     */
    override fun say(callId: String, text: String, level: Int, loop: Int, queue: Boolean,
                     voiceName: String, ssml: Boolean, callback: (Exception?) -> Unit) {
        executor.submit {
            core.say(callId, text, level, loop, queue, voiceName, ssml) { error: Exception? ->
                val newError = if (error is SolvidorError) VGError(error) else error
                callback(newError)
            }
        }
    }

    /**
     * This is the only suspend hangup that lets the caller supply reason text and code.
     */
    override suspend fun hangup(callId: String, reasonText: String?, reasonCode: String?
    ) = suspendCoroutine<Unit> { continuation ->
        hangup(callId, reasonText, reasonCode) {
            it?.run(continuation::resumeWithException) ?: continuation.resume(Unit)
        }
    }

    /**
     * This suspends on the eight-argument callback say, so the caller controls every value instead
     * of the defaults.
     */
    override suspend fun say(callId: String, text: String, level: Int, loop: Int,
                             queue: Boolean, voiceName: String, ssml: Boolean
    ) = suspendCoroutine<Unit> { continuation ->
        say(callId, text, level, loop, queue, voiceName, ssml) {
            it?.run(continuation::resumeWithException) ?: continuation.resume(Unit)
        }
    }
}
