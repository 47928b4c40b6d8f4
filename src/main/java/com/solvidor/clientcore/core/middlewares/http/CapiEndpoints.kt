/*
 * Endpoints of one API; Metrics builds its path from a version, for example /v2/rtc/metrics.
 */
package com.solvidor.clientcore.core.middlewares.http

sealed class CapiEndpoints: HttpEndpoints {
    data class Metrics(val version: String = "v2") : CapiEndpoints() {
        override fun url(): String = "/$version/rtc/metrics"
    }
}
