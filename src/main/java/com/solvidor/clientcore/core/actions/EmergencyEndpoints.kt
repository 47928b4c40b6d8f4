/*
 * Represents the relative URLs of the emergency HTTP endpoints as a sealed family, where each
 * subclass builds its own path in url().
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.HttpEndpoints

sealed class EmergencyEndpoints : HttpEndpoints {
    class EmergencyCall(val version: String = "v1") : EmergencyEndpoints() {
        override fun url(): String {
            return "/$version/emergency/call"
        }
    }

    class EmergencyCallOffer(
        val version: String = "v1",
        val callId: String
    ) : EmergencyEndpoints() {
        override fun url(): String {
            // With the default version, callId "abc" gives "/v1/emergency/call/abc/offer".
            return "/$version/emergency/call/$callId/offer"
        }
    }

    class EmergencyOperationEndpoint(
        val path: String,
    ) : EmergencyEndpoints() {
        override fun url(): String {
            // The path is returned as given, with no version prefix added.
            return path
        }
    }
}
