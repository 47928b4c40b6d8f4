package com.solvidor.clientcore.core.middlewares.ws

/**
 * Thrown for a socket event type the client does not handle; such events are skipped.
 */
class IgnoredSerializerException(type: String) : Exception() {
    override val message: String = "Ignored socket event type: $type"
}
