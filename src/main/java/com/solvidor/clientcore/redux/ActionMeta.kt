package com.solvidor.clientcore.redux

import com.solvidor.clientcore.core.generateUUID

/**
 * Each meta gets a fresh uuid unless one is passed in.
 */
data class ActionMeta (
    var uuid: String = generateUUID(),
    var entityId: String? = null,
    var callback: ((Any?) -> Unit)? = null
) {
    /**
     * Callers name the entity id after what it identifies and the callback after its use; each
     * pair folds into entityId and callback.
     */
    constructor(
        legId: String? = null,
        id: String? = null,
        callId: String? = null,
        correlationId: String? = null,
        onComplete: ((Any?) -> Unit)? = null,
        completion: ((Any?) -> Unit)? = null,
        onCallback: ((Any?) -> Unit)? = null,
        onResult: ((Any?) -> Unit)? = null,
        onReject: ((Any?) -> Unit)? = null,
    ) : this(
        generateUUID(),
        legId ?: id ?: callId ?: correlationId,
        onComplete ?: completion ?: onCallback ?: onResult ?: onReject
    )
}
