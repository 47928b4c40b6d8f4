package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when no leg exists for the call.
 */
class NoLegFound: InternalError(
    "voice:error:no_leg_found",
    "No leg found"
)
