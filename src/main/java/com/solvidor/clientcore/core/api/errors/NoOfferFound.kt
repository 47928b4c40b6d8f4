package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when no SDP offer is available.
 */
class NoOfferFound: InternalError(
    "voice:error:no_offer_found",
    "No offer found"
)
