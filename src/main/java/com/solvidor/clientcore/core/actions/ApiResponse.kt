package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.redux.Actionable

/**
 * A decoded HTTP reply; the http middleware dispatches it as an action.
 */
interface ApiResponse : Actionable
