/*
 * Serializable model of a response that nests a single call under `_embedded`, carrying its id, an
 * answer SDP string, an offer token, and cancel, polling and presence links.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal data class PostEmergencyLeg(
    val `_embedded`: PostEmergencyLegEmbedded
): ApiResponse {
    @Serializable
    data class PostEmergencyLegEmbedded(
        val call: Call
    )

    @Serializable
    data class Call(
        val id: String,
        val answer: Answer,
        val offer: Offer,
        val `_links`: Links
    )

    /**
     * None of the three links has a default, so kotlinx.serialization rejects a body missing any
     * of them.
     */
    @Serializable
    data class Links(
        val cancel: Link,
        val polling: Link,
        val presence: Link
    )

    @Serializable
    data class Link(
        val href: String
    )

    @Serializable
    data class Answer(
        val sdp: String
    )

    @Serializable
    data class Offer(
        val token: String
    )
}
