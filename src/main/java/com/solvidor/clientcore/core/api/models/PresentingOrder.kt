package com.solvidor.clientcore.core.api.models

/** Ascending or descending presenting order. */
enum class PresentingOrder {
    /**
     * Unlike OrderBy, toString is not overridden, so these print as ASC and DESC.
     */
    ASC,
    DESC
}
