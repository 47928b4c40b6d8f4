package com.solvidor.client.emergency.middlewares

import com.solvidor.clientcore.core.middlewares.Middleware

/**
 * The emergency middlewares have the same shape as the core ones.
 */
typealias MiddlewareFun = Middleware
