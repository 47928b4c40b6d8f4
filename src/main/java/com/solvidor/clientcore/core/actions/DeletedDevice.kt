/*
 * A serializable response with no fields, so its type is its only information.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
public class DeletedDevice : ApiResponse
