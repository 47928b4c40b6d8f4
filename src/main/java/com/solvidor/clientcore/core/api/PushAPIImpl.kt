/*
 * Implements push handling on top of the redux-style Store. Device registration and unregistration
 * dispatch request actions, and each ActionMeta callback turns an Exception result into the
 * caller's error callback or reports success. Raw push payloads have "event_type" rewritten to
 * "type" and are decoded with a lenient decoder that picks subclasses by "type". Any decoding
 * failure gives null rather than an error. Processing an invite reads the current session user
 * from SessionReducer state and dispatches the invite event as an action, optionally only when
 * that user matches the invite.
 */
package com.solvidor.clientcore.core.api

import kotlinx.serialization.json.Json
import kotlinx.serialization.decodeFromString
import com.solvidor.clientcore.core.actions.CSConversationEvent
import com.solvidor.clientcore.core.actions.DeleteDeviceRequest
import com.solvidor.clientcore.core.actions.PushMemberInvitedEvent
import com.solvidor.clientcore.core.actions.UpdateDeviceRequestAndroid
import com.solvidor.clientcore.core.actions.UpdateDeviceRequestIOS
import com.solvidor.clientcore.core.api.errors.NoPushTokenFound
import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.reducers.SessionReducer
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta
import com.solvidor.clientcore.redux.Store

internal class PushAPIImpl(
    val store: Store,
    val sessionAPI: SessionAPI,
): PushAPI {
    /**
     * Unknown keys are skipped, loose JSON is accepted, and the polymorphic subclass is chosen by
     * the "type" field, which is why payloads pass through modelEvent first.
     */
    private val decoder = Json {
        ignoreUnknownKeys = true
        isLenient = true
        classDiscriminator = "type"
    }

    /**
     * Gives null when decoding throws or when the decoded event has no conversation_id; otherwise
     * converts it using that id.
     */
    private fun extractConversationEventFromPushData(data: String): com.solvidor.clientcore.core.api.models.ConversationEvent? {
        val conversationEvent = try {
            val filteredDataString = modelEvent(data)
            decoder.decodeFromString(CSConversationEvent.serializer(), filteredDataString)
        } catch (e: Exception) {
            null
        }
        return conversationEvent?.conversation_id?.let {
            conversationEvent.toConversationEvent(it)
        }
    }

    /**
     * Plain text replacement that rewrites every occurrence of "event_type" in the string,
     * including inside values, not only the key.
     */
    private fun modelEvent(event: String): String {
        return event.replace("event_type", "type")
    }

    override fun registerDevicePushToken(
        deviceId: String,
        deviceType: String,
        pushToken: String?,
        bundleId: String?,
        isSandbox: Boolean?,
        voipToken: String?,
        callback: (Exception?, String?) -> Unit
    ) {
        // Android needs pushToken, and any other type needs at least one of the two tokens. For
        // example, ios with only a voipToken passes, while android with only a voipToken fails
        // here.
        if ((pushToken == null && voipToken == null) || (deviceType == "android" && pushToken == null)) {
            invokeCallbackWithError(NoPushTokenFound(), callback)
            return
        }
        // A deviceType other than "ios" or "android" that passes the check reaches neither branch,
        // so nothing is dispatched and the callback is not invoked.
        if (deviceType == "ios") {
            // iOS forwards all tokens as given, any of which may be null, and success reports the
            // deviceId back.
            store.dispatch(
                Action(
                    UpdateDeviceRequestIOS(
                        deviceId = deviceId,
                        pushToken = pushToken,
                        bundleId = bundleId,
                        isSandbox = isSandbox,
                        voipToken = voipToken
                    ),
                    ActionMeta(
                        callback = {
                            if (it is Exception) {
                                invokeCallbackWithError(it, callback)
                            } else {
                                callback(null, deviceId)
                            }
                        }
                    )
                )
            )
        } else if(deviceType == "android") {
            // Narrows pushToken to a non-null value for the Android request.
            pushToken ?: run {
                invokeCallbackWithError(NoPushTokenFound(), callback)
                return
            }

            store.dispatch(
                Action(
                    UpdateDeviceRequestAndroid(
                        deviceId = deviceId,
                        pushToken = pushToken
                    ),
                    ActionMeta(
                        callback = {
                            if (it is Exception) {
                                invokeCallbackWithError(it, callback)
                            } else {
                                callback(null, deviceId)
                            }
                        }
                    )
                )
            )
        }
    }

    /**
     * Any result that is not an Exception counts as success.
     */
    override fun unregisterDevicePushToken(deviceId: String, callback: (Exception?) -> Unit) {
        store.dispatch(Action(
            DeleteDeviceRequest(deviceId = deviceId),
            ActionMeta(
                callback = {
                    if (it is Exception) {
                        invokeCallbackWithError(it, callback)
                    } else {
                        callback(null)
                    }
                }
            )
        ))
    }

    /**
     * Decoding failures give null. The PushInvite constructor can still throw SolvidorError when
     * the event has no channel id.
     */
    @Throws(SolvidorError::class)
    override fun parsePushCallInvite(data: String): PushInvite? {
        val event = try {
            decoder.decodeFromString<PushMemberInvitedEvent>(
                modelEvent(data)
            )
        } catch (err: Exception) {
            return null
        }
        return PushInvite(event)
    }

    override fun parsePushConversationEvent(data: String): com.solvidor.clientcore.core.api.models.ConversationEvent? {
        return extractConversationEventFromPushData(data)
    }

    override fun processPushCallInvite(invite: PushInvite) {
        processPushCallInvite(invite, null)
    }

    override fun processPushCallInvite(
        invite: PushInvite,
        sessionCheck: ((session: Boolean) -> Unit)?
    ) {
        // Null when session state holds no user.
        val sessionId = store.getState(SessionReducer::class).sessionStatus.value.user?.id

        // With no sessionCheck the event is always dispatched. With one, the event is dispatched
        // only when the invite's user id equals the session user id, and the callback then
        // receives that match result.
        if (sessionCheck != null) {
            val isSessionValid = invite.event.body.user.id == sessionId
            if (isSessionValid) {
                store.dispatch(
                    Action(
                        invite.event
                    )
                )
            }
            sessionCheck(isSessionValid)
        } else {
            store.dispatch(
                Action(
                    invite.event
                )
            )
        }
    }
}
