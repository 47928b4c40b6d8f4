package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when noise suppression is disabled twice.
 */
class NoiseSuppressionAlreadyDisabled: MediaClientError(
    "media:error:noise_suppression_already_disabled",
    "Noise suppression already disabled"
)
