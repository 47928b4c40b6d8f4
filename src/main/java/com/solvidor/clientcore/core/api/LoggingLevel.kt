package com.solvidor.clientcore.core.api

/**
 * The logging level will allow for a finer granularity around which events
 * should be logged to the log handler
 */
enum class LoggingLevel(val sev: String) {

    /**
     * Levels run from least to most severe, and sev repeats each constant's name.
     */
    Verbose("Verbose"),

    Debug("Debug"),

    Info("Info"),

    Warn("Warn"),

    Error("Error"),

    Assert("Assert")
}
