/*
 * Non-serializable response naming the deleted conversation; ConversationDeleteRequest.decode
 * builds it.
 */
package com.solvidor.clientcore.core.actions

data class ConversationDelete(val cid: String) : ApiResponse
