/*
 * Two sort fields whose toString returns lowercase snake_case, not the constant name.
 */
package com.solvidor.clientcore.core.api.models

enum class OrderBy {
    CREATED {
        override fun toString() = "created"
    },
    CUSTOM_SORT_KEY {
        override fun toString() = "custom_sort_key"
    }
}
