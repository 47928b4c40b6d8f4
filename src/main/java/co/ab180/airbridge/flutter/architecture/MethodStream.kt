package co.ab180.airbridge.flutter.architecture

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/**
 * One method channel whose calls are dispatched by method name to the handlers given in
 * setMethods. The handler gets the call's arguments as a map (empty when they are not a map).
 */
class MethodStream(
    private val binding: FlutterPlugin.FlutterPluginBinding,
    private val name: String
) {
    private var methods: Map<String, (Map<String, Any?>, MethodChannel.Result) -> Unit> = emptyMap()
    private var channel: MethodChannel? = null

    fun setMethods(methods: Map<String, (Map<String, Any?>, MethodChannel.Result) -> Unit>) {
        this.methods = methods
    }

    fun attach() {
        channel = MethodChannel(binding.binaryMessenger, name).also {
            it.setMethodCallHandler { call, result ->
                val method = methods[call.method]
                if (method == null) {
                    result.notImplemented()
                } else {
                    @Suppress("UNCHECKED_CAST")
                    method(call.arguments as? Map<String, Any?> ?: emptyMap(), result)
                }
            }
        }
    }

    fun detach() {
        channel?.setMethodCallHandler(null)
        channel = null
    }
}
