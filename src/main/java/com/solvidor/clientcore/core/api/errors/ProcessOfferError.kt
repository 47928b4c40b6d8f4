package com.solvidor.clientcore.core.api.errors

/**
 * Called when an error occurs trying to process the offer for a call.
 *
 * @param legId The Id of the leg for which the offer is being processed.
 * @param message Optional error message.
 */
class ProcessOfferError(
    legId: String,
    message: String? = null
): MediaClientError(
    "media:error:process_offer_error",
    "Error Processing Offer for Leg Id $legId: ${message ?: UNKNOWN_FAILURE}"
)
