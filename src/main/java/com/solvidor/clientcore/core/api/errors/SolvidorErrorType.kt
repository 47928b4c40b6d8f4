package com.solvidor.clientcore.core.api.errors

/**
 * Enum class representing different types of Solvidor Client SDK errors.
 */
enum class SolvidorErrorType {
    /**
     * toSolvidorError picks UNKNOWN_ERROR only for exceptions outside the recognised error classes.
     */
    CS_ERROR,
    SESSION_ERROR,
    INTERNAL_ERROR,
    NETWORK_ERROR,
    UNKNOWN_ERROR
}
