/*
 * Wraps another EmergencyCallApi and, for every method, writes an info log line and then forwards
 * the same arguments to the wrapped instance. Callbacks with only an exception are wrapped by
 * callbackLogger1, and the two-argument emergencyCall callback is wrapped by callbackLogger2. Each
 * wrapper receives the method name as a label. The listener is wrapped in
 * EmergencyCallListenerLogger, so calls in both directions go through the same topic logger.
 */
package com.solvidor.client.emergency

import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.clientcore.core.logging.Topic
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.logging.callbackLogger1
import com.solvidor.clientcore.core.logging.callbackLogger2

/** @suppress */
internal class EmergencyCallApiLogger(
    private val api: EmergencyCallApi,
    logger: LoggerAdapter
) : EmergencyCallApi {
    /**
     * The constructor parameter is turned into a logger scoped to Topic.Api.Emergency, and every
     * line this class writes uses that scope.
     */
    private val logger: TopicLoggerAdapter = logger.withTopic(Topic.Api.Emergency)

    override fun enableEarmuffEmergencyCall(callId: String, callback: (Exception?) -> Unit) {
        logger.i { "enableEarmuffEmergencyCall(callId: $callId)" }
        // The string label must match the method so that the wrapped callback's output can be
        // traced to this call.
        api.enableEarmuffEmergencyCall(callId, callbackLogger1(callback, logger, "enableEarmuffEmergencyCall"))
    }

    override fun emergencyCall(token: String, from: String, to: String, options: EmergencyCallOptions?, callback: (Exception?, EmergencyCallData?) -> Unit) {
        // The token is replaced by a fixed placeholder in the log text. The from and to values and
        // the options are written as they are.
        logger.i { "emergencyCall(token: <token>, from: $from, to: $to, options: $options)" }
        api.emergencyCall(token, from, to, options, callbackLogger2(callback, logger, "emergencyCall"))
    }

    override fun reconnectEmergencyCall(token: String, callId: String, reconnectToken: String, callback: (Exception?) -> Unit) {
        // Both the token and reconnectToken are masked, and only callId is logged as it is.
        logger.i { "reconnectEmergencyCall(token: <token>, callId: $callId, reconnectToken: <reconnect_token>)" }
        api.reconnectEmergencyCall(token, callId, reconnectToken, callbackLogger1(callback, logger, "reconnectEmergencyCall"))
    }

    override fun hangUpEmergencyCall(callId: String, callback: (Exception?) -> Unit) {
        logger.i { "hangUpEmergencyCall(callId: $callId)" }
        api.hangUpEmergencyCall(callId, callbackLogger1(callback, logger, "hangUpEmergencyCall"))
    }

    override fun disableEarmuffEmergencyCall(callId: String, callback: (Exception?) -> Unit) {
        logger.i { "disableEarmuffEmergencyCall(callId: $callId)" }
        api.disableEarmuffEmergencyCall(callId, callbackLogger1(callback, logger, "disableEarmuffEmergencyCall"))
    }

    override fun muteEmergencyCall(callId: String, callback: (Exception?) -> Unit) {
        logger.i { "muteEmergencyCall(callId: $callId)" }
        // Same pattern as the other callId-only operations: log the id, then forward with a
        // labelled callback.
        api.muteEmergencyCall(callId, callbackLogger1(callback, logger,"muteEmergencyCall"))
    }

    override fun unmuteEmergencyCall(callId: String, callback: (Exception?) -> Unit) {
        logger.i { "unmuteEmergencyCall(callId: $callId)" }
        api.unmuteEmergencyCall(callId, callbackLogger1(callback, logger, "unmuteEmergencyCall"))
    }

    override fun setEmergencyCallListener(listener: EmergencyCallListener) {
        // The listener is logged through its string form.
        logger.i { "setEmergencyCallListener() params: $listener" }
        // The wrapper, not the caller's listener, is what the wrapped API stores, and it shares
        // this class's topic logger.
        api.setEmergencyCallListener(EmergencyCallListenerLogger(listener, logger))
    }

}
