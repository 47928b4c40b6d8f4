/*
 * Response holding the id passed in, prefix included when it comes from DeleteKnockerRequest.
 */
package com.solvidor.clientcore.core.actions

public class DeletedKnocker(public val id: String) : ApiResponse
