package com.solvidor.clientcore.redux

import com.solvidor.clientcore.core.generateUUID

/**
 * Each meta gets a fresh uuid unless one is passed in.
 */
data class ActionMeta (
    var uuid: String = generateUUID(),
    var entityId: String? = null,
    var callback: ((Any)-> Any)? = null
)
