/*
 * Which side started a call. CallReducer records calls rebuilt on reconnect as outbound.
 */
package com.solvidor.clientcore.core.reducers.call

enum class CallDirection {
    inbound,
    outbound
}
