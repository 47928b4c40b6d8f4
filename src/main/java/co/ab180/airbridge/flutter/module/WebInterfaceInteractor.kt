/*
 * Bridges Flutter method calls to the Airbridge web interface. One call builds a script from a web
 * token and a post-message script, and the other passes a command string to the SDK. Both handlers
 * are registered with a MethodStream in init.
 */
package co.ab180.airbridge.flutter.module

import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.flutter.architecture.MethodStream
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

class WebInterfaceInteractor(binding: FlutterPlugin.FlutterPluginBinding, name: String) {

    private val stream = MethodStream(binding, name)

    private val createWebInterfaceScript: (Map<String, Any?>, MethodChannel.Result) -> Unit = lambda@{ arguments, result ->
        val webToken = arguments["webToken"] as? String ?: return@lambda result.success(null)
        val postMessageScript = arguments["postMessageScript"] as? String ?: return@lambda result.success(null)
        // The reply is the script the SDK returns.
        result.success(Airbridge.Interface.createWebInterfaceScript(webToken, postMessageScript))
    }

    /**
     * A missing or non-string "command" gets a null reply and is not forwarded; otherwise the SDK
     * is called and the reply is null.
     */
    private val handleWebInterfaceCommand: (Map<String, Any?>, MethodChannel.Result) -> Unit = lambda@{ arguments, result ->
        val command = arguments["command"] as? String ?: return@lambda result.success(null)
        Airbridge.Interface.handleWebInterfaceCommand(command)
        result.success(null)
    }

    /**
     * This block must stay below both handler properties, since initialization follows source
     * order.
     */
    init {
        stream.setMethods(
            mapOf(
                "createWebInterfaceScript" to createWebInterfaceScript,
                "handleWebInterfaceCommand" to handleWebInterfaceCommand
            )
        )
    }


    fun attach() = stream.attach()

    fun detach() = stream.detach()
}
