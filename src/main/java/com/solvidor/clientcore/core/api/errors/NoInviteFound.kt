package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when no call invite exists for the given id.
 */
class NoInviteFound: InternalError(
    "voice:error:no_invite_found",
    "No invite found"
)
