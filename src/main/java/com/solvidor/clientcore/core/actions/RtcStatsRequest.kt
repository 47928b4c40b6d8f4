package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.ClientConfig
import com.solvidor.clientcore.core.middlewares.http.RtcStatsEndpoints
import com.solvidor.clientcore.redux.Store

/**
 * Stats requests always use one fixed host, ignoring store state, and carry no auth. The
 * ClientConfig.SERVER_PROPERTY setting, when set, names the host instead.
 */
interface RtcStatsRequest :ApiRequest {
    override val path: RtcStatsEndpoints

    override fun getHost(store: Store): String {
        return System.getProperty(ClientConfig.SERVER_PROPERTY) ?: "https://hlg.tokbox.com"
    }

    override fun getAuth(store: Store): String ?= null
}
