package com.solvidor.android_core

/**
 * Marks declarations that are public only so the SDK's own modules can reach them; apps should not
 * use them.
 */
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.CONSTRUCTOR,
    AnnotationTarget.PROPERTY
)
annotation class InternalSolvidorAPI
