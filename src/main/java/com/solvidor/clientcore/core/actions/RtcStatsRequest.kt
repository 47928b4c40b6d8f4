package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.RtcStatsEndpoints
import com.solvidor.clientcore.redux.Store

/**
 * Stats requests always use one fixed host, ignoring store state, and carry no auth.
 */
interface RtcStatsRequest :ApiRequest {
    override val path: RtcStatsEndpoints

    override fun getHost(store: Store): String {
        return "https://hlg.tokbox.com"
    }

    override fun getAuth(store: Store): String ?= null
}
