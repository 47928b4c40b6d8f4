/*
 * Keeps emergency calls keyed by call id and applies each call action through its own update
 * overload. The setup and reconnect actions store the auth token and read the application id from
 * it. The create and reconnected actions add an entry through new. The remaining actions change
 * one field of an existing entry through modify, or remove the entry. The overloads that write
 * directly change this instance in place and return it.
 */
package com.solvidor.client.emergency.reducers

import com.solvidor.client.emergency.actions.EmergencyCallCleanup
import com.solvidor.client.emergency.actions.EmergencyCallCreate
import com.solvidor.client.emergency.actions.EmergencyCallLocalHangupFailed
import com.solvidor.client.emergency.actions.EmergencyCallLocalHangupStarted
import com.solvidor.client.emergency.actions.EmergencyCallReconnected
import com.solvidor.client.emergency.actions.EmergencyCallRemoteDisconnected
import com.solvidor.client.emergency.actions.PresenceCounterAction
import com.solvidor.client.emergency.actions.ReconnectEmergencyCall
import com.solvidor.client.emergency.actions.SetupEmergencyCall
import com.solvidor.client.emergency.actions.StartPolling
import com.solvidor.client.emergency.actions.StopPolling
import com.solvidor.clientcore.core.actions.AuthTokenPayload
import com.solvidor.clientcore.core.actions.MediaConnectionStateUpdate
import com.solvidor.clientcore.core.reducers.IResourceMapReducer
import com.solvidor.clientcore.core.reducers.modify
import com.solvidor.clientcore.core.reducers.new
import com.solvidor.clientcore.utils.jsonSerializer
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.serialization.decodeFromString

/**
 * calls is the backing map exposed as items; only the two token-handling overloads set token and
 * applicationId.
 */
data class EmergencyCallState(
    val calls: MutableMap<String, EmergencyCall> = mutableMapOf(),

    internal var token: String? = null,
    internal var applicationId: String? = null,
) : IResourceMapReducer<EmergencyCall> {

    override var lastModified: String? = null

    override val items: MutableMap<String, EmergencyCall>
        get() = calls

    /**
     * token and applicationId are left out of the string form.
     */
    override fun toString() = "CallState(calls=$calls, lastModified=$lastModified)"

    // The application id is read from the token's payload segment; on any failure it becomes null
    @OptIn(ExperimentalEncodingApi::class)
    fun update(action: ReconnectEmergencyCall): EmergencyCallState {
        // The token is stored even when the application id cannot be read from it.
        token = action.token
        applicationId = runCatching {
            // For a token "aaa.bbb.ccc" there are three parts and parts[1] is "bbb". A token with
            // no dot gives one part and reaches the exception below, which runCatching turns into
            // null.
            val parts = action.token.split(".")
            if (parts.size < 2) {
                throw IllegalArgumentException("Invalid token format")
            }
            // The URL-safe decoder with optional padding accepts the segment whether or not it
            // ends in '=' padding; decode and JSON errors also end in getOrNull.
            val payload = Base64.UrlSafe.withPadding(Base64.PaddingOption.ABSENT_OPTIONAL).decode(parts[1]).decodeToString()
            jsonSerializer.decodeFromString<AuthTokenPayload>(payload).application_id
        }.getOrNull()
        return this
    }

    fun update(action: EmergencyCallCreate) =
        new(action.callId) {
            EmergencyCall(
                cancelPath = action.cancelPath,
                id = action.callId,
            )
        }

    // The application id is read from the token's payload segment; on any failure it becomes null
    @OptIn(ExperimentalEncodingApi::class)
    fun update(action: SetupEmergencyCall): EmergencyCallState {
        // These steps match the ReconnectEmergencyCall overload, so a change to token parsing
        // belongs in both.
        token = action.token
        applicationId = runCatching {
            val parts = action.token.split(".")
            if (parts.size < 2) {
                throw IllegalArgumentException("Invalid token format")
            }
            val payload = Base64.UrlSafe.withPadding(Base64.PaddingOption.ABSENT_OPTIONAL).decode(parts[1]).decodeToString()
            jsonSerializer.decodeFromString<AuthTokenPayload>(payload).application_id
        }.getOrNull()
        return this
    }

    fun update(action: EmergencyCallReconnected) =
        new(action.callId) {
            // This entry differs from the one built for EmergencyCallCreate only by setting
            // isReconnected.
            EmergencyCall(
                cancelPath = action.cancelPath,
                isReconnected = true,
                id = action.callId,
            )
        }

    fun update(action: EmergencyCallLocalHangupStarted) =
        modify(action.callId) {
            isLocallyHungUp = true
        }

    fun update(action: EmergencyCallLocalHangupFailed) =
        modify(action.callId) {
            // Reverts the flag set by EmergencyCallLocalHangupStarted.
            isLocallyHungUp = false
        }

    fun update(action: EmergencyCallCleanup): EmergencyCallState {
        // Removing an id that is not in the map leaves the map unchanged.
        calls.remove(action.callId)
        return this
    }

    fun update(action: PresenceCounterAction) =
        modify(action.callId) {
            presenceCount = action.count
        }

    fun update(action: EmergencyCallRemoteDisconnected) =
        modify(action.callId) {
            pollingState = PollingState.RemoteDisconnected
        }

    fun update(action: StartPolling) =
        modify(action.callId) {
            // Only the Active state carries a polling path.
            pollingState = PollingState.Active(action.pollingPath)
        }

    fun update(action: StopPolling) =
        modify(action.callId) {
            pollingState = PollingState.Inactive
        }

    fun update(action: MediaConnectionStateUpdate) =
        modify(action.id) {
            mediaState = action.state
        }
}
