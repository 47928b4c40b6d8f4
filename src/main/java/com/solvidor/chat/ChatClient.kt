/*
 * Builds a chat client by creating one logger, HTTP client, socket client and core from the given
 * config, then wrapping API implementations around that core. The class implements each API
 * interface by delegating to its matching implementation, so callers reach every feature through
 * one object. The implementations that take an executor all get the same single-thread executor
 * from createClient. Default parameters are evaluated in order, so core can use the logger and
 * network clients, and the APIs can use core.
 */
package com.solvidor.chat

import android.content.Context
import com.solvidor.android_core.AndroidCallbackHandler
import com.solvidor.android_core.BasicHTTPClient
import com.solvidor.android_core.SocketClient
import com.solvidor.android_core.VGClientInitConfig
import com.solvidor.android_core.VGConfigAPI
import com.solvidor.android_core.VGConfigImpl
import com.solvidor.android_core.VGConversationAPI
import com.solvidor.android_core.VGConversationAPIImpl
import com.solvidor.android_core.VGPushAPI
import com.solvidor.android_core.VGPushAPIImpl
import com.solvidor.android_core.VGPushStaticAPI
import com.solvidor.android_core.VGSessionAPI
import com.solvidor.android_core.VGSessionImpl
import com.solvidor.android_core.VGSessionListenerAPI
import com.solvidor.android_core.VGSessionListenerAPIImpl
import com.solvidor.android_core.initialiseCore
import com.solvidor.clientcore.core.CoreClient
import com.solvidor.clientcore.core.logging.LoggerAdapter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The root class used to create instances of the Client Chat SDK
 */
class ChatClient private constructor(
    context: Context,
    config: VGClientInitConfig,
    sdkName: String,
    private val executor: ExecutorService,
    private val loggerAdapter: LoggerAdapter = LoggerAdapter(
        config.loggingLevel,
        config.customLoggers,
        config.disableInternalLogger
    ),
    private val httpClient: BasicHTTPClient = BasicHTTPClient(executor, sdkName),
    private val socketClient: SocketClient = SocketClient(executor),
    private val core: CoreClient = initialiseCore(loggerAdapter, httpClient, socketClient),
    private val configAPI: VGConfigAPI = VGConfigImpl(core, executor, sdkName, config),
    private val sessionAPI: VGSessionAPI = VGSessionImpl(core, executor),
    private val sessionListenerAPI: VGSessionListenerAPIImpl = VGSessionListenerAPIImpl(
        AndroidCallbackHandler(),
        executor
    ),
    private val conversationAPI: VGConversationAPI = VGConversationAPIImpl(core, executor),
    private val pushAPI: VGPushAPI = VGPushAPIImpl(core, executor, context),
    private val chatCallbackAPI: VGChatCallbackAPIImpl = VGChatCallbackAPIImpl(AndroidCallbackHandler(), executor),
    private val chatAPI: VGChatAPI = VGChatAPIImpl(core, executor)
) : VGConfigAPI by configAPI,
    VGSessionAPI by sessionAPI,
    VGSessionListenerAPI by sessionListenerAPI,
    VGConversationAPI by conversationAPI,
    VGPushAPI by pushAPI,
    VGChatAPI by chatAPI,
    VGChatCallbackAPI by chatCallbackAPI {

    /**
     * Runs after every constructor default has been evaluated, so core and both listener
     * implementations already exist here.
     */
    init {
        // Makes the core's chat listener the same object that this client delegates
        // VGChatCallbackAPI to.
        core.chatListener = chatCallbackAPI
        // Registers the same object that backs the delegated VGSessionListenerAPI as the core's
        // session listener.
        core.setSessionListener(sessionListenerAPI)
    }

    /**
     * The constructor is private, so createClient is the only way to obtain an instance. Each call
     * makes a new single-thread executor, so separate clients never share it. JvmOverloads also
     * gives Java callers a context-only overload that uses a default config.
     */
    companion object : VGPushStaticAPI {
        /**
         * Use this method to create the client instance that gives you access to the APIs provided by the SDK
         *
         * @param ctx - android Context used by the SDK when calling system APIs
         * @param config -  @see [VGClientInitConfig] detailing available configuration options
         * @return an instance of @see [ChatClient] class
         */
        @JvmStatic @JvmOverloads fun createClient(ctx: Context, config: VGClientInitConfig = VGClientInitConfig()) = ChatClient(
            ctx,
            config,
            "SolvidorClientSDK/Chat",
            Executors.newSingleThreadExecutor()
        )
    }
}
