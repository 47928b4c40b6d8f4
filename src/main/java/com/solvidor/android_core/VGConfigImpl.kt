/*
 * Turns a client config into dispatched actions for the core client and the emergency client, both
 * of which are optional and skipped when null. Each setConfig call only queues one task on the
 * executor, which performs both dispatches in order. The constructor applies the initial config
 * itself, so a task is queued as soon as an instance exists.
 */
package com.solvidor.android_core

import android.os.Build
import com.solvidor.client.emergency.EmergencyCoreClient
import com.solvidor.client.emergency.actions.SetEmergencyConfig
import com.solvidor.clientcore.core.CoreClient
import com.solvidor.clientcore.core.reducers.SetConfig
import java.util.concurrent.ExecutorService

@InternalSolvidorAPI
internal class VGConfigImpl(
    private val coreClient: CoreClient? = null,
    private val executor: ExecutorService,
    private val sdkName: String,
    config: VGClientInitConfig,
    private val emergencyCoreClient: EmergencyCoreClient? = null,
) : VGConfigAPI {

    init {
        // Runs during construction, so the initial config is submitted before the constructor
        // returns; when it actually runs depends on the executor.
        setConfig(config)
    }

    override fun setConfig(config: VGClientConfig) {
        // Returns at once, and the caller gets no signal of completion or failure, since any
        // exception is swallowed inside the task.
        executor.submit {
            try {
                // osVersion comes from the device API level rather than the config, e.g. "34" on
                // an API 34 device.
                coreClient?.dispatch(SetConfig(
                    websocketUrl = config.websocketUrl,
                    websocketPath = config.websocketPath,
                    apiUrl = config.apiUrl,
                    enableWebsocketInvites = config.enableWebsocketInvites,
                    osFamily = config.coreConfig.osFamily,
                    osVersion = Build.VERSION.SDK_INT.toString(),
                    sdkName = sdkName,
                    rtcStatsTelemetry = config.rtcStatsTelemetry,
                    autoReconnectMedia = config.autoReconnectMedia,
                    enableNoiseSuppression = config.enableNoiseSuppression
                ))

                // The emergency config is only sent after the core dispatch returns normally; if
                // the core dispatch throws, the shared try block skips this one.
                emergencyCoreClient?.dispatch(
                    SetEmergencyConfig(
                        emergencyPrimaryRegion = config.emergencyPrimaryRegion,
                        emergencySecondaryRegion = config.emergencySecondaryRegion,
                        rtcStatsTelemetry = config.rtcStatsTelemetry,
                        osFamily = config.emergencyCoreConfig.osFamily,
                        osRevision = Build.VERSION.SDK_INT.toString(),
                        sdkName = sdkName
                    )
                )
            } catch (e: Exception) {
                // Configuration failures are ignored
            }
        }
    }
}
