package com.solvidor.clientcore.core.api.errors

/**
 * Called when an error occurs trying to create an offer for a call.
 *
 * @param message Optional error message.
 */
class CreateOfferError(
    message: String? = null
): MediaClientError(
    "media:error:create_offer_error",
    "Error Creating Offer: ${message ?: UNKNOWN_FAILURE}"
)
