package com.solvidor.clientcore.utils

/**
 * Marks an enum as part of the exported API; it carries no behaviour.
 */
@Target(AnnotationTarget.CLASS)
annotation class CustomExportEnum
