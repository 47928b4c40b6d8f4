/*
 * An ApiResponse with no properties, so it decodes from an empty JSON object.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal class DeleteConversationEvent: ApiResponse
