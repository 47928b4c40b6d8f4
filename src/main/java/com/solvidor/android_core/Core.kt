/*
 * Builds core clients from injected logger, HTTP, socket and media adapters. The two
 * initialiseCore overloads differ only in whether a media client is passed to build, which chooses
 * between CoreClientWithMedia and CoreClient. initialiseEmergencyCore takes media but no socket.
 * Java callers reach these functions through the class CoreKt.
 */
@file:JvmName("CoreKt")

package com.solvidor.android_core

import com.solvidor.client.emergency.EmergencyCoreClient
import com.solvidor.clientcore.core.CoreClient
import com.solvidor.clientcore.core.CoreClientWithMedia
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.core.middlewares.media.MediaClient

@InternalSolvidorAPI
fun initialiseCore(
    loggerAdapter: LoggerAdapter,
    httpClient: HTTPClient,
    socketClient: SocketClient,
    mediaClient: MediaClient,
): CoreClientWithMedia {
    return CoreClient
        .Builder()
        .logger(loggerAdapter)
        .http(httpClient)
        .socket(socketClient)
        .build(mediaClient)
}

@InternalSolvidorAPI
fun initialiseEmergencyCore(
    loggerAdapter: LoggerAdapter,
    httpClient: HTTPClient,
    mediaClient: MediaClient,
) : EmergencyCoreClient {
    return EmergencyCoreClient
        .Builder()
        .logger(loggerAdapter)
        .http(httpClient)
        .media(mediaClient)
        .build()
}

@InternalSolvidorAPI
fun initialiseCore(
    loggerAdapter: LoggerAdapter,
    httpClient: HTTPClient,
    socketClient: SocketClient,
): CoreClient {
    return CoreClient
        .Builder()
        .logger(loggerAdapter)
        .http(httpClient)
        .socket(socketClient)
        .build()
}
