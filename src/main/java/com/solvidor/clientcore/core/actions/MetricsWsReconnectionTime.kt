package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

/**
 * The response from a websocket reconnection time metrics request.
 *
 * @see [MetricsWsReconnectionTimeReq]
 */
@Serializable
internal class MetricsWsReconnectionTime: ApiResponse
