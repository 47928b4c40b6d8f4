package com.solvidor.clientcore.core.actions

import A7.a_2
import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import kotlin.reflect.typeOf
import v7.m_2

internal data class GetUserRequest(val userIdOrName: String) : CSRequest {

    override val verb = HTTPClient.HTTPMethod.GET

    override val path: CSEndPoints = CSEndPoints.User(userIdOrName)

    /**
     * queryParams is not overridden here, so the path alone picks the user; the body decodes as
     * GetUser.
     */
    override fun decode(data: String, decoder: a_2): ApiResponse {
        return decoder.c(m_2.b(decoder.a(), typeOf<GetUser>()), data) as ApiResponse
    }
}
