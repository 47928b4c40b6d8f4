package com.solvidor.clientcore.core.logging

import com.solvidor.clientcore.core.api.LoggingLevel
import logging.Severity

/**
 * Maps a logging level to the [Severity] constant whose name is the level's `sev` value.
 */
fun LoggingLevel.toSev(): Severity = Severity.valueOf(sev)
