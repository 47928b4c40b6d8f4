package com.solvidor.clientcore.core.api.errors

/**
 * The error type of the chat callbacks: any exception (they are handed on to callbacks typed with
 * Exception).
 */
typealias VGError = Exception
