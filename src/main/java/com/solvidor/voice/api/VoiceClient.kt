package com.solvidor.voice.api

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
import com.solvidor.clientcore.core.CoreClientWithMedia
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.voice.internal.WebRTCClient

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The main Voice SDK client class.
 * Instances are created through [VoiceClient.createClient].
 *
 * @param context An application context object or an entity which provides this.
 * @param config Top-level configuration to adjust the baseline SDK behaviour at initialisation.
 * @param sdkName The name of the SDK, passed on to the HTTP client and the configuration.
 */
class VoiceClient private constructor(
    context: Context,
    config: VGClientInitConfig,
    sdkName: String,
    private val executor: ExecutorService,
    private val loggerAdapter: LoggerAdapter = LoggerAdapter(
        config.loggingLevel, config.customLoggers, config.disableInternalLogger
    ),
    private val httpClient: BasicHTTPClient = BasicHTTPClient(executor, sdkName),
    private val socketClient: SocketClient = SocketClient(executor),
    private val mediaClient: WebRTCClient = WebRTCClient(context, loggerAdapter),
    private val core: CoreClientWithMedia = initialiseCore(loggerAdapter, httpClient, socketClient, mediaClient),
    private val configAPI: VGConfigAPI = VGConfigImpl(core, executor, sdkName, config),
    private val sessionAPI: VGSessionAPI = VGSessionImpl(core, executor),
    private val sessionListenerAPI: VGSessionListenerAPIImpl = VGSessionListenerAPIImpl(
        AndroidCallbackHandler(),
        executor
    ),
    private val conversationAPI: VGConversationAPI = VGConversationAPIImpl(core, executor),
    private val pushAPI: VGPushAPI = VGPushAPIImpl(core, executor, context),
    private val voiceCallbackAPI: VGVoiceCallbackAPIImpl = VGVoiceCallbackAPIImpl(
        AndroidCallbackHandler(),
        executor
    ),
    private val voiceAPI: VGVoiceAPI = VGVoiceAPIImpl(core, voiceCallbackAPI, executor),
) : VGConfigAPI by configAPI,
    VGSessionAPI by sessionAPI,
    VGSessionListenerAPI by sessionListenerAPI,
    VGConversationAPI by conversationAPI,
    VGPushAPI by pushAPI,
    VGVoiceAPI by voiceAPI,
    VGVoiceCallbackAPI by voiceCallbackAPI {

    // Core events reach the delegated listener interfaces only through these two registrations, so
    // they must stay in the constructor path.
    init {
        // Voice events go to the same object that backs VGVoiceCallbackAPI, so listeners added
        // through this client receive them.
        core.setVoiceListener(voiceCallbackAPI)
        core.setSessionListener(sessionListenerAPI)
    }

    // Implementing VGPushStaticAPI here exposes its members on the class itself, with no
    // VoiceClient instance needed.
    companion object : VGPushStaticAPI {
        /**
         * Creates a VoiceClient backed by a single-thread executor.
         *
         * @param ctx An application context object or an entity which provides this.
         * @param config Top-level configuration to adjust the baseline SDK behaviour at initialisation.
         */
        @JvmStatic
        @JvmOverloads
        @JvmName("createClient")
        public fun createClient(
            ctx: Context,
            config: VGClientInitConfig = VGClientInitConfig(),
        ): VoiceClient {
            // Every component built by the constructor shares this one executor, so their
            // submitted tasks run one at a time, in submission order.
            val executor = Executors.newSingleThreadExecutor()
            // Only four arguments are passed; the rest come from defaults evaluated left to right,
            // which is why each default may use earlier ones (core needs the HTTP, socket and
            // media clients).
            return VoiceClient(
                context = ctx,
                sdkName = "SolvidorClientSDK/Voice",
                executor = executor,
                config = config,
            )
        }
    }
}
