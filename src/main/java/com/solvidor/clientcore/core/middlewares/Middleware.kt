package com.solvidor.clientcore.core.middlewares

import com.solvidor.clientcore.redux.Action

typealias Next = (Action<*>) -> Action<*>

/**
 * Takes the rest of the chain and returns the handler that runs before it.
 */
typealias Middleware = (Next) -> Next

fun Middleware(block: Middleware): Middleware = block
