/*
 * Flutter plugin that creates one interactor per channel on attach and detaches and drops both on
 * detach, so a later attach builds fresh ones.
 */
package co.ab180.airbridge.flutter

import co.ab180.airbridge.flutter.module.SwitchInteractor
import co.ab180.airbridge.flutter.module.WebInterfaceInteractor
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * Serves the airbridge switch and web-interface channels while attached to an engine.
 */
class AirbridgePlugin : FlutterPlugin {
    private var switchInteractor: SwitchInteractor? = null
    private var webInterfaceInteractor: WebInterfaceInteractor? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // also runs attach before the assignment completes, so the field only ever holds an
        // interactor that is already attached.
        switchInteractor = SwitchInteractor(flutterPluginBinding, SWITCH_CHANNEL).also { it.attach() }
        webInterfaceInteractor = WebInterfaceInteractor(flutterPluginBinding, WEB_INTERFACE_CHANNEL).also { it.attach() }
    }

    override fun onDetachedFromEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        switchInteractor?.detach()
        webInterfaceInteractor?.detach()
        // Clearing the fields after detach turns a repeated detach into a no-op through the safe
        // calls.
        switchInteractor = null
        webInterfaceInteractor = null
    }

    companion object {
        const val SWITCH_CHANNEL = "co.ab180/airbridge/switch"
        const val WEB_INTERFACE_CHANNEL = "co.ab180/airbridge/web_interface"
    }
}
