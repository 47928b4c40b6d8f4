package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when noise suppression is enabled twice.
 */
class NoiseSuppressionAlreadyEnabled: MediaClientError(
    "media:error:noise_suppression_already_enabled",
    "Noise suppression already enabled"
)
