// Stand-in for the native WebRTC library's logging types (com.solvidor.webrtc.Logging, Loggable).
package com.solvidor.webrtc

class Logging {
    enum class Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR }
}

/** Receives the library's log lines once injected through InitializationOptions. */
interface Loggable {
    fun onLogMessage(message: String, severity: Logging.Severity, tag: String)
}
