package com.solvidor.emergency

import com.solvidor.client.emergency.EmergencyCallOptions

/**
 * Every operation comes in a suspend form returning Result and a callback form taking the same
 * arguments plus a callback.
 */
interface VGEmergencyAPI {

  suspend fun emergencyCall(token: String, from: String, to: String): Result<Unit>

  /**
   * The call object is nullable, so callers should check it and the Result before use.
   */
  fun emergencyCall(
    token: String,
    from: String,
    to: String,
    callback: (JoinedEmergencyCall?, Result<Unit>) -> Unit
  )

  suspend fun emergencyCall(
    token: String,
    from: String,
    to: String,
    options: EmergencyCallOptions
  ): Result<Unit>

  /**
   * Options are nullable here, unlike the suspend overload, so this one overload covers calls with
   * and without options.
   */
  fun emergencyCall(
    token: String,
    from: String,
    to: String,
    options: EmergencyCallOptions?,
    callback: (JoinedEmergencyCall?, Result<Unit>) -> Unit
  )

  suspend fun enableEarmuffEmergencyCall(callId: String): Result<Unit>

  fun enableEarmuffEmergencyCall(callId: String, callback: (Result<Unit>) -> Unit)

  suspend fun disableEarmuffEmergencyCall(callId: String): Result<Unit>

  fun disableEarmuffEmergencyCall(callId: String, callback: (Result<Unit>) -> Unit)

  suspend fun muteEmergencyCall(callId: String): Result<Unit>

  fun muteEmergencyCall(callId: String, callback: (Result<Unit>) -> Unit)

  suspend fun unmuteEmergencyCall(callId: String): Result<Unit>

  fun unmuteEmergencyCall(callId: String, callback: (Result<Unit>) -> Unit)

  suspend fun hangupEmergencyCall(callId: String): Result<Unit>

  fun hangupEmergencyCall(callId: String, callback: (Result<Unit>) -> Unit)

  /**
   * Reconnecting needs both the token and the call's reconnect token.
   */
  suspend fun reconnectEmergencyCall(
    token: String,
    callId: String,
    reconnectToken: String
  ): Result<Unit>

  fun reconnectEmergencyCall(
    token: String,
    callId: String,
    reconnectToken: String,
    callback: (result: Result<Unit>) -> Unit
  )
}
