/*
 * Exportable enum of three call leg states: ringing, answered, completed.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.utils.CustomExportEnum

@CustomExportEnum
enum class LegStatus {
    ringing,
    answered,
    completed
}
