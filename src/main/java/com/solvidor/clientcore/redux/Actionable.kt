package com.solvidor.clientcore.redux

/**
 * Marker for anything the store can carry as an action body.
 */
interface Actionable

internal object UnitActionable : Actionable

/**
 * An action that reducers skip; nothing dispatches it.
 */
internal val unitAction: Action<*> = Action(UnitActionable)
