/*
 * Builds an emergency-calling client whose logger, HTTP client, WebRTC media client and emergency
 * core are created in the constructor's default parameters. It exposes config, emergency and
 * callback APIs by delegating to implementations that wrap that core. The init block routes core
 * call events to the callback implementation. Clients are created only through the companion
 * factories.
 */
package com.solvidor.emergency

import android.content.Context
import com.solvidor.android_core.AndroidCallbackHandler
import com.solvidor.android_core.BasicHTTPClient
import com.solvidor.android_core.VGClientInitConfig
import com.solvidor.android_core.VGConfigAPI
import com.solvidor.android_core.VGConfigImpl
import com.solvidor.android_core.initialiseEmergencyCore
import com.solvidor.client.emergency.EmergencyCoreClient
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.voice.internal.WebRTCClient
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Defaults are evaluated in declaration order, so each may use earlier parameters; moving one
 * above a parameter it reads fails to compile.
 */
class EmergencyClient private constructor(
  ctx: Context,
  config: VGClientInitConfig,
  sdkName: String,
  private val executor: ExecutorService,
  private val loggerAdapter: LoggerAdapter =
    LoggerAdapter(config.loggingLevel, config.customLoggers, config.disableInternalLogger),
  private val httpClient: BasicHTTPClient = BasicHTTPClient(executor, sdkName),
  private val mediaClient: WebRTCClient = WebRTCClient(ctx, loggerAdapter),
  private val emergencyCore: EmergencyCoreClient =
    initialiseEmergencyCore(loggerAdapter, httpClient, mediaClient),
  private val configAPI: VGConfigAPI =
    VGConfigImpl(null, executor, sdkName, config, emergencyCore),
  private val emergencyCallbackAPI: VGEmergencyCallbackAPIImpl =
    VGEmergencyCallbackAPIImpl(AndroidCallbackHandler()),
  private val emergencyAPI: VGEmergencyAPI =
    VGEmergencyAPIImpl(emergencyCore, executor)
) :
  VGConfigAPI by configAPI,
  VGEmergencyAPI by emergencyAPI,
  VGEmergencyCallbackAPI by emergencyCallbackAPI {
  init {
    // Without this registration, emergency call events from the core would not reach the delegated
    // callback API.
    emergencyCore.setEmergencyCallListener(emergencyCallbackAPI)
  }

  companion object {
    @JvmStatic
    fun createClient(ctx: Context): EmergencyClient =
      createClient(ctx = ctx, config = VGClientInitConfig())

    @JvmStatic
    fun createClient(ctx: Context, config: VGClientInitConfig): EmergencyClient {
      // Each client gets its own single-thread executor, passed to the HTTP, config and emergency
      // implementations, so their work runs one task at a time in submission order.
      val executor = Executors.newSingleThreadExecutor()
      return EmergencyClient(
        ctx = ctx,
        config = config,
        executor = executor,
        sdkName = "SolvidorClientSDK/Emergency"
      )
    }
  }
}
