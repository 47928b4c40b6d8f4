/*
 * Deserializes the per-member receipt maps of a Conversation Service event body, each keyed by
 * member id, and merges them into one EventState for each member.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.EventState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Representation of Event body for Conversation Service
 * This body is returned as response in actions like Delivered, Read, Seen etc.
 */
@Serializable
class CSEventState(
    @SerialName("seen_by")
    val seenBy: Map<String, String>? = null,
    @SerialName("delivered_to")
    val deliveredTo: Map<String, String>? = null,
    @SerialName("submitted_to")
    val submittedTo: Map<String, String>? = null,
    @SerialName("rejected_by")
    val rejectedBy: Map<String, String>? = null,
    @SerialName("undeliverable_to")
    val undeliverableTo: Map<String, String>? = null,
) {
    fun getMemberStatus(): Map<String, EventState> {
        // The key sets are joined as a set union, so a member found in several maps is listed
        // once. A null map adds no keys.
        val memberList = 
            (seenBy?.keys ?: setOf()) +
                (deliveredTo?.keys ?: setOf()) +
                (submittedTo?.keys ?: setOf()) +
                (rejectedBy?.keys ?: setOf()) +
                (undeliverableTo?.keys ?: setOf())

        // With seenBy {a: x} and deliveredTo {a: y, b: z}, a maps to EventState(x, y, null, null,
        // null) and b maps to EventState(null, z, null, null, null). If all maps are null, the
        // result is empty.
        return memberList.associateWith { memberId ->
            EventState(
                seenBy?.get(memberId),
                deliveredTo?.get(memberId),
                submittedTo?.get(memberId),
                rejectedBy?.get(memberId),
                undeliverableTo?.get(memberId)
            )
        }
    }
}
