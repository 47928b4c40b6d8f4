/*
 * Presents a SolvidorError as an ordinary Exception, copying its type, code, message and cause
 * into public properties.
 */
package com.solvidor.android_core

import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.api.errors.SolvidorErrorType

class VGError @InternalSolvidorAPI constructor(solvidorError: SolvidorError) : Exception(solvidorError.message, solvidorError.cause) {
    val type: SolvidorErrorType = solvidorError.type
    /**
     * Nullable because the wrapped error's code is nullable.
     */
    val code: String? = solvidorError.code
    override val message: String? = solvidorError.message
    override val cause: Throwable? = solvidorError.cause
}
