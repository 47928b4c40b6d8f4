package com.solvidor.emergency

import com.solvidor.client.emergency.EmergencyCallData
import com.solvidor.client.emergency.EmergencyCallOptions

/**
 * Every operation comes in a suspend form and a callback form taking the same arguments plus a
 * callback.
 */
interface VGEmergencyAPI {

  suspend fun emergencyCall(token: String, from: String, to: String): EmergencyCallData

  /**
   * The call data is null when the error is set, so callers should check the error first.
   */
  fun emergencyCall(
    token: String,
    from: String,
    to: String,
    callback: (Exception?, EmergencyCallData?) -> Unit
  )

  suspend fun emergencyCall(
    token: String,
    from: String,
    to: String,
    options: EmergencyCallOptions?
  ): EmergencyCallData

  /**
   * Options are nullable, so this one overload covers calls with and without options.
   */
  fun emergencyCall(
    token: String,
    from: String,
    to: String,
    options: EmergencyCallOptions?,
    callback: (Exception?, EmergencyCallData?) -> Unit
  )

  suspend fun enableEarmuffEmergencyCall(callId: String): Unit?

  fun enableEarmuffEmergencyCall(callId: String, callback: (Exception?) -> Unit)

  suspend fun disableEarmuffEmergencyCall(callId: String): Unit?

  fun disableEarmuffEmergencyCall(callId: String, callback: (Exception?) -> Unit)

  suspend fun muteEmergencyCall(callId: String): Unit?

  fun muteEmergencyCall(callId: String, callback: (Exception?) -> Unit)

  suspend fun unmuteEmergencyCall(callId: String): Unit?

  fun unmuteEmergencyCall(callId: String, callback: (Exception?) -> Unit)

  suspend fun hangupEmergencyCall(callId: String): Unit?

  fun hangupEmergencyCall(callId: String, callback: (Exception?) -> Unit)

  /**
   * Reconnecting needs both the token and the call's reconnect token.
   */
  suspend fun reconnectEmergencyCall(
    token: String,
    callId: String,
    reconnectToken: String
  ): Unit?

  fun reconnectEmergencyCall(
    token: String,
    callId: String,
    reconnectToken: String,
    callback: (Exception?) -> Unit
  )
}
