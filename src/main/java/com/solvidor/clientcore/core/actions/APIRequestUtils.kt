/*
 * Shared helpers for API actions: a check that a response body is empty, and a store extension
 * that reads the current session id.
 */
@file:JvmName("APIRequestKt")

package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.reducers.SessionReducer
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Returns returnValue when data is blank after trimming or parses to an empty JSON object. For
 * example, " {} " yields returnValue, while "[]" throws a SerializationException that includes the
 * raw data.
 */
private fun <T : ApiResponse> Json.expectEmptyResponseAndReturn(
    data: String,
    returnValue: T
): T {
    val trimmed = data.trim().toString()
    return if (trimmed.isEmpty()) returnValue
    else {
        val parsed = parseToJsonElement(trimmed)
        if (parsed is JsonObject && parsed.isEmpty()) returnValue
        else throw SerializationException("Expected empty response but got: $data")
    }
}

/**
 * Throws if the session status has no id.
 */
val Store.sessionId: String
    get() = getState(SessionReducer::class).sessionStatus.value.id
        ?: throw IllegalStateException("No session ID found in store")
