/*
 * Aliases for the id strings and callback shapes. Aliases add no type checking, so any String fits
 * any id alias.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.models.Conversation
import com.solvidor.clientcore.core.api.models.Leg
import com.solvidor.clientcore.core.api.models.LegsPage
import com.solvidor.clientcore.core.api.models.User

typealias ConversationId = String
typealias LegId = String
typealias UserId = String
typealias CallId = String

typealias VoidResponse = (Exception?) -> Unit
typealias GetCallLegsResponse = (Exception?, LegsPage?) -> Unit
typealias GetLegResponse = (Exception?, Leg?) -> Unit
typealias ServerCallResponse = (Exception?, String?) -> Unit

/**
 * T is made nullable, so a failing call can pass null beside the error.
 */
typealias Callback<T> = (Exception?, T?) -> Unit
typealias ConversationResponse = Conversation
typealias UserResponse = User
